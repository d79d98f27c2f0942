/*
 * Shows one location's water temperature as a number and a progress bar. In onCreate it sizes
 * itself from the display width and fills in a starting value. On the scene-setting screen that
 * value comes from the host activity's stored lists. On other screens it comes from the binder's
 * cached message, after which it sends a status request and arms a 5.5 s timeout that may raise
 * InAllContent's loading dialog. Replies come as broadcasts to a receiver that onStart registers,
 * and each matching reply goes through SetLayout. Back, an outside touch or the close button
 * unregisters the receiver.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_WaterTemperature extends Dialog {

    /**
     * Bound to the binder and InAllContent in the constructor; onCreate uses it to send the status
     * request.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    Context contextIs;
    private WeakReference<Context> reference;
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;

    TextView m_TV_title_water_temperature;
    TextView m_TV_Val_water_temperature;
    ProgressBar m_progressBar_water_temperature;
    ImageButton m_Btn_dialog_water_temperature_close;

    BootService.MyBinder m_Socket_HandlerService;

    private Handler handler_SocketSend_TimeOut_WaterTemperature = new Handler();
    /**
     * Built once and kept, so removeCallbacks in TimeCheck_LoadDialogShow_WaterTemperature and
     * onBackPressed matches the same instance that was posted.
     */
    private final Runnable runnable_TimeOut_WaterTemperature = Runnable_by_WaterTmperature();
    /**
     * Send time and last matching receive time; the timeout runnable compares the two.
     */
    Date curDate_SendMsg_WaterTemperature,curDate_GetMsg_WaterTemperature;

    private MyReceiver_Water_Temperature receiver_Water_Temperature;

    public Dialog_View_WaterTemperature(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent inAllcontent, BootService.MyBinder binder) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        this.InAllContentIs = inAllcontent;
        // contextIs is read once from the weak reference and used from then on; onCreate casts it
        // to Activity, so the dialog must be built with an Activity.
        this.contextIs = reference.get();
        this.view_strIs = view_str;
        this.CreatMain_Socket_Send.init(binder,this.InAllContentIs);
        this.m_Socket_HandlerService = binder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_watert_temperature);

        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();


        LinearLayout OutLayout_by_water_temperature = (LinearLayout)findViewById(R.id.OutLayout_by_water_temperature);
        // The box is 350/768 of the display width and half as tall, e.g. a 1536 px display gives
        // 700×350.
        OutLayout_by_water_temperature.getLayoutParams().width = display.getWidth()*350/768;
        OutLayout_by_water_temperature.getLayoutParams().height = OutLayout_by_water_temperature.getLayoutParams().width * 175 / 350;

        m_Btn_dialog_water_temperature_close = (ImageButton) findViewById(R.id.Btn_dialog_water_temperature_close);
        m_Btn_dialog_water_temperature_close.setOnClickListener(new Btn_dialog_water_temperature_close());

        m_TV_title_water_temperature = (TextView)findViewById(R.id.TV_title_water_temperature);
        m_TV_Val_water_temperature = (TextView)findViewById(R.id.TV_Val_water_temperature);
        m_TV_Val_water_temperature.getPaint().setFakeBoldText(true);
        //拉糙一點
        m_progressBar_water_temperature = (ProgressBar)findViewById(R.id.progressBar_water_temperature);

        m_TV_Val_water_temperature.setText("0");
        // Setting 1 and then 0 makes the final call a real change, even if the bar already held 0.
        m_progressBar_water_temperature.setProgress(1);
        m_progressBar_water_temperature.setProgress(0);

        String dialog_title_name = view_strIs.description;//位置標題(ex:客廳)
        m_TV_title_water_temperature.setText(dialog_title_name);

        try {
            // On the scene-setting screen no request is sent. The stored value for this device is
            // wrapped as "1|value|id;", the format SetLayout parses.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String deviceIDStr = view_strIs.deviceIDs;
                int Index_SituationSet_TypeTag_SituationSet3 = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceIDStr);
                if (Index_SituationSet_TypeTag_SituationSet3!= -1) {
                    SetLayout("1|"+((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(Index_SituationSet_TypeTag_SituationSet3)+"|"+deviceIDStr+";");
                }
            }else{
                // Only the first of the comma-separated device IDs is used, both for the cached
                // message and when matching replies.
                String deviceID = view_strIs.deviceIDs.split(",")[0];
                String _RevDeviceUIMsg = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID);
                SetLayout(_RevDeviceUIMsg);

                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "status");
                // With no status tags, only a toast is shown; no request is sent and no timeout is
                // armed.
                if (tags_address.equals("")){
                    ToastUtil.toast(contextIs,"tags_address = null");
                    return;
                }
                // The request addresses the tags followed by the device ID and a closing ";".
                tags_address = tags_address + deviceID + ";";

                CreatMain_Socket_Send.SendSocketMessage(
                        contextIs,
                        view_strIs.deviceIDs,
                        tags_address,
                        "" + "");
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    TimeCheck_LoadDialogShow_WaterTemperature();
                }
            }
        }catch (Exception e){
        }

    }

    /**
     * super dismisses the dialog; the receiver is then unregistered and any pending timeout is
     * cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onTouchOutside();
        try {
            handler_SocketSend_TimeOut_WaterTemperature.removeCallbacks(runnable_TimeOut_WaterTemperature);
        }catch (Exception e){
        }
    }

    /**
     * 点击dialog外部时注销广播接收器
     */
    protected void onTouchOutside() {
        // The field is cleared even if unregistering throws, so the next onStart registers a new
        // receiver.
        if (receiver_Water_Temperature != null) {
            try{
                contextIs.unregisterReceiver(receiver_Water_Temperature);
            }catch (Exception e){
            }
            receiver_Water_Temperature = null;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }
    /**
     * Event coordinates are relative to the dialog window. The slop widens the edges, e.g. with
     * slop 16 a touch at x=-10 still counts as inside, while x=-20 is outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)|| (x > (decorView.getWidth()+slop))|| (y > (decorView.getHeight()+slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            // Registers only when no receiver is held. Only broadcasts with this action, sent by
            // holders of BootService.BROADCAST_PERMISSION, are delivered.
            if(receiver_Water_Temperature == null) {
                //註冊廣播接收器
                receiver_Water_Temperature = new MyReceiver_Water_Temperature();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Water_Temperature, filter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception e){

        }
    }

    /**
     * Splits the "Swe_sum" extra on ";" and skips segments that don't have exactly three "|"
     * fields. A segment matches when its third field, an ID list, contains the first device ID.
     * Wrapping both sides in commas keeps "B2" from matching "AB2", e.g. ",A1,B2," contains
     * ",B2,". Each match records the receive time and is shown.
     */
    public class MyReceiver_Water_Temperature extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String swe_sum = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_Water_Temperature  收到的指令:" + swe_sum);//取出广播消息
                // The scene-setting screen shows stored values only, so live updates are ignored
                // there.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    return;
                }
                String[] msgs = swe_sum.split(";");
                for (int i = 0; i < msgs.length; i++) {
                    String msg = msgs[i] + ";";
                    if (msg.split("\\|").length != 3) {
                        continue;
                    }
                    String DeviceID_RF = view_strIs.deviceIDs.split(",")[0];
                    if (("," + msg.replace(";", "").split("\\|")[2] + ",").indexOf("," + DeviceID_RF + ",") != -1) {
                        //有這個設備ID,再把OutData去掉";",丟進來
                        curDate_GetMsg_WaterTemperature = new Date(System.currentTimeMillis());
                        SetLayout(msg);
                    }
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Records the send time and restarts the countdown at 5500 ms, so repeated calls leave a
     * single pending check.
     */
    private void TimeCheck_LoadDialogShow_WaterTemperature() {
        try {
            curDate_SendMsg_WaterTemperature = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_WaterTemperature.removeCallbacks(runnable_TimeOut_WaterTemperature);
            handler_SocketSend_TimeOut_WaterTemperature.postDelayed(runnable_TimeOut_WaterTemperature, 5*1000+500);
        }catch (Exception e){

        }
    }

    @NonNull
    private Runnable Runnable_by_WaterTmperature() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (curDate_GetMsg_WaterTemperature != null) {
                        long time_diff = curDate_SendMsg_WaterTemperature.getTime() - curDate_GetMsg_WaterTemperature.getTime();//小的比大的多是負的
                        long sec = time_diff / 1000;
                        //5秒內有回應
                        if (sec < 5) {
                            return;
                        }
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }else{
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                }catch (Exception e){

                }
            }
        };
    }

    /**
     * Any call first dismisses the loading dialog, whatever the message holds. The message is
     * "code|value|ids" with ";" removed. It is dropped unless the first device ID is in the ID
     * field. A value of "Error" or one holding commas gives a toast. An exception in these checks
     * is swallowed and parsing still runs.
     */
    public void SetLayout(String Msg){
        String responseMesaage = Msg;
        responseMesaage = responseMesaage.replace(";", "");

        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if(InAllContentIs.ViewShowDialog_Lodging.isShowing() ){
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        }catch (Exception e){
        }

        try {
            //responseMesaage:訊息類型代碼| 1:周期taggid;2:周期taggid;...|設備ID,設備ID,設備ID;
            if (responseMesaage.equals(""))
                return;
            boolean isNR_by_contain = false;
            //判斷有收到DeviceID
            for (int i=0;i<responseMesaage.split("\\|")[2].split(",").length;i++){
                String DeviceID_RF = responseMesaage.split("\\|")[2].split(",")[i];
                if (DeviceID_RF.equals(view_strIs.deviceIDs.split(",")[0])){
                    //有再往下服去做
                    isNR_by_contain = true;
                    break;
                }
            }
            if (!isNR_by_contain)
                return;

            if (responseMesaage.split("\\|")[1].equals("Error")){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_device_error));
                return;
            }else if (responseMesaage.split("\\|")[1].split(",").length!=1){
                //顯示,代表只能有個embedded
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                return;
            }

        }catch (Exception e){

        }

        try {
            // "-1" leaves the value on screen as it is.
            if (responseMesaage.split("\\|")[1].equals("-1")){
                //MQTT的Response給-1,Keeping歷史數值
                return;
            }

            // The text shows the float, while the bar gets it truncated, e.g. 23.7 shows "23.7"
            // and progress 23. A value that won't parse gives the out_of_range toast with the
            // message appended.
            float waterTMPreal = Float.parseFloat(responseMesaage.split("\\|")[1]);
            m_TV_Val_water_temperature.setText(waterTMPreal+"");
            m_progressBar_water_temperature.setProgress((int)waterTMPreal+1);
            //拉糙一點
            m_progressBar_water_temperature.setProgress((int)waterTMPreal);

        }catch (Exception e){
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range)+responseMesaage);
        }
    }

    /**
     * Restores the main screen's images through InAllContent, then unregisters the receiver and
     * dismisses. Each step runs even if the first one fails.
     */
    class Btn_dialog_water_temperature_close implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            try{
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception e){
            }
            try {
                onTouchOutside();
                dismiss();
            }catch (Exception e){
            }
        }
    }
}
