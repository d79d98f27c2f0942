/*
 * Shows a pop-up with one on/off switch for the device described by view_strIs, and keeps the
 * switch in step with that device over the socket service. On creation, the switch state comes
 * from one of two places. When the host is TypeTag_SituationSet3, it is built from that host's
 * stored ID and value lists. Otherwise the dialog asks the binder for the cached status of the
 * first device ID. Toggling the switch builds a command from getDevice_tags plus the device IDs
 * and sends it through Main_Socket_Send; outside TypeTag_SituationSet3 it also starts a 5.5 s
 * timer that opens the shared loading dialog if no newer reply has arrived. Replies come as
 * broadcasts to a receiver registered in onStart; matching replies record their arrival time and
 * are fed to SetLayout, which also parses the initial status.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_CP_HvacPurifler extends Dialog {
    InAllContent InAllContentIs;
    Context contextIs;
    ImageButton m_Btn_dialog_hvacpurifler_close;
    Switch m_Switch_Hvacpurifler;
    TextView m_TV_title_hvacpurifler;
    InAllContent.LOCATIONS_STR view_strIs;
    BootService.MyBinder m_Socket_HandlerService; //接受BootService傳來的socket連線資訊
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send(); //Send Socket Msg
    /**
     * The send time is set by each toggle that starts the timer, and the receive time by each
     * matching broadcast; the timeout runnable compares the two.
     */
    Date curDate_SendMsg_CP_HvacPurifler, curDate_GetMsg_CP_HvacPurifler; //傳送指令後數秒判斷是否需要顯示讀取視窗
    private MyReceiver_CP_HvacPurifler receiver_CP_HvacPurifler; //接收廣播
    private Handler handler_SocketSend_TimeOut_CP_HvacPurifler = new Handler(); //設置傳送訊息Timer
    private Runnable runnable_CP_HvacPurifler; //同一個計時Runnable, 才能被 removeCallbacks 取消
    TextView m_seekbar_text_close_hvacpurifler,m_seekbar_text_open_hvacpurifler;
    private WeakReference<Context> reference;
    /**
     * The context must be an Activity, because onCreate casts it to get the display. The sender is
     * initialised with the binder here, before any toggle can send.
     */
    public Dialog_View_CP_HvacPurifler(@NonNull Context context, InAllContent.LOCATIONS_STR str
            , InAllContent inAllContent, BootService.MyBinder myBinder) {
        //  final int themeResId 彈屏框顯示先決條件
        super(context, R.style.Dialog_All); //設定全螢幕
        reference = new WeakReference<>(context);
        InAllContentIs = inAllContent;
        contextIs = reference.get(); //取得主頁Activity
        view_strIs = str; //取得工作型態
        CreatMain_Socket_Send.init(myBinder,InAllContentIs); //MainActivity CallBack List

        m_Socket_HandlerService = myBinder; //取得BootService連線服務
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //隱藏標題//去除標題
        this.setContentView(R.layout.dialog_cp_hvacpurifler); //Activity 顯示活動畫面

        // 透過Display 取得螢幕寬跟高
        Display display =((Activity) contextIs).getWindowManager().getDefaultDisplay();

        LinearLayout m_LinearLayout_camera_main;
        m_LinearLayout_camera_main = (LinearLayout)findViewById(R.id.OutLayout_by_hvacpurifler);
        //獲取對話框當前的參數值
        m_LinearLayout_camera_main.getLayoutParams().width  = ((display.getWidth()*350)/768);
        m_LinearLayout_camera_main.getLayoutParams().height = ((m_LinearLayout_camera_main.getLayoutParams().width*175)/350);

        m_TV_title_hvacpurifler = (TextView)findViewById(R.id.TV_title_hvacpurifler);
        m_Btn_dialog_hvacpurifler_close = (ImageButton) findViewById(R.id.Btn_dialog_hvacpurifler_close);
        m_Switch_Hvacpurifler = (Switch)findViewById(R.id.Switch_Hvacpurifler);
        // Posted so it runs after layout, when getWidth and getHeight are non-zero; the thumb
        // sizing in SetSwitchTrueType and SetSwitchFalseType depends on both.
        m_Switch_Hvacpurifler.post(new Runnable() {
            @Override
            public void run() {
                // Scales the measured width by 211.4/221.4, so a 221 px switch gets a minimum
                // width of 211.
                m_Switch_Hvacpurifler.setSwitchMinWidth((int) (211.4 * (m_Switch_Hvacpurifler.getWidth()) / 221.4)); //開關寬度
                if(m_Switch_Hvacpurifler.isChecked()){
                    SetSwitchTrueType();

                }else { //未check
                    SetSwitchFalseType();
                }
            }
        });

        m_seekbar_text_close_hvacpurifler = (TextView)findViewById(R.id.seekbar_text_close_hvacpurifler);
        m_seekbar_text_open_hvacpurifler = (TextView)findViewById(R.id.seekbar_text_open_hvacpurifler);
        // 3. 註冊Click觸發
        m_Btn_dialog_hvacpurifler_close.setOnClickListener(new Btn_dialog_hvacpurifler_close());
        // Registered before SetLayout runs below; SetLayout detaches it while setting the state,
        // so showing a status never sends a command.
        m_Switch_Hvacpurifler.setOnCheckedChangeListener(new Switch_Hvacpurifler_ChangeListener());

        // 1. 設定Title
        String title = view_strIs.description;
        m_TV_title_hvacpurifler.setText(title);

        //取得BootService廣播 by tag
        try {
            // Inside the situation-setting host, state comes from that host's lists and not from
            // the binder, and the broadcast receiver ignores every reply.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                //取得順序 by Tag 資訊
                String mDeviceID = view_strIs.deviceIDs;
                int mInexOf = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(mDeviceID);
                if (mInexOf != -1) {
                    //有找到資訊, 直接模擬成功資料 by SetSeekBarType
                    String mKeys = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(mInexOf) + "|" + mDeviceID + ";";
                    SetLayout(mKeys);
                } else {
                    //無找到傳送
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    if (!tags_address.equals("")) {
                        String mKeys = tags_address + mDeviceID + ";";
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, mKeys, "0");
                    } else {
                        ToastUtil.toast(contextIs,"tags_address = null");
                    }
                }
            } else {
                // Only the first entry of a comma-separated ID list is used to look up the cached
                // status.
                String ID_Sub = view_strIs.deviceIDs.split(",")[0];
                String myIP_by_BootService_CP_HvacPurifler = m_Socket_HandlerService.GetUIMessage_ByDeviceID(ID_Sub); //BootService取得狀態
                SetLayout(myIP_by_BootService_CP_HvacPurifler); //自行呼叫 SetLayout 代入要回朝訊息
            }
        }catch (Exception e){

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Cancels any pending timeout so the loading dialog is not opened for a dialog that
            // has just closed.
            handler_SocketSend_TimeOut_CP_HvacPurifler.removeCallbacks(Runnable_by_CP_HvacPurifler()); //關閉 HvacPurifler計數
        }catch (Exception e){

        }
        onTouchOutside(); //取消 socket receiver
        receiver_CP_HvacPurifler = null;
    }

    /**
     * Any exception from unregisterReceiver is swallowed, for example when the receiver was
     * already unregistered by an earlier outside touch or close.
     */
    protected void onTouchOutside() {
        if(receiver_CP_HvacPurifler != null) {
            try {
                contextIs.unregisterReceiver(receiver_CP_HvacPurifler);//取消 socket receiver
            }catch (Exception e) {

            }
        }
    }



    public boolean onTouchEvent(MotionEvent event) {

        // The touch counts as outside when it falls beyond the window's edges widened by the touch
        // slop.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // With slop 16 and a 700 px wide decor view, x = -20 and x = 717 are outside, while x =
        // -10 and x = 710 are inside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is registered only while the field is null; the sender must hold
            // BootService.BROADCAST_PERMISSION.
            if (receiver_CP_HvacPurifler == null) {
                receiver_CP_HvacPurifler = new MyReceiver_CP_HvacPurifler();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");//action与接收器相同
                contextIs.registerReceiver(receiver_CP_HvacPurifler, filter, BootService.BROADCAST_PERMISSION, null);//注册监听
            }
        }catch (Exception e){

        }

    }

    /**
     * Each send records its time and restarts the single timer, so only the latest toggle's 5.5 s
     * window counts.
     */
    private void TimeCheck_LoadDialogShow_CP_HvacPurifler() {
        try {
            curDate_SendMsg_CP_HvacPurifler = new Date(System.currentTimeMillis());//获取当前时间,传送指令
            handler_SocketSend_TimeOut_CP_HvacPurifler.removeCallbacks(Runnable_by_CP_HvacPurifler());//同一時間只保留一個計時
            handler_SocketSend_TimeOut_CP_HvacPurifler.postDelayed(Runnable_by_CP_HvacPurifler(), 5500);
        } catch (Exception e) {

        }
    }

    @NonNull
    private Runnable Runnable_by_CP_HvacPurifler() {
        // Created once and reused, so removeCallbacks in onBackPressed and here cancels the same
        // instance that postDelayed queued.
        if (runnable_CP_HvacPurifler == null) {
            runnable_CP_HvacPurifler = new Runnable() {//5.5秒後執行 非同步
                @Override
                public void run() {
                    try {
                        // A null receive time means no matching reply has ever arrived, so the
                        // loading dialog is shown without comparing times.
                        if (curDate_GetMsg_CP_HvacPurifler != null) {
                            long between = curDate_SendMsg_CP_HvacPurifler.getTime() - curDate_GetMsg_CP_HvacPurifler.getTime();//毫秒
                            //                    如果最後收到回覆時間在發送之前, 顯示讀取視窗.
                            if (between > 0) {
                                if (isShowing()) {
                                    InAllContentIs.LoadDialogShow();
                                }
                            }
                        } else {
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };
        }
        return runnable_CP_HvacPurifler;
    }

    // 更新到 彈出窗 顯示狀態
    public void SetLayout(String mKeys) {
        // Removes every semicolon, so "1|1|77;" becomes "1|1|77".
        mKeys = mKeys.replace(";", "");
        try {
            if (InAllContentIs.ViewShowDialog_Lodging !=null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }

        try {
            if (mKeys.equals(""))
                return;

            boolean mFlag = false;
            // For "1|1|77,78" with deviceIDs "78,90", the first own ID "78" equals the second
            // listed entry, so the message applies.
            for (int i = 0; i < mKeys.split("\\|")[2].split(",").length; i++) {
                if (mKeys.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    mFlag = true;
                    break;
                }
            }

            if (mFlag == false)
                return;

            if (mKeys.split("\\|")[1].equals("Error"))
                return;

            // A value such as "0,1" has two parts and is reported as an error rather than applied.
            if (mKeys.split("\\|")[1].split(",").length == 1) {

            } else {
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                return;
            }

        } catch (Exception e) {

        }

        try {
            //可能會 out of range, 特列 "-1"
            if (mKeys.split("\\|")[1].equals("-1")) {
                return;
            }

            int mValue = Integer.valueOf(mKeys.split("\\|")[1]);

            // Detached so setChecked does not fire onCheckedChanged and send the same state back
            // to the device; it is reattached after the update and also in the catch.
            m_Switch_Hvacpurifler.setOnCheckedChangeListener(null);
            if(mValue==1){
                m_Switch_Hvacpurifler.setChecked(true);
                m_seekbar_text_open_hvacpurifler.setTextColor(Color.rgb(138, 193, 255));
                // 153/2 is integer division, giving alpha 76 for the inactive label.
                m_seekbar_text_close_hvacpurifler.setTextColor(Color.argb(153/2,255,255,255));
                SetSwitchTrueType();
            } else if(mValue == 0){
                m_Switch_Hvacpurifler.setChecked(false);
                m_seekbar_text_open_hvacpurifler.setTextColor(Color.argb(153/2,255,255,255));
                m_seekbar_text_close_hvacpurifler.setTextColor(Color.rgb(255, 255, 255));
                SetSwitchFalseType();
            }
            m_Switch_Hvacpurifler.setOnCheckedChangeListener(new Switch_Hvacpurifler_ChangeListener());

        } catch (Exception e) {
            m_Switch_Hvacpurifler.setOnCheckedChangeListener(new Switch_Hvacpurifler_ChangeListener());
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range) + mKeys);
            return;
        }

    }

    /**
     * The thumb is half the minimum width wide and 32/42 of the switch height tall: a 211 x 42
     * switch gives a 105 x 32 thumb with 5 px side padding (221 * 5 / 221). Before layout the
     * height is 0, createScaledBitmap throws, and the catch leaves the thumb unchanged.
     */
    void SetSwitchTrueType()
    {
        try{
            int switchMinWidth = m_Switch_Hvacpurifler.getSwitchMinWidth(); // switch 的宽度
            Bitmap CurBM = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_on_blue)).getBitmap();
            int mChd_H = (m_Switch_Hvacpurifler.getHeight() * 10) / 42;
            BitmapDrawable icon = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(CurBM, switchMinWidth / 2, m_Switch_Hvacpurifler.getHeight() - mChd_H, true));
            m_Switch_Hvacpurifler.setThumbDrawable(icon); //开关大小跟seekbar一样大
            m_Switch_Hvacpurifler.setPadding((m_Switch_Hvacpurifler.getWidth()*5)/221, 0, (m_Switch_Hvacpurifler.getWidth()*5)/221, 0);
        } catch (Exception e) {
        }
    }
    /**
     * Same sizing as SetSwitchTrueType, using the "off" bitmap.
     */
    void SetSwitchFalseType()
    {
        try{
            int switchMinWidth = m_Switch_Hvacpurifler.getSwitchMinWidth(); // switch 的宽度
            Bitmap CurBM = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn)).getBitmap();
            int mChd_H = (m_Switch_Hvacpurifler.getHeight() * 10) / 42;
            BitmapDrawable icon = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(CurBM, switchMinWidth / 2, m_Switch_Hvacpurifler.getHeight() - mChd_H, true));
            m_Switch_Hvacpurifler.setThumbDrawable(icon); //开关大小跟seekbar一样大
            m_Switch_Hvacpurifler.setPadding((m_Switch_Hvacpurifler.getWidth()*5)/221, 0, (m_Switch_Hvacpurifler.getWidth()*5)/221, 0);
        } catch (Exception e) {
        }
    }

    //Click 事件
    class Btn_dialog_hvacpurifler_close implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each step has its own try, so a failure in the host callback does not stop the
            // receiver from being unregistered and the dialog dismissed.
            try{
                InAllContentIs.Img_TypeSet_ByMain_Re(); //回到LocalType轉型結束
            }catch (Exception ex) {
            }
            try{
                onTouchOutside();
                Dialog_View_CP_HvacPurifler.this.dismiss();
            }catch (Exception ex){
            }
        }

    }


    //開關切換
    class Switch_Hvacpurifler_ChangeListener implements CompoundButton.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            try {
                // Unlike SetLayout, which matches on the first ID only, commands carry the whole
                // comma-separated ID list.
                String ID_Sub = view_strIs.deviceIDs;
                String value;
                String mKeys;
                if(isChecked)
                {       //change thumd

                    SetSwitchTrueType();
                    value = "1";
                    m_seekbar_text_open_hvacpurifler.setTextColor(Color.rgb(138, 193, 255));
                    m_seekbar_text_close_hvacpurifler.setTextColor(Color.argb(153/2,255,255,255));
                    // The command is the tag address followed by the IDs and ";"; an empty tag
                    // address shows a toast and sends nothing.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"open");
                    if (!tags_address.equals("")) {
                        mKeys = tags_address+ID_Sub+";";
                    } else {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }

                }else
                {     //change thumd
                    SetSwitchFalseType();
                    value = "0";
                    m_seekbar_text_open_hvacpurifler.setTextColor(Color.argb(153/2,255,255,255));
                    m_seekbar_text_close_hvacpurifler.setTextColor(Color.rgb(255, 255, 255));
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    if (!tags_address.equals("")) {
                        mKeys = tags_address + ID_Sub + ";";
                    } else {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                }


                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, mKeys,value); //直接Send

                // No timer is started in the situation-setting host, because its receiver ignores
                // every broadcast and no reply time would ever be recorded.
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    TimeCheck_LoadDialogShow_CP_HvacPurifler();
                }

            } catch (Exception e) {
            }

        }
    }


    /**
     * Filters incoming status lines to those that concern this dialog's device and applies each
     * one through SetLayout.
     */
    public class MyReceiver_CP_HvacPurifler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras throws here and is silently caught.
                String mMessage_CP_HvacPurifler = intent.getExtras().getString("Swe_sum");
                Log.e("e", "Dialog_View_CP_HvacPurifler  收到的指令:" + mMessage_CP_HvacPurifler);

                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
//                    過濾掉
                } else {
                    //取得deviceID狀態進行 set Layout
                    String[] split_message_16 = mMessage_CP_HvacPurifler.split(";");
                    //確認格式是由很多;組成
                    for (int i = 0; i < split_message_16.length; i++) {
                        String return_message_by_Sub_split = split_message_16[i] + ";";  //取得比對字串
                        //確認return返回內容長度為3 (1|100|77) Array = 3
                        if (return_message_by_Sub_split.split("\\|").length == 3) {
                            //取得現在view_strIs 裡deviceID第一個值, 進行比對, 如果比對到代表return由我方發出
                            String deviceID_Sub = view_strIs.deviceIDs.split(",")[0];
                            //比對收到值裡面是否有包含
                            if (("," + return_message_by_Sub_split.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceID_Sub + ",") != -1) {
                                curDate_GetMsg_CP_HvacPurifler = new Date(System.currentTimeMillis());//获取当前时间,取得return 值
                                SetLayout(return_message_by_Sub_split); //更新到 彈出窗 顯示狀態
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }

    }

}
