/*
 * Shows a modal on/off panel for one device, keeps its switch in step with the device's reported
 * state, and sends open or close commands through the socket service binder. The constructor
 * stores the host context, the shared InAllContent helper and the binder. onCreate sizes the
 * layout, sets the title and loads the first state from one of three places: the host's situation
 * lists, the service's cached UI message, or a close command it sends. State strings of the form
 * "x|value|ids;" reach SetLayout from those lookups and from MyReceiver_Screen, which onStart
 * registers and the back, outside-touch and close paths unregister. Each toggle sends a command
 * and, outside the situation screen, arms a 5.5-second timer that shows a loading dialog unless a
 * matching reply arrived after the send.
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

public class Dialog_View_Screen extends Dialog {

    /**
     * The handler and runnable together form the reply timeout; the runnable is built once, so
     * removeCallbacks finds the same instance that postDelayed queued.
     */
    private Handler handler_SocketSend_TimeOut_Screen = new Handler();
    private final Runnable runnable_Screen = Runnable_by_Screen();

    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    /**
     * Time of the last broadcast that matched this dialog's device; null means no reply has
     * arrived yet, which the timeout runnable treats as unanswered.
     */
    Date curDate_GetMsg_Screen;
    Date curDate_SendMsg_Screen;

    ImageButton m_Btn_dialog_screen_close;
    Switch m_Switch_screen;
    TextView m_TV_title_screen;
    TextView m_seekbar_text_close_screen;
    TextView m_seekbar_text_open_screen;

    private WeakReference<Context> reference;
    Context contextIs;
    InAllContent InAllContentIs;
    InAllContent.LOCATIONS_STR view_strIs;

    /**
     * Null until onStart registers it; onBackPressed resets it to null so a later onStart
     * registers a fresh one.
     */
    private MyReceiver_Screen receiver_Screen;
    BootService.MyBinder m_Socket_HandlerService;

    public Dialog_View_Screen(@NonNull Context context, InAllContent.LOCATIONS_STR view_str1,InAllContent InAllContentIs,BootService.MyBinder m_Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        this.InAllContentIs = InAllContentIs;
        contextIs = reference.get();
        view_strIs = view_str1;
        // Must run before any SendSocketMessage call, which can happen as early as onCreate.
        CreatMain_Socket_Send.init(m_Socket_HandlerService, InAllContentIs);
        this.m_Socket_HandlerService = m_Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除系統的style
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_screen);

        // The cast requires the dialog to be built with an Activity context, and it sits outside
        // any try.
        Display display = ((Activity)  contextIs).getWindowManager().getDefaultDisplay();

        //子畫面的主要layout
        LinearLayout OutLayout_by_screen = (LinearLayout)findViewById(R.id.OutLayout_by_screen);
        //取得螢幕大小 ，設置update_dialog_main_layout尺寸
        OutLayout_by_screen.getLayoutParams().width  = display.getWidth() * 350/768;
        OutLayout_by_screen.getLayoutParams().height = (OutLayout_by_screen.getLayoutParams().width * 176/350);

        m_seekbar_text_close_screen = (TextView)findViewById(R.id.seekbar_text_close_screen);
        m_seekbar_text_open_screen = (TextView)findViewById(R.id.seekbar_text_open_screen);
        m_Switch_screen = (Switch) findViewById(R.id.Switch_screen);
        m_Btn_dialog_screen_close = (ImageButton)findViewById(R.id.Btn_dialog_screen_close);

        m_Btn_dialog_screen_close.setOnClickListener(new Btn_dialog_screen_close());

        m_Switch_screen.setOnCheckedChangeListener(new Switch_screen_ChangeListener());

        // Deferred until layout, because getWidth and getHeight are still 0 before the switch is
        // measured and the thumb sizing in SetSwitchTrueType/SetSwitchFalseType depends on them; a
        // width of 221 gives a minimum width of 221*211.4/221.4 = 211.
        m_Switch_screen.post(new Runnable(){
            public void run(){
                m_Switch_screen.setSwitchMinWidth((int) (m_Switch_screen.getWidth() * 211.4 / 221.4));

                if (m_Switch_screen.isChecked()) {
                    SetSwitchTrueType();
                } else {
                    SetSwitchFalseType();
                }
            }
        });

        m_TV_title_screen = (TextView)findViewById(R.id.TV_title_screen);

        String tmpDialogTitle = view_strIs.description;
        m_TV_title_screen.setText(tmpDialogTitle);

        //進行連回server讀取現在狀態
        try {
            //點進此畫面時 判斷是否為Situation畫面 並比對Situation裝置
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                //Situation裝置的DeviceID
                String TagDeviceID_Situation = view_strIs.deviceIDs;

                int SituationDeviceIDindex = -1;
                // The full deviceIDs string is looked up, and the value list is read at the same
                // index, so the two situation lists must stay parallel.
                SituationDeviceIDindex = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(TagDeviceID_Situation);
                //有比對到有裝置在Situation就帶當前狀態
                if (SituationDeviceIDindex != -1) {
                    String Situation_tmvalue = (String) ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(SituationDeviceIDindex);
                    // Builds the same "x|value|ids;" shape that SetLayout parses; SetLayout reads
                    // only the value and id fields, so the leading "1" is not used.
                    String Situation_tmvalueUI = "1" + "|" + Situation_tmvalue + "|" + TagDeviceID_Situation + ";";
                    SetLayout(Situation_tmvalueUI);
                    //沒有比對到 代表裝置從未進入Situation動作畫面存UI 發send
                } else {
                    // With no stored situation value, a close command is sent for the device
                    // instead of setting the switch.
                    String topic = "";
                    String OPEN_CLOSE = "close";
                    topic = m_Socket_HandlerService.getDevice_tags(view_strIs, OPEN_CLOSE);
                    if(topic.equals("")){
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String message = topic + TagDeviceID_Situation + ";";
                    // Drops the first two characters and the last one of the topic, so a
                    // ten-character topic yields characters 2 through 8; a topic shorter than
                    // three characters throws, and the catch below absorbs it.
                    String temp_topic = topic.substring(2, topic.length());//去掉發送位址的/r/s
                    String tags_address = temp_topic.substring(0, temp_topic.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, message, "" + tags_address);
                }
            }else{
                //Situation之外
                String TagDeviceID_Situation = view_strIs.deviceIDs;
                // The service's cached message for this device goes through the same parsing as a
                // live broadcast.
                String Situation_tmvalueUI = m_Socket_HandlerService.GetUIMessage_ByDeviceID(TagDeviceID_Situation);
                SetLayout(Situation_tmvalueUI);
            }
        }catch (Exception e){}

    }

    @Override
    public void onBackPressed() {
        // super dismisses the dialog; the receiver is then unregistered and cleared so onStart can
        // register again, and any pending timeout is removed so no loading dialog appears after
        // closing.
        super.onBackPressed();
        onTouchOutside();
        receiver_Screen = null;
        try {
            handler_SocketSend_TimeOut_Screen.removeCallbacks(runnable_Screen);
        } catch (Exception e) {
        }

    }

    /**
     * Shared by the back, outside-touch and close paths; unregistering a receiver that is no
     * longer registered throws IllegalArgumentException, which the catch absorbs.
     */
    protected void onTouchOutside() {
        if (receiver_Screen != null){
            try {
                contextIs.unregisterReceiver(receiver_Screen);
            }catch (Exception e){
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(isOutOfBounds(getContext(), event))
            onTouchOutside();
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The window touch slop widens the bounds: with a slop of 16 and a decor width of 500, x =
        // 510 still counts as inside and x = 517 counts as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            //註冊廣播
            if (receiver_Screen == null) {
                receiver_Screen = new MyReceiver_Screen();
                // 實例化过滤器IntentFilter并设置要过滤的广播
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                // 注册广播
                contextIs.registerReceiver(receiver_Screen, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Stamps the send time and restarts the timer, so rapid toggles leave one pending check, timed
     * from the last toggle.
     */
    private void TimeCheck_LoadDialogShow_Screen() {
        try {
            curDate_SendMsg_Screen = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Screen.removeCallbacks(runnable_Screen);
            handler_SocketSend_TimeOut_Screen.postDelayed(runnable_Screen, 5500);
        } catch (Exception e) {
        }
    }

    @NonNull
    private Runnable Runnable_by_Screen() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (curDate_GetMsg_Screen != null) {
                        // A positive difference means the last reply is older than the last send;
                        // for example, a send at 1000 ms and a reply at 900 ms give 100, so the
                        // loading dialog is shown, while a reply in the same millisecond counts as
                        // answered.
                        long diff_Screen = curDate_SendMsg_Screen.getTime() - curDate_GetMsg_Screen.getTime();

                        if (diff_Screen > 0) {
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

    /**
     * Parses a "x|value|ids" state string after removing every ";" and sets the switch, labels and
     * thumb to match. Any open loading dialog is dismissed first, even when the string is empty or
     * belongs to another device.
     */
    public void SetLayout(String tmpValue) {
        //去除;
        tmpValue = tmpValue.replace(";", "");
        boolean Value_isTagDeviceID = false;
        int TagID_size = 0;
        try {
            if(InAllContentIs.ViewShowDialog_Lodging != null && InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }
        } catch (Exception e) {}

        try {
            if(tmpValue.equals("")){
                return;
            }
            // For "1|1|A,B" with deviceIDs "B,C", the id field splits into A and B; B matches at
            // index 1, so the loop stops with the flag set.
            TagID_size = tmpValue.split("\\|")[2].split(",").length;
            int for_int = 0;
            while (true) {
                if (for_int < TagID_size) {
                    String DeviceID_get = tmpValue.split("\\|")[2].split(",")[for_int];
                    // Only the first of this dialog's comma-separated ids is compared.
                    String DeviceID_check = view_strIs.deviceIDs.split(",")[0];
                    if (DeviceID_get.equals(DeviceID_check)) {
                        Value_isTagDeviceID = true;
                        break;
                    } else {
                        Value_isTagDeviceID = false;
                        for_int++;
                    }
                } else {
                    break;
                }
            }

            if (Value_isTagDeviceID) {
                String Device_Value = tmpValue.split("\\|")[1];
                if (Device_Value.equals("Error")) {
                    ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_device_error));
                    return;
                }
                // A value field holding several comma-separated values, such as "1,0", is rejected
                // with a generic error.
                if(Device_Value.split(",").length != 1){
                    ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                    return;
                }
            }else{
                return;
            }
        }catch (Exception e){}

        try {
            // A value of "-1" leaves the switch exactly as it is.
            if (tmpValue.split("\\|")[1].equals("-1")) {
            } else {

                int value_ByMov = Integer.valueOf(tmpValue.split("\\|")[1]);
                // The listener is detached so that setChecked does not fire
                // Switch_screen_ChangeListener and send a command back to the device; any integer
                // other than 0 or 1 changes nothing and only reattaches it.
                m_Switch_screen.setOnCheckedChangeListener(null);
                if(value_ByMov == 1){
                    SetSwitchTrueType();
                    m_Switch_screen.setChecked(true);
                    m_seekbar_text_open_screen.setTextColor(Color.rgb(154, 134, 240));
                    m_seekbar_text_close_screen.setTextColor(Color.argb(76, 255, 255, 255));
                }else if(value_ByMov == 0){
                    SetSwitchFalseType();
                    m_Switch_screen.setChecked(false);
                    m_seekbar_text_open_screen.setTextColor(Color.argb(76, 255, 255, 255));
                    m_seekbar_text_close_screen.setTextColor(Color.rgb(255, 255, 255));
                }
                m_Switch_screen.setOnCheckedChangeListener(new Switch_screen_ChangeListener());
            }
        } catch (Exception e) {
            // A non-numeric value ends up here through NumberFormatException: the listener is
            // reattached, and the raw string is shown after the out-of-range message.
            m_Switch_screen.setOnCheckedChangeListener(new Switch_screen_ChangeListener());
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + tmpValue);
        }

    }

    /**
     * The thumb is half the switch's minimum width wide and 32/42 of its height tall; a minimum
     * width of 211 and a height of 84 give 105 by 64. The side padding is 5/221 of the width, so a
     * width of 221 gives 5 on each side.
     */
    void SetSwitchTrueType(){
        try {
            int SwitchX = m_Switch_screen.getSwitchMinWidth();
            Bitmap SwitchON = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.do_switch_on_btn)).getBitmap();
            int height_by_value = (m_Switch_screen.getHeight() *10) / 42;
            BitmapDrawable SwitchON_Bmp = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(SwitchON, SwitchX / 2, m_Switch_screen.getHeight() - height_by_value, true));
            m_Switch_screen.setThumbDrawable(SwitchON_Bmp);
            m_Switch_screen.setPadding((m_Switch_screen.getWidth() * 5) / 221, 0, (m_Switch_screen.getWidth() * 5) / 221, 0);
        }catch (Exception e){
        }
    }

    void SetSwitchFalseType(){
        try {
            int SwitchX = m_Switch_screen.getSwitchMinWidth();
            Bitmap SwitchOFF = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn)).getBitmap();
            int height_by_value = (m_Switch_screen.getHeight() * 10) / 42;
            BitmapDrawable SwitchOFF_Bmp = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(SwitchOFF, SwitchX / 2, m_Switch_screen.getHeight() - height_by_value, true));
            m_Switch_screen.setThumbDrawable(SwitchOFF_Bmp);
            m_Switch_screen.setPadding((m_Switch_screen.getWidth() * 5) / 221, 0, (m_Switch_screen.getWidth() * 5) / 221, 0);
        }catch (Exception e){}
    }

    //收發通道
    public class MyReceiver_Screen extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String Swe_sum_SetOnMessageReceived = intent.getExtras().getString("Swe_sum");
                Log.e("e","Dialog_View_Screen  收到的指令:" + Swe_sum_SetOnMessageReceived);
                //固定通道UI
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    return;
                }

                String []Swe_sum_SetOnMessageReceived_split = Swe_sum_SetOnMessageReceived.split(";");

                for(int for_int = 0;for_int < Swe_sum_SetOnMessageReceived_split.length;for_int++){
                    // The ";" is added back because SetLayout strips it; only pieces with exactly
                    // three "|" fields are handled.
                    String fix_Swe_sum_SetOnMessageReceived = Swe_sum_SetOnMessageReceived_split[for_int] + ";";
                    if(fix_Swe_sum_SetOnMessageReceived.split("\\|").length == 3){
                        String DeviceID_get = ""; //狀況發來的DeviceID
                        String DeviceID_check = ""; //dialog自己的DeviceID

                        DeviceID_get = fix_Swe_sum_SetOnMessageReceived.split("\\|")[2];

                        DeviceID_check = view_strIs.deviceIDs.split(",")[0];

                        // Wrapping both sides in commas makes the match whole-id only: ids "5,12"
                        // become ",5,12,", which contains ",12," but would not match an id of "2".
                        int index = ("," + DeviceID_get.replace(";", "") + ",").indexOf("," + DeviceID_check + ",");

                        //如果廣播接收到的指令裝置ID是dialog的裝置ID才更改UI
                        if(index != -1) {
                        }else{
                            continue;
                        }
                        // The receive time is stamped before SetLayout runs, so the timeout counts
                        // the reply even if SetLayout rejects its value.
                        curDate_GetMsg_Screen = new Date(System.currentTimeMillis());
                        SetLayout(fix_Swe_sum_SetOnMessageReceived);
                    }else{
                        continue;
                    }
                }
            }catch (Exception e){}
        }
    }

    class Btn_dialog_screen_close implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try {
                // Kept in its own try so that a failure here still lets the dialog unregister and
                // close.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception e1){}
            try {
                onTouchOutside();
                Dialog_View_Screen.this.dismiss();
            }catch (Exception e2){}
        }
    }

    class Switch_screen_ChangeListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                String topic = "";
                String DeviceID = view_strIs.deviceIDs;
                if(b){
                    SetSwitchTrueType();
                    m_seekbar_text_open_screen.setTextColor(Color.rgb(154, 134, 240));
                    m_seekbar_text_close_screen.setTextColor(Color.argb(76, 255, 255, 255));

                    //銜接設備主型態/次型態
                    String OPEN_CLOSE = "open";
                    topic = m_Socket_HandlerService.getDevice_tags(view_strIs, OPEN_CLOSE);
                    if(topic.equals("")){
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    // The message carries the full deviceIDs list, while the address comes only
                    // from the trimmed topic.
                    String message = topic + DeviceID + ";";

                    String temp_topic = topic.substring(2,topic.length());//去掉發送位址的/r/s
                    String tags_address = temp_topic.substring(0,temp_topic.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,message,""+tags_address);
                    // The situation screen gets no reply timeout, since its receiver ignores
                    // broadcasts.
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Screen();
                    }
                }else{
                    SetSwitchFalseType();
                    m_seekbar_text_open_screen.setTextColor(Color.argb(76, 255, 255, 255));
                    m_seekbar_text_close_screen.setTextColor(Color.rgb(255, 255, 255));

                    //銜接設備主型態/次型態
                    String OPEN_CLOSE = "close";
                    topic = m_Socket_HandlerService.getDevice_tags(view_strIs, OPEN_CLOSE);
                    if(topic.equals("")){
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String message = topic + DeviceID + ";";
                    String temp_topic = topic.substring(2,topic.length());//去掉發送位址的/r/s
                    String tags_address = temp_topic.substring(0,temp_topic.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,message,""+tags_address);
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Screen();
                    }
                }
            }catch (Exception e){
                // Any other failure in either branch, such as a topic too short to trim, ends here
                // with a generic error toast.
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
            }
        }
    }
}
