/*
 * Shows one air-quality sensor in a sized dialog that is fed by socket status messages. On
 * creation it paints the status the bound service has cached for the device. Unless it was opened
 * from TypeTag_SituationSet3, it then asks for a fresh status through Main_Socket_Send. onStart
 * registers MyReceiver_Air for the "android.intent.action.test" broadcast, and each matching
 * status entry in its "Swe_sum" extra goes to SetLayout, which parses a "value,level" pair and
 * picks the background, text and colour for levels 1 to 6. Back, the close button and touches
 * outside unregister the receiver.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Built from the hosting context, the location entry whose description becomes the title and whose
 * deviceIDs name the sensor, the shared InAllContent state, and the binder used both for cached
 * status and for requests.
 */
public class Dialog_View_Sensor_Air extends Dialog {
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    Context contextIs;
    private WeakReference<Context> reference;
    ImageButton m_Btn_dialog_sensor_air_close;
    private MyReceiver_Air receiver_Air;
    TextView m_tv_value_by_sensor_air;
    TextView m_tv_content_by_sensor_air;
    TextView m_sensor_air_title;
    LinearLayout m_Linear_bg ;
    Main_Socket_Send CreatMain_Socket_Send=new Main_Socket_Send();
    BootService.MyBinder m_Socket_HandlerService;
    public Dialog_View_Sensor_Air(@NonNull Context context, InAllContent.LOCATIONS_STR view_str,InAllContent InAllContentG,BootService.MyBinder m_Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs=InAllContentG;
        // contextIs is read from the weak reference once here, so the dialog holds the context
        // strongly through this field for its whole lifetime.
        contextIs=reference.get();
        view_strIs=view_str;
        //還原成主頁發送
        CreatMain_Socket_Send.init(m_Socket_HandlerService,InAllContentIs);
        this.m_Socket_HandlerService=m_Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//將標題列去除
        setContentView(R.layout.dialog_sensor_air);

        // The context must be an Activity; any other context makes this cast throw before any view
        // is set up.
        Display display =((Activity)contextIs).getWindowManager().getDefaultDisplay();
        m_Linear_bg=(LinearLayout) findViewById(R.id.Linear_bg);
        // Width is 350/768 of the display width and height keeps a 350:180 ratio, with integer
        // truncation; a 1536-pixel-wide display gives 700 by 360.
        m_Linear_bg.getLayoutParams().width = display.getWidth() *350/768;
        m_Linear_bg.getLayoutParams().height = m_Linear_bg.getLayoutParams().width*180/350;

        m_sensor_air_title=(TextView)findViewById(R.id.sensor_air_title);
        m_Btn_dialog_sensor_air_close=(ImageButton)findViewById(R.id.Btn_dialog_sensor_air_close);
        m_Btn_dialog_sensor_air_close.setOnClickListener(new Btn_dialog_sensor_air_close());
        m_tv_content_by_sensor_air=(TextView)findViewById(R.id.tv_content_by_sensor_air);
        m_tv_value_by_sensor_air=(TextView)findViewById(R.id.tv_value_by_sensor_air);
        String text=view_strIs.description;
        m_sensor_air_title.setText(text);

        //確認是否為所有設定頁打開
        try{
            // Opened from TypeTag_SituationSet3, the dialog shows only its title and sends
            // nothing. Otherwise the service's last cached status is painted first, so values
            // appear before any reply arrives.
            if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){

                String deviceIDs_tmp = view_strIs.deviceIDs;
                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceIDs_tmp));
                // An empty tag string only raises a toast and nothing is sent; otherwise the full
                // deviceIDs string and a closing ';' are appended to form the request.
                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "status");
                if (tags_address.equals("")) {
                    ToastUtil.toast(contextIs, "tags_address = null");
                } else {
                    tags_address += deviceIDs_tmp + ";";
                    //還原成主頁發送
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_address, "");
                }
            }
        }catch (Exception e){}

    }
    @Override
    public void onBackPressed() {
        // Unregistering and then clearing receiver_Air before the default back handling lets a
        // later onStart register a fresh receiver.
        onTouchOutside();
        receiver_Air = null;
        super.onBackPressed();
    }
    /**
     * Unregisters the status receiver if one is held, and swallows the exception that
     * unregistering an unregistered receiver raises; receiver_Air itself is not cleared here.
     */
    protected void onTouchOutside() {
        if (receiver_Air != null) {
            try {
                contextIs.unregisterReceiver(receiver_Air);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the dialog window stops status updates before the default touch handling
        // runs.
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

        // Coordinates are relative to the dialog window, so a point counts as outside only past
        // the decor view's edges by more than the system touch slop; with a slop of 16, x = -20 is
        // outside and x = -10 is not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The null check keeps onStart from registering a second receiver while one is still
            // held.
            if(receiver_Air==null) {

                receiver_Air = new MyReceiver_Air();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Only senders holding BootService.BROADCAST_PERMISSION reach this receiver, and
                // the null handler makes onReceive run on the main thread, where it may update
                // views.
                contextIs.registerReceiver(receiver_Air, filter, BootService.BROADCAST_PERMISSION, null);
            }

        } catch (Exception e) {
        }
    }
    /**
     * Handles one status entry of the form "a|value,level|id1,id2". For example, "x|42,2|5,7;"
     * becomes "x|42,2|5,7", which matches when the dialog's first device ID is 5; 42 is then shown
     * and level 2 selects the second background, text and colour.
     */
    public void SetLayout(String Get_message) {
        Get_message=Get_message.replace(";","");
        try { //確認讀取資料是否有關閉
            // Any non-empty entry reaching this method, matching or not, first dismisses the
            // shared loading dialog.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }
        try {
            if (Get_message.equals("")) {
                return;
            }
            //判斷相同
            boolean check_status=false;
            // The entry is used only if its third field lists this dialog's first device ID
            // exactly; otherwise the method returns and the view is left unchanged.
            for(int i=0;i<Get_message.split("\\|")[2].split(",").length;i++){
                if(Get_message.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])){
                    check_status=true;
                    break;

                }else {
                    check_status=false;
                }
            }
            if(check_status==false){
                return;
            }
            //是否錯誤，若為錯誤直接離開
            if (Get_message.split("\\|")[1].equals("Error")) {
                    // An "Error" value field means the device reported a fault, and a value field
                    // that does not have exactly two comma-separated parts gets a generic error
                    // toast.
                    ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }else if(Get_message.split("\\|")[1].split(",").length!=2){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                return;
            }

        } catch (Exception e) {
        }
        // An exception in the checks above, such as an entry with fewer than three fields, is
        // swallowed, and this parsing block still runs.
        try {

            // A value field of exactly "-1" means no reading, and the view keeps its previous
            // state.
            if(Get_message.split("\\|")[1].equals("-1")){
                    return;
            }
            // Both parts must parse as integers; a failure jumps to the catch below, which toasts
            // the raw entry.
            int value=Integer.valueOf(Get_message.split("\\|")[1].split(",")[0]);
            int value_state=Integer.valueOf(Get_message.split("\\|")[1].split(",")[1]);
            m_tv_value_by_sensor_air.setText(""+value);
            // Levels 1 to 6 each set a matching background, descriptive string and value colour.
            // Any other level keeps the previous background but still shows the new number, and
            // raises an out-of-range toast containing the entry.
            if(value_state==1){
                m_Linear_bg.setBackgroundResource(R.mipmap.sensor_pm25_1_win);
                m_tv_content_by_sensor_air.setText(contextIs.getString(R.string.air_by_50));
                m_tv_value_by_sensor_air.setTextColor(Color.parseColor("#b8e986"));
            }else if(value_state==2){
                m_Linear_bg.setBackgroundResource(R.mipmap.sensor_pm25_2_win);
                m_tv_content_by_sensor_air.setText(contextIs.getString(R.string.air_by_100));
                m_tv_value_by_sensor_air.setTextColor(Color.parseColor("#f1de75"));
            }else if(value_state==3){
                m_Linear_bg.setBackgroundResource(R.mipmap.sensor_pm25_3_win);
                m_tv_content_by_sensor_air.setText(contextIs.getString(R.string.air_by_150));
                m_tv_value_by_sensor_air.setTextColor(Color.parseColor("#edba7a"));
            }else if(value_state==4){
                m_Linear_bg.setBackgroundResource(R.mipmap.sensor_pm25_4_win);
                m_tv_content_by_sensor_air.setText(contextIs.getString(R.string.air_by_200));
                m_tv_value_by_sensor_air.setTextColor(Color.parseColor("#dd7b98"));
            }else if(value_state==5){
                m_Linear_bg.setBackgroundResource(R.mipmap.sensor_pm25_5_win);
                m_tv_content_by_sensor_air.setText(contextIs.getString(R.string.air_by_300));
                m_tv_value_by_sensor_air.setTextColor(Color.parseColor("#ca8ad5"));
            }else if(value_state==6){
                m_Linear_bg.setBackgroundResource(R.mipmap.sensor_pm25_6_win);
                m_tv_content_by_sensor_air.setText(contextIs.getString(R.string.air_by_301));
                m_tv_value_by_sensor_air.setTextColor(Color.parseColor("#ac3264"));
            }else {
                ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+Get_message);
            }

        }catch(Exception e){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+Get_message);
        }


    }
    /**
     * Closing resets the main page's tile through InAllContent, then unregisters and dismisses.
     * Each step swallows its own exceptions, so a failed reset still closes the dialog.
     */
    class Btn_dialog_sensor_air_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //還原格子為設定
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception ex) {
            }
            try {
                onTouchOutside();
                Dialog_View_Sensor_Air.this.dismiss();
            } catch (Exception ex) {

            }
        }
    }
    /**
     * Receives the service's status broadcasts. Its "Swe_sum" extra holds ';'-separated entries,
     * and each entry with exactly three '|' fields is passed to SetLayout when its ID list
     * contains the dialog's first device ID.
     */
    public class MyReceiver_Air extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                Bundle bundle=intent.getExtras();
                String GetSweSum = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_Sensor_Air  收到的指令:" + GetSweSum);

                //確認是否為所有設定頁打開
                try{
                // When the dialog was opened from TypeTag_SituationSet3, broadcasts still arrive
                // but are ignored.
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    return;
                }


                String[] GetMsgmen = GetSweSum.split(";");
                for (int i = 0; i < GetMsgmen.length; i++) {

                    // The ';' removed by split is put back here; SetLayout strips it again.
                    String device_status_msg_Main = GetMsgmen[i] + ";";
                    if(device_status_msg_Main.split("\\|").length==3) {
                        String deviceIDs_tmp = Dialog_View_Sensor_Air.this.view_strIs.deviceIDs;
                        deviceIDs_tmp = deviceIDs_tmp.split(",")[0];
                        // Wrapping both the ID list and the ID in commas matches whole IDs only:
                        // ",5,7," contains ",5," but not ",57,".
                        if (("," + device_status_msg_Main.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceIDs_tmp + ",") != -1) {

                            SetLayout(device_status_msg_Main);
                        }
                    }

                }}catch(Exception e){
                }
            } catch (Exception e) {
            }
        }
    }

}
