/*
 * Shows a dialog that controls one small fan device through an open button, a mode radio group
 * with a close option, and an arc seek bar for fan speed. Each user action fills a command
 * template from the bound service's getDevice_tags, appends the device ID, and sends the result
 * through Main_Socket_Send. Outside a TypeTag_SituationSet3 owner, each send also starts a 5.5
 * second timer that shows the shared loading dialog if no matching reply has arrived since that
 * send. Replies arrive as broadcasts, are split into records and are passed to SetLayout, which
 * parses "x|onOff,speed,mode|ids" and redraws the controls. onStart registers the receiver on the
 * owning context, and back, close and outside touches unregister it.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_DemoSmallFan extends Dialog {

    //Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    /**
     * Holds the owner context weakly, but contextIs below is read from it once in the constructor
     * and keeps its own reference. All toasts, receiver registration and TypeTag_SituationSet3
     * checks go through contextIs.
     */
    private WeakReference<Context> reference;
    Context contextIs;

    /**
     * Bound service used for two things: looking up command templates by kind ("open", "close",
     * "mode", "fanSpeed") and, on create, the cached UI message for a device.
     */
    BootService.MyBinder m_Socket_HandlerService;
    /**
     * Every command leaves through this sender; the constructor must call init on it before any
     * send.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    InAllContent InAllContentIs;

    /**
     * Describes the controlled device. description becomes the title, and deviceIDs may be a comma
     * list of which only the first ID is used for reply matching.
     */
    InAllContent.LOCATIONS_STR view_strIs;

    RelativeLayout m_Linear_Seekbar_demosmallfan;
    ImageView m_Img_off_demosmallfan;
    SeekDemoSmallFan m_seek_demosmallfan;

    RadioGroup m_radio_type_demosmallfan;
    ImageButton m_Btn_dialog_demosmallfan_close;
    ImageButton m_ImgBtn_Open_demosmallfan;
    TextView m_TV_demosmallfan_Val;

    TextView m_TV_show_co2_by_demosmallfan;

    TextView m_TV_title_demosmallfan;

    //--------------確認通訊方面--------------
    Date curDate_SendMsg_DemoSmallFan;
    /**
     * Time of the last reply that matched this device. The timeout runnable compares it with the
     * send time to decide whether the last command went unanswered.
     */
    Date curDate_GetMsg_DemoSmallFan;
    private MyReceiver_DemoSmallFan receiver_DemoSmallFan;
    //--------------確認通訊方面--------------

    public Dialog_View_DemoSmallFan(@NonNull Context context , InAllContent.LOCATIONS_STR strIs , InAllContent strControl_DemoSmallFan , BootService.MyBinder servicee) {
        // The dialog style is passed to the base Dialog; all fields are set here so that onCreate
        // and the listeners can use them.
        super(context , R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = strControl_DemoSmallFan;
        contextIs = reference.get();
        view_strIs = strIs;
        CreatMain_Socket_Send.init(servicee , InAllContentIs);
        m_Socket_HandlerService = servicee;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_demosmallfan);

        m_Btn_dialog_demosmallfan_close = findViewById(R.id.Btn_dialog_demosmallfan_close);
        m_Btn_dialog_demosmallfan_close.setOnClickListener(new Btn_dialog_demosmallfan_close());

        m_TV_title_demosmallfan = findViewById(R.id.TV_title_demosmallfan);

        m_seek_demosmallfan = findViewById(R.id.seek_demosmallfan);
        m_Img_off_demosmallfan = findViewById(R.id.Img_off_demosmallfan);
        m_Linear_Seekbar_demosmallfan = findViewById(R.id.Linear_Seekbar_demosmallfan);

        m_ImgBtn_Open_demosmallfan = findViewById(R.id.ImgBtn_Open_demosmallfan);
        m_TV_demosmallfan_Val = findViewById(R.id.TV_demosmallfan_Val);
        m_radio_type_demosmallfan = findViewById(R.id.radio_type_demosmallfan);

        //Radio調整
        ((RadioButton) m_radio_type_demosmallfan.findViewById(R.id.mode_demosmallfan1)).setChecked(true);
        ((RadioButton) m_radio_type_demosmallfan.findViewById(R.id.mode_demosmallfan2)).setChecked(true);
        ((RadioButton) m_radio_type_demosmallfan.findViewById(R.id.mode_demosmallfan3)).setChecked(true);
        ((RadioButton) m_radio_type_demosmallfan.findViewById(R.id.mode_demosmallfan_close)).setChecked(true);

        m_radio_type_demosmallfan.setOnCheckedChangeListener(mode_listener);

        m_ImgBtn_Open_demosmallfan.setOnClickListener(Open());

        // Gives the seek view the radio group and value label to work with; the open or closed
        // state is then set by SetSeekBarBtn_Close or SetSeekBarBtn_Open calls.
        m_seek_demosmallfan.SetInit(m_radio_type_demosmallfan , m_TV_demosmallfan_Val);
        m_seek_demosmallfan.setOnTouchListener(new seek_demosmallfan_touch_listener());
        m_seek_demosmallfan.SetSeekBarBtn_Close();

        m_TV_demosmallfan_Val.setText("0");
        m_TV_show_co2_by_demosmallfan = findViewById(R.id.TV_show_co2_by_demosmallfan);

        String strControl = view_strIs.description;
        m_TV_title_demosmallfan.setText(strControl);

        //獲取資料
        try {
            // In the situation-set screen, no live state is read. The stored value from that
            // screen's parallel ID and value lists is wrapped as "1|value|id;" so SetLayout can
            // parse it like a reply. If the ID is absent, a close command is sent instead, and no
            // timeout is started.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String deviceID = view_strIs.deviceIDs;
                int posTSituationSet = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID);
                if (posTSituationSet != -1) {
                    SetLayout("1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(posTSituationSet) + "|" + deviceID + ";");
                } else {
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs , "close");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs , "tags_address = null");
                        return;
                    }
                    String send_str = tags_address + deviceID + ';';
                    // The topic is the template minus its first two characters and its last one.
                    // For example, a template "xyTOPIC," gives mes "TOPIC," and topic "TOPIC".
                    String mes = tags_address.substring(2 , tags_address.length());
                    String topic = mes.substring(0 , mes.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs , view_strIs.deviceIDs , send_str , topic + "");
                }
            } else {
                // Outside the situation-set screen, the service's cached message for the first
                // device ID is rendered, for example "1|0,58,0;".
                String deviceID = view_strIs.deviceIDs.split(",")[0];
                String s = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID); //1|0,58,0;
                SetLayout(s);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The base call cancels the dialog. The receiver is then unregistered and nulled so that
        // the next onStart registers a fresh one, and any pending timeout is dropped.
        super.onBackPressed();
        onTouchOutside();
        receiver_DemoSmallFan = null;
        try {
            handler_SocketSend_TimeOut_DemoSmallFan.removeCallbacks(runnable_SocketSend_TimeOut_DemoSmallFan);
        } catch (Exception e) {
        }
    }

    @NonNull
    private View.OnClickListener Open() {
        // Hides the open button and puts the seek view in its open state, while the off image
        // stays visible and the speed row stays hidden. It then sends the "open" template with the
        // device ID appended.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    m_ImgBtn_Open_demosmallfan.setVisibility(View.GONE);
                    m_seek_demosmallfan.SetSeekBarBtn_Open();
                    m_TV_demosmallfan_Val.setText("0");
                    m_Img_off_demosmallfan.setVisibility(View.VISIBLE);
                    m_Linear_Seekbar_demosmallfan.setVisibility(View.GONE);

                    String deviceID = view_strIs.deviceIDs;
                    String tagsMode = m_Socket_HandlerService.getDevice_tags(view_strIs , "open");
                    if (tagsMode.equals("")) {
                        ToastUtil.toast(contextIs , "tags_address = null");
                        return;
                    }
                    String send_str = tagsMode + deviceID + ';';
                    String mes = tagsMode.substring(2 , tagsMode.length());
                    String topic = mes.substring(0 , mes.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs , view_strIs.deviceIDs , send_str , topic + "");

                    // The reply timer is skipped in TypeTag_SituationSet3 because that screen's
                    // receiver ignores broadcasts, so the timer could never be satisfied.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_DemoSmallFan();
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    //背後觸發
    protected void onTouchOutside() {
        // Unregistration errors, such as a receiver that is already unregistered, are swallowed,
        // so this can be called from back, close and outside touches in any order.
        if (receiver_DemoSmallFan != null) {
            try {
                contextIs.unregisterReceiver(receiver_DemoSmallFan);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext() , event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the dialog window, so anything negative or past the decor
     * size counts as outside, with slop as tolerance. For example, with a slop of 16, x = -20 is
     * outside and x = -10 is not.
     */
    private boolean isOutOfBounds(Context context , MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    //-------------------以下：在我不需要操作的時候關閉-------------------
    @Override
    protected void onStart() {
        super.onStart();
        try {
            //註冊廣播
            if (receiver_DemoSmallFan == null) {
                receiver_DemoSmallFan = new MyReceiver_DemoSmallFan();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                if (Build.VERSION.SDK_INT >= 33) {
                    contextIs.registerReceiver(receiver_DemoSmallFan , filter , RECEIVER_NOT_EXPORTED_FLAG);
                } else {
                    // Below API 33, only senders holding BootService.BROADCAST_PERMISSION can
                    // deliver to this receiver.
                    contextIs.registerReceiver(receiver_DemoSmallFan , filter, BootService.BROADCAST_PERMISSION, null);
                }
            }
        } catch (Exception e) {
        }
    }
    //-------------------以上：在我不需要操作的時候關閉-------------------

    //--------------確認通訊方面--------------
    private Handler handler_SocketSend_TimeOut_DemoSmallFan = new Handler();

    //同一個Runnable，才能被removeCallbacks移除
    private final Runnable runnable_SocketSend_TimeOut_DemoSmallFan = Runnable_by_DemoSmallFan();

    /**
     * Records the send time and restarts the single pending timeout. Removing the callback first
     * means rapid sends leave only one check, which runs 5500 ms after the latest send.
     */
    private void TimeCheck_LoadDialogShow_DemoSmallFan() {
        try {
            //記錄傳輸時間
            curDate_SendMsg_DemoSmallFan = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_DemoSmallFan.removeCallbacks(runnable_SocketSend_TimeOut_DemoSmallFan);
            handler_SocketSend_TimeOut_DemoSmallFan.postDelayed(runnable_SocketSend_TimeOut_DemoSmallFan , 5500);
        } catch (Exception e) {
        }
    }

    @NonNull
    private Runnable Runnable_by_DemoSmallFan() {
        return new Runnable() {
            @Override
            public void run() {
                // A reply counts only if it is newer than the last send. For example, a send at
                // t=1000 with a last reply at t=900 shows the loading dialog, while a reply at
                // t=1200 does not. isShowing stops a timer that outlives a dismissed dialog from
                // showing it.
                try {
                    //曾收到過回應
                    if (curDate_GetMsg_DemoSmallFan != null) {
                        //傳輸開始與結束時間
                        long time_Send = curDate_SendMsg_DemoSmallFan.getTime();
                        long time_Get = curDate_GetMsg_DemoSmallFan.getTime();
                        if (time_Send > time_Get)//傳送後未收到回應
                        {
                            if (isShowing())//比對目前紫框是否有在顯示
                                InAllContentIs.LoadDialogShow();
                        }
                    } else  //從未收到回應
                    {
                        if (isShowing())//比對目前紫框是否有在顯示
                            InAllContentIs.LoadDialogShow();
                    }
                } catch (Exception e) {
                }
            }
        };
    }
    //--------------確認通訊方面--------------

    private RadioGroup.OnCheckedChangeListener mode_listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group , int radioID) {
            try {
                // The controls are updated before the command is sent: close shows the open button
                // and the off image and resets the arc to 0, and any mode shows the speed row.
                if (m_radio_type_demosmallfan.getCheckedRadioButtonId() == R.id.mode_demosmallfan_close) {
                    m_ImgBtn_Open_demosmallfan.setVisibility(View.VISIBLE);
                    m_seek_demosmallfan.setSeekArcVal(0);
                    m_seek_demosmallfan.SetSeekBarBtn_Close();
                    m_Img_off_demosmallfan.setVisibility(View.VISIBLE);
                    m_Linear_Seekbar_demosmallfan.setVisibility(View.GONE);
                } else {
                    m_Img_off_demosmallfan.setVisibility(View.GONE);
                    m_Linear_Seekbar_demosmallfan.setVisibility(View.VISIBLE);
                    m_seek_demosmallfan.SetSeekBarBtn_Open();
                }

                String deviceID = view_strIs.deviceIDs;
                String modeS = "-1";
                String onOff = "-1";

                // Mode buttons map to "0", "1" and "2", and close sets onOff to "0". If no button
                // matches, modeS stays "-1" and that value fills the mode template.
                switch (m_radio_type_demosmallfan.getCheckedRadioButtonId()) {
                    case R.id.mode_demosmallfan1: {
                        modeS = "0";
                        m_TV_show_co2_by_demosmallfan.setText(R.string.demosmallfan_bottom_2_1);
                        break;
                    }
                    case R.id.mode_demosmallfan2:{
                        modeS = "1";
                        m_TV_show_co2_by_demosmallfan.setText(R.string.demosmallfan_bottom_2_2);
                        break;
                    }
                    case R.id.mode_demosmallfan3: {
                        modeS = "2";
                        m_TV_show_co2_by_demosmallfan.setText(R.string.demosmallfan_bottom_2_3);
                        break;
                    }
                    case R.id.mode_demosmallfan_close: {
                        onOff = "0";
                        break;
                    }
                }

                String tagsMode;
                if (onOff.equals("0")) {
                    tagsMode = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tagsMode.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String send_str = tagsMode + deviceID + ';';
                    String mes = tagsMode.substring(2, tagsMode.length());
                    String topic = mes.substring(0, mes.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, send_str, topic + "");

                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_DemoSmallFan();
                    }
                } else {
                    tagsMode = m_Socket_HandlerService.getDevice_tags(view_strIs, "mode");
                    if (tagsMode.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    // The "?" placeholder in the mode template is replaced by the selected mode
                    // number before the device ID and ';' are appended.
                    tagsMode = tagsMode.replace("?", modeS + "");
                    String send_str = tagsMode + deviceID + ';';
                    String mes = tagsMode.substring(2, tagsMode.length());
                    String topic = mes.substring(0, mes.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, send_str, topic + "");

                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_DemoSmallFan();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    public void SetLayout(String s) {
        // Every ';' is removed, so "1|1,58,0|A1;" becomes "1|1,58,0|A1": field 1 is the state and
        // field 2 is the list of device IDs.
        String receiver = s.replace(";" , "");
        try {
            // Any reply, even one for another device, first dismisses the shared loading dialog if
            // it is showing.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }

        try {
            if (receiver.equals("")) {
                return;
            }

            int sameDeviceID = 0;
            // The reply must list this dialog's first device ID exactly among its comma-separated
            // IDs, or it is ignored.
            for (int i = 0; i < receiver.split("\\|")[2].split(",").length; i++) {
                if (receiver.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    sameDeviceID = 1;
                    break;
                }
            }
            if (sameDeviceID == 0) {
                return;
            }

            if (receiver.split("\\|")[1].equals("Error")) {
                Toast.makeText(contextIs , R.string.msg_device_error , Toast.LENGTH_SHORT).show();
                return;
            }

            // The state must have exactly three parts, onOff, speed and mode; anything else shows
            // the generic error toast.
            if (receiver.split("\\|")[1].split(",").length != 3) {
                Toast.makeText(contextIs , R.string.msg_error , Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
        }

        try {
            String data = receiver.split("\\|")[1];
            // The listener is detached while the radio group is set from device state, so check()
            // and clearCheck() do not send a command back to the device. It is attached again in
            // the finally below.
            m_radio_type_demosmallfan.setOnCheckedChangeListener(null);
            String onOff = data.split(",")[0];
            String aircon = data.split(",")[1];
            String smallFanMode = data.split(",")[2];
            // Continuing the example, data "1,58,0" gives onOff "1", speed 58 and mode "0", which
            // opens the controls, sets the arc to 58, and checks the first mode button.
            float seekSet = Float.parseFloat(aircon);
            // With onOff "0", the controls switch to the off view and the mode text is cleared,
            // but the radio group keeps its check. Values other than "0" and "1" change nothing.
            if (onOff.equals("0"))//按下off 或 on後要做的動作
            {
                m_seek_demosmallfan.SetSeekBarBtn_Close();
                m_TV_demosmallfan_Val.setText("0");
                m_Img_off_demosmallfan.setVisibility(View.VISIBLE);
                m_Linear_Seekbar_demosmallfan.setVisibility(View.GONE);
                m_ImgBtn_Open_demosmallfan.setVisibility(View.VISIBLE);
                m_TV_show_co2_by_demosmallfan.setText("");
            } else if (onOff.equals("1")) {
                m_ImgBtn_Open_demosmallfan.setVisibility(View.GONE);
                m_seek_demosmallfan.SetSeekBarBtn_Open();
                // Speed -1 means unknown, so the arc and label keep their current values.
                if (seekSet != -1.0F)
                    m_seek_demosmallfan.setSeekArcVal(seekSet);
                m_Img_off_demosmallfan.setVisibility(View.GONE);
                m_Linear_Seekbar_demosmallfan.setVisibility(View.VISIBLE);

                if (!aircon.equals("-1")) {
                    m_TV_demosmallfan_Val.setText(aircon + "");
                }

                switch (smallFanMode) {
                    case "0":
                        m_radio_type_demosmallfan.check(R.id.mode_demosmallfan1);
                        m_TV_show_co2_by_demosmallfan.setText(R.string.demosmallfan_bottom_2_1);
                        break;
                    case "1":
                        m_radio_type_demosmallfan.check(R.id.mode_demosmallfan2);
                        m_TV_show_co2_by_demosmallfan.setText(R.string.demosmallfan_bottom_2_2);
                        break;
                    case "2":
                        m_radio_type_demosmallfan.check(R.id.mode_demosmallfan3);
                        m_TV_show_co2_by_demosmallfan.setText(R.string.demosmallfan_bottom_2_3);
                        break;
                    case "-1":
                        m_radio_type_demosmallfan.clearCheck();
                        m_TV_show_co2_by_demosmallfan.setText("");
                        break;
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a non-numeric speed, ends here and shows the out-of-range
            // text followed by the raw reply.
            ToastUtil.toast(contextIs , contextIs.getString(R.string.out_of_range) + receiver);
        } finally {
            m_radio_type_demosmallfan.setOnCheckedChangeListener(mode_listener);
        }
    }

    class Btn_dialog_demosmallfan_close implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // Each step has its own try, so a failure in this call still lets the receiver be
                // unregistered and the dialog dismissed.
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

    class seek_demosmallfan_touch_listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view , MotionEvent motionEvent) {
            // The listener runs before the seek view handles the event, so this reads the value
            // left by the previous event, and the label follows the drag. The cast truncates, so
            // 57.8 becomes 57.
            int setSeekValue = (int) m_seek_demosmallfan.getSeekArcVal();
            m_TV_demosmallfan_Val.setText(setSeekValue + "");

            try {
                switch (motionEvent.getAction()) {
                    // The speed command is sent only when the finger lifts, with "?" in the
                    // "fanSpeed" template replaced by the truncated value, so dragging does not
                    // flood the device.
                    case MotionEvent.ACTION_UP: {
                        String deviceID = view_strIs.deviceIDs;
                        String tagsAir = m_Socket_HandlerService.getDevice_tags(view_strIs , "fanSpeed");
                        if (tagsAir.equals("")) {
                            ToastUtil.toast(contextIs , "tags_address = null");
                            return false;
                        }
                        tagsAir = tagsAir.replace("?" , setSeekValue + "");
                        String send_str = tagsAir + deviceID + ';';
                        String mes = tagsAir.substring(2 , tagsAir.length());
                        String topic = mes.substring(0 , mes.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs , view_strIs.deviceIDs , send_str , topic + "");

                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_DemoSmallFan();
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the seek view process every event itself.
            return false;
        }
    }

    public class MyReceiver_DemoSmallFan extends BroadcastReceiver {
        @Override
        public void onReceive(Context context , Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String receiver = bundle.getString("Swe_sum");
                Log.e("e" , "Dialog_View_DemoSmallFan 收到的指令:" + receiver);

                String receiverIs;

                // The situation-set screen renders stored values, not live state, so broadcasts
                // are ignored there.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    return;
                }

                // One broadcast may carry several records separated by ';'. Each record gets its
                // ';' back and is handled only if it has exactly three '|' fields.
                String[] mArray = receiver.split(";");
                for (int i = 0; i < mArray.length; i++) {
                    receiverIs = mArray[i] + ";";
                    if (receiverIs.split("\\|").length == 3) {
                        String compareDeviceID = view_strIs.deviceIDs.split(",")[0];
                        // This is an exact match on one comma-separated ID, like the check inside
                        // SetLayout, which filters again.
                        if (("," + receiverIs.replace(";", "").split("\\|")[2] + ",").indexOf("," + compareDeviceID + ",") != -1) {
                            //收到新的傳送成功時間
                            curDate_GetMsg_DemoSmallFan = new Date(System.currentTimeMillis());
                            // The reply time is recorded before SetLayout runs, so even a reply
                            // that SetLayout rejects as an error still satisfies the pending
                            // timeout.
                            SetLayout(receiverIs);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
