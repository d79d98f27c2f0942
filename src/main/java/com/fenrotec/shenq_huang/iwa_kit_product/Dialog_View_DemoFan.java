/*
 * Shows a dialog for one fan device that displays and edits its set temperature and on/off switch,
 * sends each change through the socket service, and redraws itself from socket broadcasts.
 * onCreate fills the UI either from a value already stored by the scenario screen or from the
 * service's last UI message for the device. Releasing the seek bar or toggling the switch fills in
 * the device's tag template, sends it through Main_Socket_Send, and starts a 5.5 s reply check.
 * Replies arrive through a broadcast receiver registered in onStart and are parsed by SetLayout.
 * The receiver is unregistered on back press, on the close button and on a touch outside the
 * window.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_DemoFan extends Dialog {
    private WeakReference<Context> reference;
    /**
     * Read from the weak reference once in the constructor. It is then used for toasts, receiver
     * registration and the class-name test that tells whether the dialog is open inside the
     * scenario screen.
     */
    Context contextIs;

    ImageButton m_Btn_dialog_demofan_close;
    InAllContent.LOCATIONS_STR view_strIs; //放置Devices的所有資訊
    InAllContent InAllContentIs;

    TextView m_TV_title_demofan;
    TextView m_TV_temperature_show;
    SeekBar m_Progressbar_temperature_by_dialog_demofan;

    TextView m_TV_supply_wind_show;

    Switch m_Switch_screen_by_dialog_demofan;
    TextView m_seekbar_text_close_screen_by_dialog_demofan;
    TextView m_seekbar_text_open_screen_by_dialog_demofan;
    TextView m_TV_temperature_bottom_by_dialog_demofan;

    //加入SOCKET發送協議
    BootService.MyBinder m_Socket_HandlerService;  //物件
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();  //物件

    //用來檢查Socket傳送有沒有timeout
    private Handler handler_SocketSend_TimeOut_DemoFan = new Handler();
    //同一個任務實例,才能正確移除先前排定的檢查
    private final Runnable runnable_By_DemoFan = Runnable_By_DemoFan();
    /**
     * The timeout runnable compares these two: the send time is set when a command goes out, and
     * the receive time is set when a matching broadcast arrives.
     */
    Date curDate_SendMsg_DemoFan, curDate_GetMsg_DemoFan;

    private MyReceiver_DemoFan receiver_DemoFan;

    public Dialog_View_DemoFan(@NonNull Context context, InAllContent.LOCATIONS_STR strIs, InAllContent ContentIs, BootService.MyBinder Socket_HandlerService) {
        super(context, R.style.Dialog_All);            //樣式
        reference = new WeakReference<Context>(context);
        InAllContentIs = ContentIs;
        contextIs = reference.get();
        view_strIs = strIs;
        // The sender is initialised with the same binder and content object that the dialog keeps,
        // so commands and tag lookups use the same service.
        CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentIs); //SOCKT傳送控制用物件
        m_Socket_HandlerService=Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {  //創立
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);                 //設定對話框取消TITLE
        setContentView(R.layout.dialog_demofan);                          //設置佈局

        //--------------------------------------------------------//
        m_Btn_dialog_demofan_close = (ImageButton) findViewById(R.id.Btn_dialog_demofan_close); //關閉圖型按鈕物件
        m_Btn_dialog_demofan_close.setOnClickListener(new Btn_dialog_demofan_close());        //加入監聽事件按鈕.

        m_TV_title_demofan = (TextView) findViewById(R.id.TV_title_demofan);//對話框標題

        //主要風扇最上方標題,記錄於description
        String display_str = view_strIs.description;
        m_TV_title_demofan.setText(display_str);

        m_TV_temperature_show = (TextView) findViewById(R.id.TV_temperature_show);//目前設定溫度


        m_Progressbar_temperature_by_dialog_demofan = (SeekBar) findViewById(R.id.Progressbar_temperature_by_dialog_demofan);

        m_TV_supply_wind_show = (TextView) findViewById(R.id.TV_supply_wind_show);//設定風扇顯示的風量

        m_seekbar_text_close_screen_by_dialog_demofan = (TextView) findViewById(R.id.seekbar_text_close_screen_by_dialog_demofan);//關

        m_seekbar_text_open_screen_by_dialog_demofan = (TextView) findViewById(R.id.seekbar_text_open_screen_by_dialog_demofan);//開


        m_Switch_screen_by_dialog_demofan = (Switch) findViewById(R.id.Switch_screen_by_dialog_demofan);//開關

        m_TV_temperature_bottom_by_dialog_demofan = (TextView) findViewById(R.id.TV_temperature_bottom_by_dialog_demofan);//底下實時溫度


        //監聽事件----------------------------------------------------
        //1.Progressbar_temperature_by_dialog_demofan
        m_Progressbar_temperature_by_dialog_demofan.setOnSeekBarChangeListener(SeekBar_ChangeList());

        //2.Switch_screen_by_dialog_demofan
        m_Switch_screen_by_dialog_demofan.setOnCheckedChangeListener(Check_ChangeList());

       //--------獲取物件位址-------
        try{
            // Inside the scenario screen nothing is shown as live state. The dialog reuses a
            // stored value for this device or, if there is none, sends zeroed temperature and
            // switch commands.
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))  //若發生在情境設定中
            {
                String DeviceIs=view_strIs.deviceIDs;
                //檢查情境設定中是否已有此設備的暫存值,沒有的話才編譯送出資料
                int CheckPointid=((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(DeviceIs);
                 if(CheckPointid!=-1)
                {
                    //取出已經設定好的狀態值
                    String Change=((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(CheckPointid);
                    //將已經設定完成的UI顯示
                    SetLayout("1|"+Change+"|"+DeviceIs+";");
                }else{
                    //---------------------------溫度值-------------------------------------//
                    //1.編譯送出設定值資料
                    //2.取出設備tags位址,將?替換為設定值
                    String getAddress=m_Socket_HandlerService.getDevice_tags(view_strIs,"setTemp");
                    // An empty template shows a toast and ends onCreate here, so the switch
                    // command below is not sent either.
                    if(getAddress.equals("")){ToastUtil.toast(contextIs,"tags_address = null"); return;}
                    getAddress=getAddress.replace("?","0");
                    //3.去除前兩個字元及最後一個字元
                    String low_content=getAddress.substring(2,getAddress.length());
                    low_content=low_content.substring(0,low_content.length()-1);
                    //4.加上設備位址與;號
                    getAddress=getAddress+DeviceIs+";";
                    //5.送出SocketMessage
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,getAddress, ""+low_content);
                    //---------------------------設定開關狀態-------------------------------------//
                    //1.編譯送出設定值資料
                    //2.取出設備tags位址,將?替換為設定值
                    String getAddress1=m_Socket_HandlerService.getDevice_tags(view_strIs,"setSwitch");
                    if(getAddress1.equals("")){ToastUtil.toast(contextIs,"tags_address = null"); return;}
                    getAddress1=getAddress1.replace("?","0");
                    //3.去除前兩個字元及最後一個字元
                    String low_content1=getAddress1.substring(2,getAddress1.length());
                    low_content1=low_content1.substring(0,low_content1.length()-1);
                    //4.加上設備位址與;號
                    getAddress1=getAddress1+DeviceIs+";";
                    //5.送出SocketMessage
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,getAddress1, ""+low_content1);
                }
            }else{
                //取出view_strIs.deviceIDs第一筆
                String DeviceIs=view_strIs.deviceIDs.split(",")[0];
                //取得此設備最近收到的UI訊息並更新畫面
                String SetMessage=m_Socket_HandlerService.GetUIMessage_ByDeviceID(DeviceIs);
                SetLayout(SetMessage);
            }
        }catch (Exception e){}
    }

    //關閉對話框,停止定時機制
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try
        {
            // Cancels any pending reply check so the load dialog cannot appear after this dialog
            // has closed.
            handler_SocketSend_TimeOut_DemoFan.removeCallbacks(runnable_By_DemoFan);
            onTouchOutside();
            // Clearing the field lets onStart register a new receiver the next time the dialog is
            // shown.
            receiver_DemoFan = null;
        }catch (Exception e){}
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener Check_ChangeList() {  //加入監聽事件
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch state becomes "1" or "0" and replaces the '?' in the setSwitch tag
                // template.
                String title=(isChecked==true)?"1":"0";
                if(isChecked==true){//開啟
                    // The active label is drawn in blue or full white, and the inactive one in
                    // white at alpha 76 of 255.
                    m_seekbar_text_open_screen_by_dialog_demofan.setTextColor(Color.rgb(138,193,255));
                    m_seekbar_text_close_screen_by_dialog_demofan.setTextColor(Color.argb(76,255,255,255));
                }else{//關閉
                    m_seekbar_text_open_screen_by_dialog_demofan.setTextColor(Color.argb(76,255,255,255));
                    m_seekbar_text_close_screen_by_dialog_demofan.setTextColor(Color.rgb(255,255,255));
                }
                //--------獲取物件位址-------
                String DeviceIs=view_strIs.deviceIDs;
                //1.編譯送出設定值資料
                //2.取出設備tags位址,將?替換為開關值
                String getAddress1=m_Socket_HandlerService.getDevice_tags(view_strIs,"setSwitch");
                if(getAddress1.equals("")){ToastUtil.toast(contextIs,"tags_address = null"); return;}
                getAddress1=getAddress1.replace("?",title);
                //3.去除前兩個字元及最後一個字元
                String low_content1=getAddress1.substring(2,getAddress1.length());
                low_content1=low_content1.substring(0,low_content1.length()-1);
                //4.加上設備位址與;號
                getAddress1=getAddress1+DeviceIs+";";
                //5.送出SocketMessage
                CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,getAddress1, ""+low_content1);
                //啟動逾時檢查
                if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                TimeCheck_LoadDialogShow_DemoFan();
                }
            }
        };
    }


    @NonNull
    private SeekBar.OnSeekBarChangeListener SeekBar_ChangeList() {  //加入監聽事件
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the thumb while dragging. The command is sent once, in
                // onStopTrackingTouch.
                m_TV_temperature_show.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //根據最後的值設定進行封包發送,提高網路的使用效率
                //--------獲取物件位址-------
                String DeviceIs=view_strIs.deviceIDs;
                //1.編譯送出設定值資料
                //2.取出設備tags位址,將?替換為設定溫度
                String getAddress=m_Socket_HandlerService.getDevice_tags(view_strIs,"setTemp");
                if(getAddress.equals("")){ToastUtil.toast(contextIs,"tags_address = null"); return;}
                // The final progress value is put into the template, for example 26 turns "?" into
                // "26".
                getAddress=getAddress.replace("?", ""+seekBar.getProgress());
                //3.去除前兩個字元及最後一個字元
                String low_content=getAddress.substring(2,getAddress.length());
                low_content=low_content.substring(0,low_content.length()-1);
                //4.加上設備位址與;號
                getAddress=getAddress+DeviceIs+";";
                //5.送出SocketMessage
                CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,getAddress, ""+low_content);
                //啟動逾時檢查
                if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                TimeCheck_LoadDialogShow_DemoFan();
                }
            }
        };
    }


    /**
     * Despite the name, this only unregisters the broadcast receiver. Any exception, such as the
     * receiver already being unregistered, is swallowed.
     */
    protected void onTouchOutside() {
        if(receiver_DemoFan!=null)
        {
            try
            {
                contextIs.unregisterReceiver(receiver_DemoFan);
            }catch (Exception e){}
        }
    }
    //-------------------------判斷點選此view,有沒有在此view內,給予監聽事件----------------------------//
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are relative to the dialog window, so a point outside it has negative
        // coordinates or coordinates past the decor view's size.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }
    //判斷點選位置是否超出此視窗範圍
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // The slop widens the window edge. With a slop of 8 and a width of 600, x = -5 or 605
        // still counts as inside, while x = -9 or 609 counts as outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registration happens only while the field is null, which prevents a second receiver
            // when onStart runs again without an onBackPressed in between.
            if (receiver_DemoFan == null) {
                receiver_DemoFan = new MyReceiver_DemoFan();  //加入監聽事件
                //創建廣播,並且註冊廣播接收器
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test"); //只有接收到這類型的廣播才會進入onreceive();
                // The broadcaster must hold BootService.BROADCAST_PERMISSION. The message text is
                // read from the extra key "Swe_sum" in onReceive.
                contextIs.registerReceiver(receiver_DemoFan, filter, BootService.BROADCAST_PERMISSION, null); // 在這裡注冊廣播
            }
        } catch (Exception e) {
        }
    }

    public class MyReceiver_DemoFan extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //接收要傳遞的 bundle
                String put_extral = "Swe_sum";
                Bundle bundle = intent.getExtras();//包含接收Bundle傳送出來的資料.
                String socket_readString = bundle.getString(put_extral);
                Log.e("e", "Dialog_View_DemoFan  收到的指令:" + socket_readString);
                // In the scenario screen live replies must not overwrite the values being set up,
                // so the message is logged and dropped.
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                   //第一步:依;拆開指令
                   String[] cutstr = socket_readString.split(";");

                   for (int i = 0; i < cutstr.length; i++) {
                   // Splitting on ";" removes the separator, so it is put back to keep each piece
                   // in the shape SetLayout expects.
                   cutstr[i] += ";";
                   if (cutstr[i].split("\\|").length == 3) {//第二步:確認是否分為三段
                   //第三步:確認第三段是否含有此device,若不是則略過
                   //--------獲取物件位址-------
                   //取出view_strIs.deviceIDs第一筆
                   String DeviceIs=view_strIs.deviceIDs.split(",")[0];
                   String DeviceListshow=cutstr[i].split("\\|")[2];
                   // Wrapping both sides in commas matches whole IDs only. A list "D11,D2" becomes
                   // ",D11,D2,", which contains ",D2," but not ",D1,".
                   if (("," + DeviceListshow.replace(";", "") + ",").indexOf("," + DeviceIs + ",")!=-1) {//在群組內,
                   //檢測timeout以標記出，上次收到訊息的時間
                  curDate_GetMsg_DemoFan=new Date(System.currentTimeMillis());
                  SetLayout(cutstr[i]);
                   }
                   }
                    }
                }
            } catch (Exception e) {}
        }
    }


    //關閉view
    class Btn_dialog_demofan_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //----------------------狀態歸零-----------------------//
            try
            {
                // Img_TypeSet_ByMain_Re runs in its own try block, so a failure there still lets
                // the receiver be unregistered and the dialog dismissed.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception e){}
            //------------------------------------------------------//
            try {
               onTouchOutside();
               Dialog_View_DemoFan.this.dismiss();
            } catch (Exception e1) {
            }
        }
    }


    //記錄發送時間並排定逾時檢查
    private void TimeCheck_LoadDialogShow_DemoFan() {
        try {
            curDate_SendMsg_DemoFan=new Date(System.currentTimeMillis());
            //先將之前的移除
            handler_SocketSend_TimeOut_DemoFan.removeCallbacks(runnable_By_DemoFan);
            //再開啟
            handler_SocketSend_TimeOut_DemoFan.postDelayed(runnable_By_DemoFan,5500);
        }catch (Exception e){}
    }

    @NonNull
    private Runnable Runnable_By_DemoFan() {
        return new Runnable() {      // 創建一個任務
            public void run() {
                try
                {
                          try {


                                // The load dialog is shown when no reply has ever arrived, or when
                                // the last reply is older than the last send. For example, a send
                                // at 1000 ms and a receive at 900 ms give a difference of 100, so
                                // the dialog is shown.
                                if(curDate_GetMsg_DemoFan!=null) {//有收到過資訊,以收到的時間為主.

                                    long time_diff = curDate_SendMsg_DemoFan.getTime() - curDate_GetMsg_DemoFan.getTime();
                                    if (time_diff > 0) //上次收到訊息在發送之前,表示發送後沒收到回覆.
                                    {
                                        // Both branches check isShowing, so a dialog that has been
                                        // dismissed in the meantime triggers nothing.
                                        if(Dialog_View_DemoFan.this.isShowing()){
                                        InAllContentIs.LoadDialogShow();}
                                    }
                                }else {
                                    if(Dialog_View_DemoFan.this.isShowing()){
                                    InAllContentIs.LoadDialogShow();
                                    }
                                }
                            }catch (Exception e){}
                }catch (Exception e){}
            }
        };
    }


    //---------依收到的訊息更新此視窗的UI---//
    public void SetLayout(String input)
    {
        //消除最後有;內容
        String check_reflect_ui = input.replace(";", "");
        //1.顯示UI設定()
        try{
            // Any incoming layout update first closes the loading dialog if it is showing.
            if(InAllContentIs.ViewShowDialog_Lodging!=null)
            {
                if(InAllContentIs.ViewShowDialog_Lodging.isShowing())
                {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        }catch (Exception e){}

        try {
            //如果收到的訊息為控制失敗,再額外跳出提醒,並做UI驗證動作.
            if(check_reflect_ui.equals("")){return;}
            boolean isSend_success = false;
            // The third '|' field is the list of target devices. The update applies only if that
            // list holds this dialog's first device ID. For example, "1|1,26,3,24|D1" matches when
            // deviceIDs begins with "D1".
            for (int k = 0; k < check_reflect_ui.split("\\|")[2].split(",").length; k++) { //檢查是否含有此設備
                    if(check_reflect_ui.split("\\|")[2].split(",")[k].equals(view_strIs.deviceIDs.split(",")[0]))
                    {
                        isSend_success = true; //表示接收資訊與我如顯示的是相同位址
                        break;
                    }
                }

                if(isSend_success == false)   {return;}
                //驗證控制是否成功,通知
                if(check_reflect_ui.split("\\|")[1].equals("Error")){
                    ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                    return;
                }else if(check_reflect_ui.split("\\|")[1].split(",").length != 4){
                    ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                    return;
                }
        } catch (Exception e) {}


        //2.進行UI值接收動作(-1則為表示空值,不必動作)
        try{
         if(check_reflect_ui.split("\\|")[1].equals("-1")){return;}

        String onoff="";
        String tempValue="";
        String air_supply="";
        String tempValueBottom="";

        onoff=check_reflect_ui.split("\\|")[1].split(",")[0];
        tempValue=check_reflect_ui.split("\\|")[1].split(",")[1];

        // The set temperature must parse as an integer. Otherwise the catch below shows an
        // out-of-range toast with the message text.
        m_TV_temperature_show.setText(tempValue);
        //先設+1再設回,讓UI顯示的position正常更新.
        m_Progressbar_temperature_by_dialog_demofan.setProgress(Integer.parseInt(tempValue) + 1);
        m_Progressbar_temperature_by_dialog_demofan.setProgress(Integer.parseInt(tempValue));
        air_supply=check_reflect_ui.split("\\|")[1].split(",")[2];
        m_TV_supply_wind_show.setText(air_supply);


        // The listener is detached while setChecked runs, so redrawing a received state does not
        // send a switch command back to the device.
        m_Switch_screen_by_dialog_demofan.setOnCheckedChangeListener(null);
        //開關ON或OFF更新
        if(onoff.equals("1")){m_Switch_screen_by_dialog_demofan.setChecked(true);
            m_seekbar_text_open_screen_by_dialog_demofan.setTextColor(Color.rgb(138,193,255));
            m_seekbar_text_close_screen_by_dialog_demofan.setTextColor(Color.argb(76,255,255,255));

        }else if(onoff.equals("0")){m_Switch_screen_by_dialog_demofan.setChecked(false);
            m_seekbar_text_open_screen_by_dialog_demofan.setTextColor(Color.argb(76,255,255,255));
            m_seekbar_text_close_screen_by_dialog_demofan.setTextColor(Color.rgb(255,255,255));
        }
        // A new listener instance is attached after each update, and it behaves the same as the
        // one set in onCreate.
        m_Switch_screen_by_dialog_demofan.setOnCheckedChangeListener(Check_ChangeList());

        tempValueBottom=check_reflect_ui.split("\\|")[1].split(",")[3];
        // The fourth value is shown as given, without parsing, under the live temperature label.
        m_TV_temperature_bottom_by_dialog_demofan.setText(tempValueBottom);
        }catch (Exception e){
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+check_reflect_ui);
        }
    }

}
