/*
 * Shows a dialog that controls one fan coil unit: power, operating mode, fan speed and set
 * temperature. Each user action builds a command from a tag template that the bound service
 * supplies, appends the device IDs and sends it through Main_Socket_Send. Outside
 * TypeTag_SituationSet3 it then arms a 5.5 s timer that shows a loading dialog if no reply has
 * arrived. Status replies come in as broadcasts, are filtered by device ID and drawn by SetLayout.
 * SetLayout detaches the radio-group listeners while it changes the checks, so that redrawing a
 * reply does not send a new command. When the host is TypeTag_SituationSet3, the dialog reads
 * stored scene values instead of live status and never arms the timer.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_HvacFcu extends Dialog {

    /**
     * Holds the host only weakly. contextIs below is read from it once in the constructor and kept
     * as a plain strong field.
     */
    private WeakReference<Context> reference;

    /**
     * The host activity. onCreate casts it to Activity, and its simple class name decides between
     * scene mode and live mode throughout the dialog.
     */
    Context contextIs;

    ImageButton m_ImgBtn_Open_hvacfcu;
    ImageView m_Img_off_hvacfcu;
    RelativeLayout m_Linear_Seekbar_hvacfcu;
    LinearLayout m_Linear_bottomUnit_hvacfcu;
    TextView m_TV_bottomUnit2_hvacfcu;
    TextView m_textView_hvacfcu_SeekbarVal;
    TextView m_TV_title_hvacfcu;
    ImageButton m_Btn_dialog_HvacFcu_close;
    TextView m_TV_ReturnAir;



    RadioGroup m_radio_mode;
    RadioGroup m_radio_fan;
    SeekHvacfcu m_seek_hvacfcu;

    /**
     * Describes the controlled device. deviceIDs may be a comma list, in which case incoming
     * status is matched only against its first entry.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;

    /**
     * Set each time a matching broadcast arrives. The timeout runnable compares it with
     * curDate_SendMsg_HvacFcu to decide whether the last command went unanswered.
     */
    Date curDate_GetMsg_HvacFcu;
    Date curDate_SendMsg_HvacFcu;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    private MyReceiver_HvacFcu receiver_HvacFcu;
    /**
     * Created on the thread that constructs the dialog, so the timeout runnable runs on that
     * thread's looper.
     */
    private Handler handler_SocketSend_TimeOut_HvacFcu = new Handler();
    private Runnable runnable_TimeOut_HvacFcu;
    BootService.MyBinder m_Socket_HandlerService;



    /**
     * Stores the collaborators and hands the service binder to Main_Socket_Send before any command
     * can be sent. All view lookups wait until onCreate.
     */
    public Dialog_View_HvacFcu(@NonNull Context context, InAllContent.LOCATIONS_STR view_strIs, InAllContent InAllContent_this, BootService.MyBinder Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs = InAllContent_this;
        contextIs = reference.get();
        this.view_strIs = view_strIs;
        CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentIs);
        this.m_Socket_HandlerService = Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hvacfcu);

        // size the dialog relative to the screen width
        WindowManager windowManager = ((Activity)contextIs).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        LinearLayout OutLayout = (LinearLayout)findViewById(R.id.OutLayout_by_hvacfcu);
        LayoutParams layoutParams = OutLayout.getLayoutParams();
        // Width is 350/768 of the screen width and height keeps a 350:520 ratio. For example, a
        // 1536 px wide display gives 700 px by 1040 px.
        layoutParams.width = (int) (display.getWidth()*350/768);
        layoutParams.height = OutLayout.getLayoutParams().width*520/350;

        m_Linear_Seekbar_hvacfcu = (RelativeLayout) findViewById(R.id.Linear_Seekbar_hvacfcu);
        m_Img_off_hvacfcu = (ImageView) findViewById(R.id.Img_off_hvacfcu);
        m_Linear_bottomUnit_hvacfcu = (LinearLayout) findViewById(R.id.Linear_bottomUnit_hvacfcu);
        m_TV_bottomUnit2_hvacfcu = (TextView) findViewById(R.id.TV_bottomUnit2_hvacfcu);
        m_TV_title_hvacfcu = (TextView) findViewById(R.id.TV_title_hvacfcu);

        m_ImgBtn_Open_hvacfcu = (ImageButton) findViewById(R.id.ImgBtn_Open_hvacfcu);
        m_ImgBtn_Open_hvacfcu.setOnClickListener(Open());
        // Height is only known after layout, so the padding is applied in a posted runnable. A
        // zero height leaves the padding unchanged.
        m_ImgBtn_Open_hvacfcu.post(new Runnable() {
            @Override
            public void run() {
                int haight = m_ImgBtn_Open_hvacfcu.getHeight();
                if (haight != 0) {
                    m_ImgBtn_Open_hvacfcu.setPadding(0, haight / 3, 0, haight / 3);
                }
            }
        });

        String description = view_strIs.description;
        m_TV_title_hvacfcu.setText(description);

        m_radio_mode = (RadioGroup) findViewById(R.id.radio_mode);

        // Reads the mode group's height after layout and, when it is non-zero, applies a third of
        // it as top and bottom padding on the open button.
        m_radio_mode.post(new Runnable() {
            @Override
            public void run() {
                int haight = m_radio_mode.getHeight();
                if (haight != 0) {
                    m_ImgBtn_Open_hvacfcu.setPadding(0, haight / 3, 0, haight / 3);
                }
            }
        });

        ((RadioButton) m_radio_mode.findViewById(R.id.cool_mode1)).setChecked(true);
        ((RadioButton) m_radio_mode.findViewById(R.id.cool_mode2)).setChecked(true);
        ((RadioButton) m_radio_mode.findViewById(R.id.cool_mode3)).setChecked(true);
        ((RadioButton) m_radio_mode.findViewById(R.id.cool_mode4)).setChecked(true);
        ((RadioButton) m_radio_mode.findViewById(R.id.cool_modeclose)).setChecked(true);

        final RadioButton Rbtn_1 = (RadioButton)findViewById(R.id.cool_mode1);
        final RadioButton Rbtn_2 = (RadioButton)findViewById(R.id.cool_mode2);
        final RadioButton Rbtn_3 = (RadioButton)findViewById(R.id.cool_mode3);
        final RadioButton Rbtn_4 = (RadioButton)findViewById(R.id.cool_mode4);
        // scale paddings and icons of the mode buttons to their measured height
        Rbtn_4.post(new Runnable() {
            @Override
            public void run() {
                Rbtn_1.setPadding(0,13*Rbtn_4.getHeight()/70,0,0);
                Rbtn_2.setPadding(0,13*Rbtn_4.getHeight()/70,0,0);
                Rbtn_3.setPadding(0,13*Rbtn_4.getHeight()/70,0,0);
                Rbtn_4.setPadding(0,13*Rbtn_4.getHeight()/70,0,0);
                Rbtn_1.setCompoundDrawablePadding(-(6*Rbtn_4.getHeight()/70));
                Rbtn_2.setCompoundDrawablePadding(-(6*Rbtn_4.getHeight()/70));
                Rbtn_3.setCompoundDrawablePadding(-(6*Rbtn_4.getHeight()/70));
                Rbtn_4.setCompoundDrawablePadding(-(6*Rbtn_4.getHeight()/70));

                Drawable drawable1 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode1);
                drawable1.setBounds(1, 1,(int)(20*Rbtn_4.getHeight()/70), (int)(20*Rbtn_4.getHeight()/70));
                Rbtn_1.setCompoundDrawables(null, drawable1, null, null);

                Drawable drawable2 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode2);
                drawable2.setBounds(1, 1, (int)(20*Rbtn_4.getHeight()/70), (int)(20*Rbtn_4.getHeight()/70));
                Rbtn_2.setCompoundDrawables(null, drawable2, null, null);

                Drawable drawable3 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode3);
                drawable3.setBounds(1, 1, (int)(20*Rbtn_4.getHeight()/70), (int)(20*Rbtn_4.getHeight()/70));
                Rbtn_3.setCompoundDrawables(null, drawable3, null, null);

                Drawable drawable4 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode5);
                drawable4.setBounds(1, 1, (int)(20*Rbtn_4.getHeight()/70), (int)(20*Rbtn_4.getHeight()/70));
                Rbtn_4.setCompoundDrawables(null, drawable4, null, null);

            }
        });
        m_radio_fan = (RadioGroup) findViewById(R.id.radio_fan);

        ((RadioButton) m_radio_fan.findViewById(R.id.radio1)).setChecked(false);
        ((RadioButton) m_radio_fan.findViewById(R.id.radio2)).setChecked(false);
        ((RadioButton) m_radio_fan.findViewById(R.id.radio3)).setChecked(false);
        ((RadioButton) m_radio_fan.findViewById(R.id.radioauto)).setChecked(false);

        m_radio_mode.setOnCheckedChangeListener(mode_listener);
        m_radio_fan.setOnCheckedChangeListener(fan_listener);

        m_TV_ReturnAir = (TextView) findViewById(R.id.TV_ReturnAir);
        m_textView_hvacfcu_SeekbarVal = (TextView) findViewById(R.id.textView_hvacfcu_SeekbarVal);
        m_textView_hvacfcu_SeekbarVal.getPaint().setFakeBoldText(true);

        m_Btn_dialog_HvacFcu_close = (ImageButton) findViewById(R.id.Btn_dialog_HvacFcu_close);
        m_Btn_dialog_HvacFcu_close.setOnClickListener(new Btn_dialog_HvacFcu_close());

        m_seek_hvacfcu = (SeekHvacfcu) findViewById(R.id.seek_hvacfcu);
        // Gives the seek view the mode group and the value label. It then starts in its closed
        // state until a status message or the open button says otherwise.
        m_seek_hvacfcu.SetInit(m_radio_mode, m_textView_hvacfcu_SeekbarVal);
        m_seek_hvacfcu.setOnTouchListener(new seek_hvacfcu_touch_listener());
        m_seek_hvacfcu.SetSeekBarBtn_Close();

        // Chooses the first rendering. In scene mode it uses the stored scene value for this
        // device if there is one, and otherwise sends a close command. In live mode it draws the
        // last status the service cached for the device. Any exception leaves the controls in
        // their initial closed look.
        try {
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String deviceids = view_strIs.deviceIDs;
                int get_indexof = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceids);
                if (get_indexof != -1) {
                    // Wraps the stored value in the same "state|values|ids;" shape a live reply
                    // has, so SetLayout can parse it unchanged.
                    SetLayout("1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(get_indexof) + "|" + deviceids + ";");
                } else {

                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String Send_Message = tags_address + deviceids + ";";
                    // The group id is the template minus its first two characters and its last
                    // character. An 8-character template yields characters 2 through 6.
                    String split = tags_address.substring(2, tags_address.length());
                    String Split_gid = split.substring(0, split.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Send_Message, "" + Split_gid);
                }
            } else {
                String deviceids = view_strIs.deviceIDs;
                String GetSocketBG_Msg = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceids);
                SetLayout(GetSocketBG_Msg);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Works only because Runnable_by_HvacFcu hands back the same instance that was posted.
            // The pending timeout is cancelled and the broadcast receiver is unregistered.
            handler_SocketSend_TimeOut_HvacFcu.removeCallbacks(Runnable_by_HvacFcu());
            onTouchOutside();
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors the arc value into the label on every touch event, but sends a setTemp command only
     * on ACTION_UP. This avoids a command for each drag step.
     */
    class seek_hvacfcu_touch_listener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float value_Raw = m_seek_hvacfcu.getSeekArcVal();

            m_textView_hvacfcu_SeekbarVal.setText("" + value_Raw);
            try {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        String deviceid = view_strIs.deviceIDs;
                        String Value = "" + m_seek_hvacfcu.getSeekArcVal();

                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "setTemp");
                        if(tags_address.equals("")){
                            ToastUtil.toast(contextIs,"tags_address = null");
                            return false;
                        }
                        // Every "?" in the template is replaced by the temperature, as in
                        // setTemp's value 24.0, before the device IDs and ";" are appended. The
                        // group id is cut from the filled template the same way as in onCreate.
                        String Send_Message = tags_address.replace("?", "" + Value) + deviceid + ";";
                        String split = tags_address.replace("?", "" + Value).substring(2, tags_address.replace("?", "" + Value).length());
                        String Split_gid = split.substring(0, split.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Send_Message, "" + Split_gid);


                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_HvacFcu();
                        }

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false leaves the event unconsumed, so the seek view still handles the drag
            // itself.
            return false;
        }
    }

    class Btn_dialog_HvacFcu_close implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                // Lets the main content refresh its device icon before the dialog closes. Failures
                // there do not stop the unregister and dismiss below.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception e) {
            }

            try {
                onTouchOutside();
                dismiss();
            } catch (Exception e) {

            }
        }
    }

    @NonNull
    private View.OnClickListener Open() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    ((RadioButton)m_radio_fan.findViewById(R.id.radioauto)).setChecked(false);
                    // Listeners are detached so that clearing both groups does not fire
                    // mode_listener, which would otherwise see no selection and send a mode
                    // command with value -1.
                    m_radio_mode.setOnCheckedChangeListener(null);
                    m_radio_fan.setOnCheckedChangeListener(null);

                    m_radio_mode.clearCheck();
                    m_radio_fan.clearCheck();

                    m_Img_off_hvacfcu.setVisibility(View.GONE);
                    m_Linear_Seekbar_hvacfcu.setVisibility(View.VISIBLE);
                    m_Linear_bottomUnit_hvacfcu.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu.setTextColor(Color.rgb(255, 255, 255));
                    m_ImgBtn_Open_hvacfcu.setVisibility(View.GONE);
                    m_seek_hvacfcu.SetSeekBarBtn_Open();
                    m_textView_hvacfcu_SeekbarVal.setText("0.0");

                    String deviceid = view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String Send_Message = tags_address + deviceid + ";";
                    String split = tags_address.substring(2, tags_address.length());
                    String Split_gid = split.substring(0, split.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Send_Message, "" + Split_gid);

                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_HvacFcu();
                    }

                    // In scene mode there is no device reply, so the stored scene value, if any,
                    // is drawn right after the open command.
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        int get_indexof = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceid);
                        if (get_indexof != -1) {
                            String get_uimessage = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(get_indexof) + "|" + deviceid + ";";
                            SetLayout(get_uimessage);
                        }
                    }



                    m_radio_mode.setOnCheckedChangeListener(mode_listener);
                    m_radio_fan.setOnCheckedChangeListener(fan_listener);

                } catch (Exception e) {
                    // Reattaches the listeners on failure too. Otherwise the groups would stay
                    // detached and user selections would send nothing.
                    m_radio_mode.setOnCheckedChangeListener(mode_listener);
                    m_radio_fan.setOnCheckedChangeListener(fan_listener);
                }
            }
        };
    }

    /**
     * Only unregisters the receiver. Unregistering a receiver that is not registered throws, and
     * that exception is swallowed here.
     */
    protected void onTouchOutside() {

        if (receiver_HvacFcu != null) {
            try {
                contextIs.unregisterReceiver(receiver_HvacFcu);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside touches unregister the receiver. The touch is still passed on to Dialog, which
        // may dismiss the dialog.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    // true when the touch lies outside the dialog window, allowing for the touch slop
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registers only once per dialog instance, for the "android.intent.action.test" action
            // and only from senders holding BootService.BROADCAST_PERMISSION.
            if (receiver_HvacFcu == null) {
                receiver_HvacFcu = new MyReceiver_HvacFcu();
                IntentFilter mfilter = new IntentFilter();
                mfilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_HvacFcu, mfilter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Receives status broadcasts. The bundle string may hold several ";"-separated messages, and
     * each message is drawn only when its third "|" field lists this device.
     */
    public class MyReceiver_HvacFcu extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String Raw_Msg = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_HvacFcu  收到的指令:" + Raw_Msg);


                // Scene mode shows stored values, so live status is ignored there.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    return;
                }

                String[] split_name = Raw_Msg.split(";");

                for (int i = 0; i < split_name.length; i++) {
                    String get_1Message = split_name[i] + ";";
                    // Keeps only messages with exactly three "|" fields. Re-adding the ";" matches
                    // the form that SetLayout strips.
                    if (get_1Message.split("\\|").length != 3) {
                        continue;
                    }
                    String deviceid = view_strIs.deviceIDs.split(",")[0];
                    // Padding both sides with commas makes the match whole-ID only. ",12,34,"
                    // contains ",34," but not ",3,".
                    int get_indexof = ("," + get_1Message.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceid + ",");
                    if (get_indexof == -1) {
                        continue;
                    }


                    // Recording the arrival time before drawing tells the pending timeout that a
                    // reply came after the last send.
                    curDate_GetMsg_HvacFcu = new Date(System.currentTimeMillis());
                    SetLayout(get_1Message);

                }
            } catch (Exception e) {


            }
        }
    }

    /**
     * Marks the send time and restarts the 5500 ms timeout. Removing first keeps a burst of
     * commands down to one pending check.
     */
    private void TimeCheck_LoadDialogShow_HvacFcu() {


        try {
            curDate_SendMsg_HvacFcu = new Date(System.currentTimeMillis());

            handler_SocketSend_TimeOut_HvacFcu.removeCallbacks(Runnable_by_HvacFcu());
            handler_SocketSend_TimeOut_HvacFcu.postDelayed(Runnable_by_HvacFcu(), 5500);
        } catch (Exception e) {

        }
    }

    @NonNull
    private Runnable Runnable_by_HvacFcu() {
        // one shared instance so that removeCallbacks can cancel a pending timeout
        if (runnable_TimeOut_HvacFcu == null) {
            runnable_TimeOut_HvacFcu = new Runnable() {
                @Override
                public void run() {


                    try {
                        // Shows the loading dialog only while this dialog is showing, and only if
                        // no reply has arrived yet or the last reply is older than the last send.
                        if (curDate_GetMsg_HvacFcu == null) {

                            if (isShowing())
                                InAllContentIs.LoadDialogShow();

                        } else {
                            if ((curDate_SendMsg_HvacFcu.getTime() - curDate_GetMsg_HvacFcu.getTime()) > 0) { //  发送后没回的话

                                if (isShowing())
                                    InAllContentIs.LoadDialogShow();
                            }
                        }
                    } catch (Exception e) {

                    }


                }
            };
        }
        return runnable_TimeOut_HvacFcu;
    }

    /**
     * Reacts to mode changes made by the user; SetLayout and Open detach this listener during
     * their own changes. cool_modeclose switches the UI off and sends "close". Any other mode
     * switches it on and sends "mode" with the chosen value.
     */
    private RadioGroup.OnCheckedChangeListener mode_listener = new RadioGroup.OnCheckedChangeListener() {// 建立监听
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            try {
                if (m_radio_mode.getCheckedRadioButtonId() == R.id.cool_modeclose) {
                    ((RadioButton)m_radio_fan.findViewById(R.id.radioauto)).setChecked(false);
                    String deviceid = view_strIs.deviceIDs;
                    m_ImgBtn_Open_hvacfcu.setVisibility(View.VISIBLE);
                    // The arc is reset to 0 and the groups cleared so that the off state shows no
                    // stale temperature or fan speed.
                    m_seek_hvacfcu.setSeekArcVal(0);
                    m_seek_hvacfcu.SetSeekBarBtn_Close();
                    m_Linear_Seekbar_hvacfcu.setVisibility(View.INVISIBLE);
                    m_Img_off_hvacfcu.setVisibility(View.VISIBLE);
                    m_Linear_bottomUnit_hvacfcu.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_hvacfcu.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_hvacfcu.setTextColor(Color.rgb(104, 108, 114));
                    m_radio_fan.clearCheck();

                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String Send_Message = tags_address + deviceid + ";";
                    String split = tags_address.substring(2, tags_address.length());
                    String Split_gid = split.substring(0, split.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Send_Message, "" + Split_gid);

                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_HvacFcu();
                    }
                } else {

                    m_Linear_Seekbar_hvacfcu.setVisibility(View.VISIBLE);
                    m_Img_off_hvacfcu.setVisibility(View.GONE);
                    m_Linear_bottomUnit_hvacfcu.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu.setTextColor(Color.rgb(255, 255, 255));
                    m_seek_hvacfcu.SetSeekBarBtn_Open();
                    String deviceid = view_strIs.deviceIDs;
                    String value_close = "-1";
                    String value_fan = "-1";
                    // Mode buttons map to device values: mode1 sends 2, mode2 sends 3, mode3 sends
                    // 1 and mode4 sends 0. SetLayout applies the reverse mapping. When nothing is
                    // checked, -1 is sent.
                    switch (m_radio_mode.getCheckedRadioButtonId()) {
                        case R.id.cool_mode1:
                            value_fan = "2";
                            break;
                        case R.id.cool_mode2:
                            value_fan = "3";
                            break;
                        case R.id.cool_mode3:
                            value_fan = "1";
                            break;
                        case R.id.cool_mode4:
                            value_fan = "0";
                            break;
                        // In this branch the checked id is never cool_modeclose, because the outer
                        // if handles that case first.
                        case R.id.cool_modeclose:
                            value_close = "0";
                            break;
                    }

                    // Reached only if value_close was set to "0" in the switch above.
                    if (value_close.equals("0")) { //如果是close modeclose 0
                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                        if(tags_address.equals("")){
                            ToastUtil.toast(contextIs,"tags_address = null");
                            return;
                        }
                        String Send_Message = tags_address + deviceid + ";";
                        String split = tags_address.substring(2, tags_address.length());
                        String Split_gid = split.substring(0, split.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Send_Message, "" + Split_gid);

                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_HvacFcu();
                        }
                    } else { // mode

                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "mode");
                        if(tags_address.equals("")){
                            ToastUtil.toast(contextIs,"tags_address = null");
                            return;
                        }

                        String Send_Message = tags_address.replace("?", "" + value_fan) + deviceid + ";";
                        String split = tags_address.replace("?", "" + value_fan).substring(2, tags_address.replace("?", "" + value_fan).length());
                        String Split_gid = split.substring(0, split.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Send_Message, "" + Split_gid);


                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_HvacFcu();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Reacts to fan speed changes made by the user. While the unit is off, shown by the open
     * button being visible, the selection is cleared with the listener detached and nothing is
     * sent.
     */
    private RadioGroup.OnCheckedChangeListener fan_listener = new RadioGroup.OnCheckedChangeListener() {// 建立监听
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            try {
                if (m_ImgBtn_Open_hvacfcu.getVisibility() == View.VISIBLE) {
                    m_radio_fan.setOnCheckedChangeListener(null);
                    m_radio_fan.clearCheck();
                    m_radio_fan.setOnCheckedChangeListener(fan_listener);
                } else {

                    String deviceid = view_strIs.deviceIDs;
                    String value_fan = "-1";
                    // Fan buttons map radio1 to 3, radio2 to 2, radio3 to 1 and auto to 0, the
                    // same values SetLayout reads back. With nothing checked, for example after
                    // clearCheck, -1 is sent.
                    switch (m_radio_fan.getCheckedRadioButtonId()) {
                        case R.id.radio1:
                            value_fan = "3";
                            break;
                        case R.id.radio2:
                            value_fan = "2";
                            break;
                        case R.id.radio3:
                            value_fan = "1";
                            break;
                        case R.id.radioauto:  //autofan(Fan_speed_setting)
                            value_fan = "0";
                            break;
                    }

                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "fanSpeed");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String Send_Message = tags_address.replace("?", "" + value_fan) + deviceid + ";";
                    String split = tags_address.replace("?", "" + value_fan).substring(2, tags_address.replace("?", "" + value_fan).length());
                    String Split_gid = split.substring(0, split.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Send_Message, "" + Split_gid);

                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_HvacFcu();
                    }
                }
            } catch (Exception e) {
            }
        }


    };

    /**
     * Draws one status message of the form "state|values|ids", where values has five comma fields.
     * Field 0 is power (0 off, 1 on), field 1 is the return-air reading, field 2 is the mode,
     * field 3 is the fan speed and field 4 is the set temperature, with -1 meaning none. Other
     * power values only reattach the listeners.
     */
    public void SetLayout(String GetSocketBG_Msg) {

        GetSocketBG_Msg = GetSocketBG_Msg.replace(";", "");

        try {
            // Any message, even one for another device, closes the loading dialog.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }

        try {
            // An empty message, as from a device with no cached status, leaves the UI unchanged.
            if (GetSocketBG_Msg.equals("")) {
                return;
            }

            boolean test_ONLINE = false;
            // Draws only if this dialog's first device ID is one of the IDs in the third field.
            for (int i = 0; i < GetSocketBG_Msg.split("\\|")[2].split(",").length; i++) {
                if (GetSocketBG_Msg.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    test_ONLINE = true;
                    break;
                }
            }
            if (!test_ONLINE) {
                return;
            }

            // Device-side errors arrive as "Error" in place of the value list.
            if (GetSocketBG_Msg.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            // Exceptions in these checks are swallowed and drawing still goes ahead. A message
            // with fewer than three "|" fields then fails below and shows the out_of_range toast.
            if (GetSocketBG_Msg.split("\\|")[1].split(",").length != 5) { //如果有错误的话
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception e) {

        }

        try {
            String[] Get_StrArray = GetSocketBG_Msg.split("\\|")[1].split(",");

            // Return air is shown only for live devices, because stored scene values carry no real
            // reading.
            if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                m_TV_ReturnAir.setText("" + Get_StrArray[1]);
            }

            // Listeners stay detached while the checks change, so drawing a reply never sends a
            // command back.
            m_radio_mode.setOnCheckedChangeListener(null);
            m_radio_fan.setOnCheckedChangeListener(null);
            if (Get_StrArray[0].equals("0")) {

                m_radio_mode.clearCheck();
                m_radio_fan.clearCheck();
                m_ImgBtn_Open_hvacfcu.setVisibility(View.VISIBLE);
                m_Img_off_hvacfcu.setVisibility(View.VISIBLE);
                m_Linear_Seekbar_hvacfcu.setVisibility(View.INVISIBLE);
                m_Linear_bottomUnit_hvacfcu.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_hvacfcu.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_hvacfcu.setTextColor(Color.rgb(104, 108, 114));
                // Checking cool_modeclose with the listener detached shows the off mode without
                // sending a close command.
                m_radio_mode.check(R.id.cool_modeclose);
                m_seek_hvacfcu.setSeekArcVal(0);
                m_seek_hvacfcu.SetSeekBarBtn_Close();

            } else if (Get_StrArray[0].equals("1")) {

                // The open button is made INVISIBLE rather than GONE, so it keeps its place in the
                // layout while hidden. That also makes fan_listener accept selections.
                m_ImgBtn_Open_hvacfcu.setVisibility(View.INVISIBLE);
                m_Img_off_hvacfcu.setVisibility(View.GONE);
                m_Linear_Seekbar_hvacfcu.setVisibility(View.VISIBLE);
                m_Linear_bottomUnit_hvacfcu.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_hvacfcu.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_hvacfcu.setTextColor(Color.rgb(255, 255, 255));
                m_seek_hvacfcu.SetSeekBarBtn_Open();
                m_textView_hvacfcu_SeekbarVal.setText("0.0");


                if (!Get_StrArray[4].equals("-1")) {
                    double set_temp = Double.parseDouble(Get_StrArray[4]);
                    // The value passes through t+1 before t, so the final call is never a repeat
                    // of the seek view's current value. For "24.5" the label reads 24.5.
                    m_seek_hvacfcu.setProgress(1+(float) set_temp);
                    m_seek_hvacfcu.setProgress((float) set_temp);
                    m_textView_hvacfcu_SeekbarVal.setText("" + set_temp);
                }

                // Reverse of mode_listener's mapping: 0 checks mode4, 1 checks mode3, 2 checks
                // mode1 and 3 checks mode2. Any other value clears the group.
                if (Get_StrArray[2].equals("0")) {
                    m_radio_mode.check(R.id.cool_mode4);
                } else if (Get_StrArray[2].equals("1")) {
                    m_radio_mode.check(R.id.cool_mode3);
                } else if (Get_StrArray[2].equals("2")) {
                    m_radio_mode.check(R.id.cool_mode1);
                } else if (Get_StrArray[2].equals("3")) {
                    m_radio_mode.check(R.id.cool_mode2);
                } else {
                    m_radio_mode.clearCheck();
                }
                // An unknown fan value leaves the fan group's check unchanged.
                if (Get_StrArray[3].equals("3")) {
                    m_radio_fan.check(R.id.radio1);
                } else if (Get_StrArray[3].equals("2")) {
                    m_radio_fan.check(R.id.radio2);
                } else if (Get_StrArray[3].equals("1")) {
                    m_radio_fan.check(R.id.radio3);
                } else if (Get_StrArray[3].equals("0")) { //如果是0 Auto风
                    m_radio_fan.check(R.id.radioauto);
                }
            }

            m_radio_mode.setOnCheckedChangeListener(mode_listener);
            m_radio_fan.setOnCheckedChangeListener(fan_listener);


        } catch (Exception e) {

            // Listeners are restored on failure as well. A malformed value list, such as a
            // non-numeric temperature, is reported together with the raw message.
            m_radio_mode.setOnCheckedChangeListener(mode_listener);
            m_radio_fan.setOnCheckedChangeListener(fan_listener);

            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + GetSocketBG_Msg);
        }
    }


}
