/*
 * Shows an on/off switch for one fan device in a dialog, sends the chosen state to the device and
 * mirrors reported states back onto the switch. On create it seeds the switch from the scenario
 * screen's stored value, or sends a close command when none is stored; in any other context it
 * reads the binder's last UI message for the first device ID. Toggling the switch builds an open
 * or close command from the device's tag and sends it. Outside scenario editing, a toggle also
 * arms a 5.5 s timer that shows the shared loading dialog unless a matching reply has arrived
 * since the send. Matching broadcasts record their arrival time and go through SetLayout, which
 * dismisses that loading dialog.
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
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Fan  extends Dialog {
    InAllContent InAllContentIs;
    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    ImageButton m_Btn_dialog_fan_close;
    Switch m_Switch_fan;
    TextView m_seekbar_text_close_fan,m_seekbar_text_open_fan;

    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    // Broadcast
    private MyReceiver_Fan receiver_Fan;
    TextView m_TV_title_fan;
    BootService.MyBinder m_Socket_HandlerService;
    // 依據廣播來 變更畫面
    Date curDate_SendMsg_Fan;
    /**
     * The last send time and last matching-receive time are compared by the timeout runnable to
     * decide whether a reply arrived.
     */
    Date curDate_GetMsg_Fan;
    private Handler handler_SocketSend_TimeOut_Fan = new Handler();
    /**
     * Built once, so that removeCallbacks is given the same instance that postDelayed queued.
     */
    private final Runnable runnable_TimeOut_Fan = Runnable_by_Fan();

    private WeakReference<Context> reference;
    public Dialog_View_Fan(@NonNull Context context,
                           InAllContent.LOCATIONS_STR view_strIstemp,
                           InAllContent InAllContentIstemp,
                           BootService.MyBinder m_Socket_HandlerService1) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs = InAllContentIstemp;
        contextIs = reference.get();
        view_strIs = view_strIstemp;
        CreatMain_Socket_Send.init(m_Socket_HandlerService1,InAllContentIs);
        m_Socket_HandlerService = m_Socket_HandlerService1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.dialog_fan);
        m_Btn_dialog_fan_close = super.findViewById(R.id.Btn_dialog_fan_close);
        m_Switch_fan = super.findViewById(R.id.Switch_fan);
        m_seekbar_text_close_fan = super.findViewById(R.id.seekbar_text_close_fan);
        m_seekbar_text_open_fan = super.findViewById(R.id.seekbar_text_open_fan);
        m_TV_title_fan = super.findViewById(R.id.TV_title_fan);

        m_Btn_dialog_fan_close.setOnClickListener(new Btn_dialog_fan_close());
        m_Switch_fan.setOnCheckedChangeListener(new Switch_fan_ChangeListener());


        String device_description = view_strIs.description;
        m_TV_title_fan.setText(device_description);

        try {
            // 判斷是否來自情境設定,如果是的話,就要設定原始值回來
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                String dID_temp = view_strIs.deviceIDs;
                // The lookup key is the full deviceIDs string, not just its first ID.
                int temp_pos = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(dID_temp);
                if(temp_pos!=-1){
                    String UI_Message_data = "1|"+((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(temp_pos)+"|"+dID_temp+";";
                    SetLayout(UI_Message_data);
                }else{
                    // 關閉開關
                    String tag_temp = m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    // An empty tag means no command can be built, so a toast is shown and nothing
                    // is sent.
                    if(tag_temp.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    // The command is the tag followed by the deviceIDs and a closing ";".
                    String New_short_ID_Value = tag_temp+dID_temp+";";
                    // These two substrings drop the tag's first two characters and its last one. A
                    // six-character tag keeps its characters at indexes 2 to 4.
                    String New_short_ID_Value_Tag = tag_temp.substring(2,tag_temp.length());
                    New_short_ID_Value_Tag = New_short_ID_Value_Tag.substring(0,New_short_ID_Value_Tag.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,New_short_ID_Value,
                            ""+New_short_ID_Value_Tag);
                }
            }else{
                String temp_dID = view_strIs.deviceIDs.split(",")[0];
                String  MsgContent =    m_Socket_HandlerService.GetUIMessage_ByDeviceID(temp_dID);
                SetLayout(MsgContent);
            }
        }catch (Exception e){

        }
    }

    /**
     * 按返回键后触发的方法
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Removing the pending timeout stops the loading dialog from appearing after this
            // dialog has closed. The receiver itself is released in onStop.
            handler_SocketSend_TimeOut_Fan.removeCallbacks(runnable_TimeOut_Fan);
        }catch (Exception e){

        }
    }
    /**
     * 点击对话框外部后触发的方法
     */
    protected void onTouchOutside() {
        if (receiver_Fan != null){
            try {
                contextIs.unregisterReceiver(receiver_Fan);
            }catch (Exception e){
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(this.getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }
    /**
     * 判斷觸控點是否在对话框外部
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
    class Btn_dialog_fan_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception s){
            }
            try {
                onTouchOutside();
                dismiss();
            }catch (Exception s){
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Broadcast
            if(receiver_Fan == null){
                receiver_Fan = new MyReceiver_Fan();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Fan,filter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception s){
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters and clears the field, so onStart registers again if the dialog is shown once
        // more.
        onTouchOutside();
        receiver_Fan = null;
    }

    // 依據廣播來 變更畫面
    private void TimeCheck_LoadDialogShow_Fan(){
        try{
            // Re-arming cancels any earlier pending check first, so rapid toggles leave only one
            // check, due 5500 ms after the latest send.
            curDate_SendMsg_Fan = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Fan.removeCallbacks(runnable_TimeOut_Fan);
            handler_SocketSend_TimeOut_Fan.postDelayed(runnable_TimeOut_Fan,5500);
        }catch (Exception s){

        }
    }

    @NonNull
    private Runnable Runnable_by_Fan() {
        return new Runnable() {
            @Override
            public void run() {
                // 發送後沒收到回覆,就要跳LoadDialog等待
                try{
                    if(curDate_GetMsg_Fan!=null){
                        // A positive difference means the last reply is older than the last send.
                        // For example, a send at 1000 ms and a reply at 800 ms give 200 and show
                        // the loading dialog, while a reply at 1800 ms gives -800 and does
                        // nothing.
                        long CompareMillisecond = curDate_SendMsg_Fan.getTime() - curDate_GetMsg_Fan.getTime();
                        if(CompareMillisecond>0){
                            if(isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    }else{
                        // No matching reply has ever arrived, so the loading dialog is shown
                        // whenever this dialog is still visible.
                        if(isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                }catch (Exception s){
                }
            }
        };
    }

    public void  SetLayout(String MsgSocket) {
        String Message = MsgSocket.replace(";","");
        // 收到資料後,判斷信息,判斷後,成功即解除Loading
        try{
            if(InAllContentIs.ViewShowDialog_Lodging!=null){
                if(InAllContentIs.ViewShowDialog_Lodging.isShowing()){
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        }catch (Exception s){
        }
        // 如果收到的值為空,就先不顯示,等待下一次
        try {
            if(Message.equals("")){
                return;
            }
            //判斷是不是這個Dialog的ID,不是,就不處理
            boolean IsMe_DeviceID = false;
            String dem = view_strIs.deviceIDs.split(",")[0];
            for (int i = 0; i < Message.split("\\|")[2].split(",").length; i++) {
                if(Message.split("\\|")[2].split(",")[i].equals(dem)){
                    IsMe_DeviceID = true;
                }
            }

            if(!IsMe_DeviceID){
                return;
            }



            if(Message.split("\\|")[1].equals("Error")){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_device_error));
                return;
            }
            // A fan message must carry exactly one value.
            if(Message.split("\\|")[1].split(",").length!=1){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                return;
            }
        }catch (Exception er){
        }
        try {
            // "-1" leaves the switch and labels as they are.
            if(Message.split("\\|")[1].equals("-1")){
                return;
            }
            // A non-numeric value throws here and triggers the out-of-range toast.
            int Dev_Status = Integer.valueOf(Message.split("\\|")[1]);
            // The listener is detached so that setting the switch from a device report does not
            // send a command back to the device. It is re-attached below.
            m_Switch_fan.setOnCheckedChangeListener(null);
            // 1 selects the open state with the open label highlighted, and 0 selects the closed
            // state. Any other number leaves the switch unchanged.
            if(Dev_Status==1){
                m_Switch_fan.setChecked(true);
                m_seekbar_text_open_fan.setTextColor(Color.rgb(138,193,255));
                m_seekbar_text_close_fan.setTextColor(Color.argb(76,255,255,255));
            }else if(Dev_Status==0){
                m_Switch_fan.setChecked(false);
                m_seekbar_text_open_fan.setTextColor(Color.argb(76,255,255,255));
                m_seekbar_text_close_fan.setTextColor(Color.rgb(255,255,255));
            }
            m_Switch_fan.setOnCheckedChangeListener(new Switch_fan_ChangeListener());
        }catch (Exception er){
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+(Message));
        }
    }
    class Switch_fan_ChangeListener implements Switch.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // Commands carry the full deviceIDs string, while incoming messages are matched
                // only on its first ID.
                String dem = view_strIs.deviceIDs;
                if(isChecked){
                    m_seekbar_text_open_fan.setTextColor(Color.rgb(138,193,255));
                    m_seekbar_text_close_fan.setTextColor(Color.argb(76,255,255,255));
                    // 打開開關
                    String tag_temp = m_Socket_HandlerService.getDevice_tags(view_strIs,"open");
                    if(tag_temp.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String New_short_ID_Value = tag_temp+dem+";";
                    String New_short_ID_Value_Tag = tag_temp.substring(2,tag_temp.length());
                    New_short_ID_Value_Tag = New_short_ID_Value_Tag.substring(0,New_short_ID_Value_Tag.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,New_short_ID_Value,
                            ""+New_short_ID_Value_Tag);
                    // 如果是來自情境控制,就不做LoadDialogShow
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                        TimeCheck_LoadDialogShow_Fan();
                    }
                }else{
                    // Mirror of the open branch, but it uses the close tag and swaps the label
                    // highlight.
                    m_seekbar_text_open_fan.setTextColor(Color.argb(76,255,255,255));
                    m_seekbar_text_close_fan.setTextColor(Color.rgb(255,255,255));
                    // 關閉開關
                    String tag_temp = m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    if(tag_temp.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String New_short_ID_Value = tag_temp+dem+";";
                    String New_short_ID_Value_Tag = tag_temp.substring(2,tag_temp.length());
                    New_short_ID_Value_Tag = New_short_ID_Value_Tag.substring(0,New_short_ID_Value_Tag.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,New_short_ID_Value,
                            ""+New_short_ID_Value_Tag);
                    // 如果是來自情境控制,就不做LoadDialogShow
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                        TimeCheck_LoadDialogShow_Fan();
                    }
                }
            }catch (Exception er) {
            }
        }
    }


    // 廣播接收器
    public class MyReceiver_Fan extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                //得到發送的廣播消息
                String Swe_sum = intent.getExtras().getString("Swe_sum");
                //解析并且显示
                Log.e("e", "Dialog_View_Fan  收到的指令:" + Swe_sum);
                // 如果是情境控制設定 控制的DIALOG 就不處理廣播
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    return;
                }

                String[] Swe_sumary = Swe_sum.split(";");
                for (int i = 0; i < Swe_sumary.length; i++) {
                    // | 符合 用來更改開關狀態
                    Swe_sum = Swe_sumary[i]+";";
                    // Only pieces with exactly three "|"-separated fields are considered.
                    if(Swe_sum.split("\\|").length==3){
                        String temp_dem = view_strIs.deviceIDs.split(",")[0];
                        // Whole-ID match on the first own ID. The receive time is recorded before
                        // SetLayout so that the timeout check sees this reply.
                        if(("," + Swe_sum.replace(";", "").split("\\|")[2] + ",").indexOf("," + temp_dem + ",") != -1){
                            curDate_GetMsg_Fan = new Date(System.currentTimeMillis());
                            SetLayout(Swe_sum);
                        }
                    }
                }

            }catch (Exception s){

            }
        }
    }
}
