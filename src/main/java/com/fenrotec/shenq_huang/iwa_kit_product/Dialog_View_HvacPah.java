/*
 * Shows a device's HVAC state in a dialog and sends user changes back over the socket service.
 * State comes in as pipe-separated strings, "status|five comma values|device IDs". They arrive
 * from the service at creation, or later through a broadcast receiver; for the scene screen
 * TypeTag_SituationSet3 they come from its stored list. SetLayout turns each one into switch,
 * mode, setpoint and bottom-row views. The power button, radio group and seek bar build tag
 * commands and send them, and most sends start a 5.5 s check. If no reply arrives in that time,
 * the shared loading dialog is shown. onStart registers the receiver, and back, outside touch or
 * the close button unregister it.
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
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_HvacPah extends Dialog {
    /**
     * Device this dialog controls; deviceIDs may be a comma list, and replies are matched only
     * against its first ID.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    Context contextIs;
    TextView m_TV_bottom_ReserveValue;
    LinearLayout m_RelativeLayout_father;
    RelativeLayout m_Linear_Seekbar_hvacpah;
    ImageButton m_ImgBtn_hvac_switch_off;
    LinearLayout m_LinearLayout_bottom;
    TextView m_TV_bottomUnit_hvacpah;
    ImageView m_Img_off_hvacpah;
    ImageButton m_Btn_dialog_hvacpah_close;
    SeekHvacpah m_seek_hvacpah;
    TextView m_TV_title_hvacpah, m_textView_hvacpah_SeekbarVal;
    Button m_button;
    RadioGroup m_radioGroup_hvacpah;
    /**
     * Last setpoints the device reported, in degrees: the reported value divided by 10. A report
     * of "-1" leaves the previous value in place.
     */
    float MSG_HEAT, MSG_COOL;
    /**
     * Sender set up in the constructor with the same binder and InAllContent the dialog uses.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    InAllContent InAllContentIs;
    BootService.MyBinder m_Socket_HandlerService;
    private MyReceiver_HvacPah receiver_HvacPah;
    private WeakReference<Context> reference;
    /**
     * Times of the last command sent and the last matching reply, compared by runnable_HvacPah. A
     * null reply time means no reply has come since the dialog was built.
     */
    Date curDate_SendMsg_HvacPah, curDate_GetMsg_HvacPah;
    private Handler handler_SocketSend_TimeOut_HvacPah = new Handler();
    /**
     * Built once, so removeCallbacks can cancel the exact instance that postDelayed queued.
     */
    private final Runnable runnable_HvacPah = Runnable_by_HvacPah();

    public Dialog_View_HvacPah(@NonNull Context context, InAllContent.LOCATIONS_STR str, InAllContent inAllContentIs, BootService.MyBinder socket_handlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = inAllContentIs;
        // contextIs keeps a strong reference to the same context. The dialog also casts it to
        // Activity, and to TypeTag_SituationSet3 when its class name matches.
        contextIs = reference.get();
        view_strIs = str;
        CreatMain_Socket_Send.init(socket_handlerService, InAllContentIs);
        m_Socket_HandlerService = socket_handlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_hvacpah);
        // Sizes the dialog from screen width: 768 px wide gives 350 px by 351 px, and 1536 px
        // gives 700 by 702.
        Display d = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.OutLayout_by_hvacpah);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.width = d.getWidth() * 350 / 768;
        linearLayout.getLayoutParams().height = layoutParams.width * 351 / 350;

        m_TV_bottom_ReserveValue = (TextView) findViewById(R.id.TV_bottom_ReserveValue);
        m_RelativeLayout_father = (LinearLayout) findViewById(R.id.RelativeLayout_father);
        m_Linear_Seekbar_hvacpah = (RelativeLayout) findViewById(R.id.Linear_Seekbar_hvacpah);
        m_ImgBtn_hvac_switch_off = (ImageButton) findViewById(R.id.ImgBtn_hvac_switch_off);
        m_LinearLayout_bottom = (LinearLayout) findViewById(R.id.LinearLayout_bottom);
        m_TV_title_hvacpah = (TextView) findViewById(R.id.TV_title_hvacpah);
        m_ImgBtn_hvac_switch_off.setOnClickListener(new ImgBtn_hvac_switch_Click());

        m_radioGroup_hvacpah = (RadioGroup) findViewById(R.id.radioGroup_hvacpah);
        ((RadioButton) m_radioGroup_hvacpah.findViewById(R.id.radio_pah_heat)).setChecked(true);
        ((RadioButton) m_radioGroup_hvacpah.findViewById(R.id.radio_pah_cool)).setChecked(true);
        ((RadioButton) m_radioGroup_hvacpah.findViewById(R.id.radio_pah_close)).setChecked(true);

        // The three setChecked calls above leave only close checked, as the group allows one
        // choice. The listener is attached after them so that this setup sends no commands.
        m_radioGroup_hvacpah.setOnCheckedChangeListener(hvacpah_listener);

        m_TV_bottomUnit_hvacpah = (TextView) findViewById(R.id.TV_bottomUnit_hvacpah);

        m_Img_off_hvacpah = (ImageView) findViewById(R.id.Img_off_hvacpah);
        m_Btn_dialog_hvacpah_close = (ImageButton) findViewById(R.id.Btn_dialog_hvacpah_close);
        m_Btn_dialog_hvacpah_close.setOnClickListener(new Btn_dialog_hvacpah_close());

        m_textView_hvacpah_SeekbarVal = (TextView) findViewById(R.id.textView_hvacpah_SeekbarVal);
        m_seek_hvacpah = (SeekHvacpah) findViewById(R.id.seek_hvacpah);
        m_seek_hvacpah.SetInit(m_radioGroup_hvacpah, m_textView_hvacpah_SeekbarVal);
        m_seek_hvacpah.setOnTouchListener(new seek_hvacpah_touch_listener());
        // Starts in the off look until a state message says the switch is on.
        m_seek_hvacpah.SetSeekBarBtn_Close();

        String strDescription = view_strIs.description;
        m_TV_title_hvacpah.setText(strDescription);

        // On the scene screen the dialog is filled from that screen's saved values instead of the
        // live state. Any failure here, such as a short tag string, is swallowed and leaves the
        // default closed view.
        try {
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {   //TypeTag
                String deviceID = view_strIs.deviceIDs;
                // The saved value must hold the five comma values SetLayout expects, because it is
                // wrapped as "1|value|deviceID;".
                int ID_index = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID);
                if (ID_index != -1) {
                    SetLayout("1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(ID_index) + "|" + deviceID + ";");
                } else {
                    // With no saved value for this device, a "close" command is sent instead, with
                    // no timeout check.
                    String tags_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_str.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }

                    String tags_and_deviceID_str = tags_str + deviceID + ";";
                    // Strips the first two characters and the last one from the tag string: "1|T|"
                    // gives "T". A string shorter than three characters throws here.
                    String tags_str_sub_head_tail = tags_str.substring(2, tags_str.length());
                    String tags = tags_str_sub_head_tail.substring(0, tags_str_sub_head_tail.length() - 1);

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_and_deviceID_str, tags + "");
                }
            } else {   //Main


                String deviceID = view_strIs.deviceIDs;
                // Outside the scene screen the service supplies the last known UI message for this
                // device, which may be empty.
                String UI_msg = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID);

                SetLayout(UI_msg);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        // Dismisses the dialog first, then cancels any pending reply check and unregisters the
        // receiver.
        super.onBackPressed();
        try {
            handler_SocketSend_TimeOut_HvacPah.removeCallbacks(runnable_HvacPah);
        } catch (Exception e) {
        }
        onTouchOutside();
    }

    /**
     * 触摸dialog之外的地方销毁广播
     **/
    protected void onTouchOutside() {
        // Setting the field to null lets onStart register a new receiver if the dialog is shown
        // again.
        if (receiver_HvacPah != null) {
            try {
                contextIs.unregisterReceiver(receiver_HvacPah);
            } catch (Exception e) {
            }
            receiver_HvacPah = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only unregisters the receiver; whether the dialog closes is left to the base class.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断手指点击的位置是否超出dialog边界
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();

        // Coordinates are relative to the dialog window, so a touch up to the window touch slop
        // beyond an edge still counts as inside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The null check stops a second registration while one receiver is still active. Only
            // broadcasts from senders holding BootService.BROADCAST_PERMISSION are delivered.
            if (receiver_HvacPah == null) {
                receiver_HvacPah = new MyReceiver_HvacPah();//注册广播
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_HvacPah, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called after each send. Any earlier pending check is dropped, so only the latest send is
     * timed.
     */
    private void TimeCheck_LoadDialogShow_HvacPah() {
        try {
            curDate_SendMsg_HvacPah = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_HvacPah.removeCallbacks(runnable_HvacPah);
            // The check runs 5.5 s after the send.
            handler_SocketSend_TimeOut_HvacPah.postDelayed(runnable_HvacPah, 5500);
        } catch (Exception e) {
        }
    }

    @NonNull
    private Runnable Runnable_by_HvacPah() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs 5.5 s after a send. It shows the loading dialog only if the dialog is
                    // still showing, so a check that fires after dismiss does nothing.
                    if (curDate_GetMsg_HvacPah == null) {
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    } else {
                        // Milliseconds from the last reply to the last send. A reply that came
                        // after the send gives a negative value, so no loading dialog; a last reply
                        // before the send means it got no answer, so it shows.
                        long diff1 = curDate_SendMsg_HvacPah.getTime() - curDate_GetMsg_HvacPah.getTime(); //计算时间差，得到毫秒
                        if (diff1 > 0) {
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    public void SetLayout(String UIMsg) {

        // Removes every ";", so a message from the receiver and one from the service parse the
        // same way.
        UIMsg = UIMsg.replace(";", "");
        try {
            // Any incoming message dismisses the loading dialog, even one that is later rejected.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }


        try {
            // An empty message, such as one the service has not yet filled, leaves the view
            // unchanged.
            if (UIMsg.equals("")) {
                return;
            }

            //============================deviceID檢查====================================
            boolean deviceID_isFind = false;
            // Field 2 is a comma list of device IDs; the message is used only if one of them
            // equals this dialog's first ID exactly. After that, a field 1 of "Error" or without
            // five comma values shows a toast and returns.
            for (int i = 0; i < UIMsg.split("\\|")[2].split(",").length; i++) {
                if ((UIMsg.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0]))) {
                    deviceID_isFind = true;
                    break;
                }
            }
            if (!deviceID_isFind) {
                return;
            }

            //============================Error檢查====================================
            if ((UIMsg.split("\\|")[1].equals("Error"))) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }

            //============================每個值Null檢查====================================
            if (UIMsg.split("\\|")[1].split(",").length != 5) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception e) {
        }


        try {
            // Field 1 holds, in order: switch status, reserve value, cool setpoint, heat setpoint
            // and unit price. The setpoints are in tenths, so "255" is 25.5.
            String switch_status = UIMsg.split("\\|")[1].split(",")[0];
            String BottomReserveVal = UIMsg.split("\\|")[1].split(",")[1];
            String cool_value = UIMsg.split("\\|")[1].split(",")[2];
            String heat_value = UIMsg.split("\\|")[1].split(",")[3];
            String UnitPrice = UIMsg.split("\\|")[1].split(",")[4];
            if (!cool_value.equals("-1")) {
                MSG_COOL = Float.parseFloat(cool_value) / ((float) 10.0);
            }
            if (!heat_value.equals("-1")) {
                MSG_HEAT = Float.parseFloat(heat_value) / ((float) 10.0);
            }

            // Detached so the programmatic check on the radio group below does not fire
            // hvacpah_listener and send a command back to the device.
            m_radioGroup_hvacpah.setOnCheckedChangeListener(null);

            if (switch_status.equals("1")) {//如果開關開了則跑這程式

                m_seek_hvacpah.SetSeekBarBtn_Open();

                // The arc holds the offset from the mode's base: heat uses base 10 and maximum 10,
                // cool base 20 and maximum 12.5. A heat setpoint of 18.5 sets the arc to 8.5; a
                // cool setpoint of 25.5 sets it to 5.5.
                m_seek_hvacpah.setSeekArcVal(0);
                if (m_radioGroup_hvacpah.getCheckedRadioButtonId() == R.id.radio_pah_heat) {
                    m_seek_hvacpah.SetMax(10);
                    try {
                        float f = MSG_HEAT;
                        f = f - ((float) 10.0);
                        m_seek_hvacpah.setSeekArcVal(f);
                    } catch (Exception ex) {
                        ToastUtil.toast(contextIs, (contextIs.getString(R.string.out_of_range) + UIMsg));
                    }


                } else if (m_radioGroup_hvacpah.getCheckedRadioButtonId() == R.id.radio_pah_cool) {
                    m_seek_hvacpah.SetMax(12.5f);
                    try {
                        float f = MSG_COOL;
                        f = f - ((float) 20.0);
                        m_seek_hvacpah.setSeekArcVal(f);
                    } catch (Exception ex) {
                        ToastUtil.toast(contextIs, (contextIs.getString(R.string.out_of_range) + UIMsg));
                    }
                } else {
                    // When close is checked but the device reports on, heat mode is chosen and its
                    // setpoint is shown.
                    m_radioGroup_hvacpah.check(R.id.radio_pah_heat);
                    m_seek_hvacpah.SetMax(10);
                    try {
                        float f = MSG_HEAT;
                        f = f - ((float) 10.0);
                        m_seek_hvacpah.setSeekArcVal(f);
                    } catch (Exception ex) {
                        ToastUtil.toast(contextIs, (contextIs.getString(R.string.out_of_range) + UIMsg));

                    }

                }
                m_Img_off_hvacpah.setVisibility(View.GONE);
                m_ImgBtn_hvac_switch_off.setVisibility(View.INVISIBLE);
                m_Linear_Seekbar_hvacpah.setVisibility(View.VISIBLE);
                m_TV_bottomUnit_hvacpah.setTextColor(Color.rgb(255, 255, 255));

            } else if (switch_status.equals("0")) {//如果開關關了則跑這程式
                // Status "0" shows the off look with the power button visible; any other status
                // except "1" leaves the switch views as they are.
                m_Linear_Seekbar_hvacpah.setVisibility(View.GONE);
                m_Img_off_hvacpah.setVisibility(View.VISIBLE);
                m_ImgBtn_hvac_switch_off.setVisibility(View.VISIBLE);
                m_seek_hvacpah.setSeekArcVal(0);
                m_seek_hvacpah.SetSeekBarBtn_Close();
                m_TV_bottomUnit_hvacpah.setTextColor(Color.rgb(104, 108, 114));

            }


            //如果bottom區值不為-1則顯示設定則跑這程式
            if (!switch_status.equals("-1")) {
                // A unit price of "0" hides the bottom row. The row is left alone when the status
                // is "-1".
                if (UnitPrice.equals("0")) {
                    m_LinearLayout_bottom.setVisibility(View.GONE);
                } else {
                    m_LinearLayout_bottom.setVisibility(View.VISIBLE);
                }
            }

            // A reserve value of "-1" keeps the text already shown.
            if (!BottomReserveVal.equals("-1")) {
                m_TV_bottom_ReserveValue.setText(BottomReserveVal);
            }
            // Reattached only when parsing succeeds; the catch below shows an out-of-range toast
            // with the raw message.
            m_radioGroup_hvacpah.setOnCheckedChangeListener(hvacpah_listener);
        } catch (Exception e) {
            ToastUtil.toast(contextIs, (contextIs.getString(R.string.out_of_range) + UIMsg));
        }


    }


    /**
     * Handles state broadcasts. Each matching segment records the reply time, which cancels the
     * loading dialog in a pending check, and redraws the view.
     */
    public class MyReceiver_HvacPah extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Bundle bundle = intent.getExtras();
                // The payload may hold several messages separated by ";".
                String msg = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_HvacPah  收到的指令:" + msg);

                String ClassName = contextIs.getClass().getSimpleName();

                // The scene screen ignores live broadcasts; its sends skip the timeout check for
                // the same reason.
                if (ClassName.equals(TypeTag_SituationSet3.class.getSimpleName())) {
                    return;
                }

                String[] split = msg.split(";");
                for (int i = 0; i < split.length; i++) {
                    String split_H_T = split[i] + ";";
                    // Only segments with exactly three "|" fields are considered.
                    if (split_H_T.split("\\|").length == 3) {
                        String deviceID = view_strIs.deviceIDs.split(",")[0];
                        // The ID must equal one of the comma-separated IDs. SetLayout then
                        // compares whole IDs again.
                        int index2 = ("," + split_H_T.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceID + ",");
                        if (index2 != -1) {
                            curDate_GetMsg_HvacPah = new Date(System.currentTimeMillis());
                            SetLayout(split_H_T);
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    class ImgBtn_hvac_switch_Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The power button hides itself at once; it shows again only when a later state
                // message reports the switch off or close is chosen.
                m_ImgBtn_hvac_switch_off.setVisibility(View.INVISIBLE);
                String deviceID = view_strIs.deviceIDs;
                // Sends the "open" command; the reply is expected to arrive as a broadcast and
                // redraw the dialog through SetLayout.
                String tags_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                if (tags_str.equals("")) {
                    ToastUtil.toast(contextIs, "tags_address = null");
                    return;
                }

                String tags_and_deviceID_str = tags_str + deviceID + ";";
                String tags_str_sub_head_tail = tags_str.substring(2, tags_str.length());
                String tags = tags_str_sub_head_tail.substring(0, tags_str_sub_head_tail.length() - 1);

                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_and_deviceID_str, tags + "");

                // The scene screen gets no broadcast replies, so a timeout check there would
                // always fire.
                if (!contextIs.getClass().getSimpleName().equals(TypeTag_SituationSet3.class.getSimpleName())) {
                    TimeCheck_LoadDialogShow_HvacPah();
                }
            } catch (Exception e) {
            }
        }
    }

    class Btn_dialog_hvacpah_close implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // Restores the caller's view before the receiver is unregistered and the dialog
                // dismissed. The pending reply check is not cancelled, but it only acts while the
                // dialog is showing.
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

    /**
     * Switching mode restores the last setpoint the device reported for that mode and sends it at
     * once. The "?" in the tag string becomes the setpoint in tenths: MSG_HEAT 18.5 sends "185.0".
     */
    private RadioGroup.OnCheckedChangeListener hvacpah_listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                if (m_radioGroup_hvacpah.getCheckedRadioButtonId() == R.id.radio_pah_heat) {
                    m_seek_hvacpah.SetMax(10);
                    // An arc value of 0 is taken to mean the seek bar is in its closed state, so
                    // it is opened before the stored setpoint is applied.
                    if (m_seek_hvacpah.getSeekArcVal() == 0) {
                        m_seek_hvacpah.SetSeekBarBtn_Open();
                    }

                    // Restores the last reported heat setpoint: 18.5 gives an arc of 8.5.
                    float f_val = MSG_HEAT - ((float) 10.0);
                    m_seek_hvacpah.setSeekArcVal(f_val);


                    m_Img_off_hvacpah.setVisibility(View.GONE);
                    m_ImgBtn_hvac_switch_off.setVisibility(View.INVISIBLE);
                    m_Linear_Seekbar_hvacpah.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit_hvacpah.setTextColor(Color.rgb(255, 255, 255));

                    // Reads the arc back from the seek bar rather than reusing f_val, so the sent
                    // value is whatever the seek bar holds. Arc 8.5 gives (8.5 + 10) × 10 = 185.0.
                    float seekarc_val = (m_seek_hvacpah.getSeekArcVal() + ((float) 10.0)) * ((float) 10.0);
                    String deviceID = view_strIs.deviceIDs;
                    String tags_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "setHotTemp");
                    if (tags_str.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }


                    // The float is written with its decimal, so "?" becomes "185.0", not "185".
                    String cmd = tags_str.replace("?", seekarc_val + "");

                    String tags_and_deviceID_str = cmd + deviceID + ";";
                    String tags_str_sub_head_tail = cmd.substring(2, cmd.length());
                    String tags = tags_str_sub_head_tail.substring(0, tags_str_sub_head_tail.length() - 1);

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_and_deviceID_str, tags + "");

                    if (!contextIs.getClass().getSimpleName().equals(TypeTag_SituationSet3.class.getSimpleName())) {
                        TimeCheck_LoadDialogShow_HvacPah();
                    }
                } else if (m_radioGroup_hvacpah.getCheckedRadioButtonId() == R.id.radio_pah_cool) {
                    m_seek_hvacpah.SetMax(12.5f);
                    if (m_seek_hvacpah.getSeekArcVal() == 0) {
                        m_seek_hvacpah.SetSeekBarBtn_Open();
                    }

                    // Cool mode uses base 20: a stored 25.5 gives an arc of 5.5, which is sent as
                    // 255.0.
                    float f_val = MSG_COOL - ((float) 20.0);
                    m_seek_hvacpah.setSeekArcVal(f_val);


                    m_Img_off_hvacpah.setVisibility(View.GONE);
                    m_ImgBtn_hvac_switch_off.setVisibility(View.INVISIBLE);
                    m_Linear_Seekbar_hvacpah.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit_hvacpah.setTextColor(Color.rgb(255, 255, 255));

                    float seekarc_val = (m_seek_hvacpah.getSeekArcVal() + ((float) 20.0)) * ((float) 10.0);
                    String deviceID = view_strIs.deviceIDs;
                    String tags_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "setColdTemp");
                    if (tags_str.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }

                    String cmd = tags_str.replace("?", seekarc_val + "");

                    String tags_and_deviceID_str = cmd + deviceID + ";";
                    String tags_str_sub_head_tail = cmd.substring(2, cmd.length());
                    String tags = tags_str_sub_head_tail.substring(0, tags_str_sub_head_tail.length() - 1);

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_and_deviceID_str, tags + "");

                    if (!contextIs.getClass().getSimpleName().equals(TypeTag_SituationSet3.class.getSimpleName())) {
                        TimeCheck_LoadDialogShow_HvacPah();
                    }
                } else {

                    // Choosing close shows the off look at once and sends the "close" command.
                    if (m_radioGroup_hvacpah.getCheckedRadioButtonId() == R.id.radio_pah_close) {
                        m_Linear_Seekbar_hvacpah.setVisibility(View.GONE);
                        m_Img_off_hvacpah.setVisibility(View.VISIBLE);
                        m_ImgBtn_hvac_switch_off.setVisibility(View.VISIBLE);
                        m_seek_hvacpah.setSeekArcVal(0);
                        m_seek_hvacpah.SetSeekBarBtn_Close();
                        m_TV_bottomUnit_hvacpah.setTextColor(Color.rgb(104, 108, 114));

                        String deviceID = view_strIs.deviceIDs;
                        String tags_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                        if (tags_str.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        }

                        String tags_and_deviceID_str = tags_str + deviceID + ";";
                        String tags_str_sub_head_tail = tags_str.substring(2, tags_str.length());
                        String tags = tags_str_sub_head_tail.substring(0, tags_str_sub_head_tail.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_and_deviceID_str, tags + "");

                        if (!contextIs.getClass().getSimpleName().equals(TypeTag_SituationSet3.class.getSimpleName())) {
                            TimeCheck_LoadDialogShow_HvacPah();
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * Turns seek bar drags into a live label and, on finger lift, into a setpoint command for the
     * current mode.
     */
    class seek_hvacpah_touch_listener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Any mode other than heat, close included, adds the cool base of 20: arc 5.5
                // shows "25.5" and is sent as 255.0.
                float seekArcVal = m_seek_hvacpah.getSeekArcVal();
                if (m_radioGroup_hvacpah.getCheckedRadioButtonId() == R.id.radio_pah_heat) {
                    seekArcVal = seekArcVal + ((float) 10.0);
                } else {
                    seekArcVal = seekArcVal + ((float) 20.0);
                }
                // The label updates on every touch event, but a command is sent only on ACTION_UP,
                // so a drag sends a single value.
                m_textView_hvacpah_SeekbarVal.setText(seekArcVal + "");
                seekArcVal = seekArcVal * ((float) 10.0);
                int i_val = (int) seekArcVal;

                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            String deviceID = view_strIs.deviceIDs;

                            String cmd = "";
                            String tags_and_deviceID_str = "1|" + i_val + "|" + deviceID + ";";
                            String tags_str_sub_head_tail = "";
                            String tags = "";


                            if (m_radioGroup_hvacpah.getCheckedRadioButtonId() == R.id.radio_pah_heat) {
                                String tags_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "setHotTemp");
                                if (tags_str.equals("")) {
                                    ToastUtil.toast(contextIs, "tags_address = null");
                                    return false;
                                }

                                // "?" becomes the float string of the setpoint in tenths, such as
                                // "255.0".
                                cmd = tags_str.replace("?", seekArcVal + "");

                                tags_and_deviceID_str = cmd + deviceID + ";";
                                tags_str_sub_head_tail = cmd.substring(2, cmd.length());
                                tags = tags_str_sub_head_tail.substring(0, tags_str_sub_head_tail.length() - 1);

                            } else {
                                String tags_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "setColdTemp");
                                if (tags_str.equals("")) {
                                    ToastUtil.toast(contextIs, "tags_address = null");
                                    return false;
                                }

                                cmd = tags_str.replace("?", seekArcVal + "");

                                tags_and_deviceID_str = cmd + deviceID + ";";
                                tags_str_sub_head_tail = cmd.substring(2, cmd.length());
                                tags = tags_str_sub_head_tail.substring(0, tags_str_sub_head_tail.length() - 1);
                            }

                            // Same send path as the radio listener: first device ID list, full
                            // command with ";" appended, and the stripped tag.
                            CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_and_deviceID_str, tags + "");

                            if (!contextIs.getClass().getSimpleName().equals(TypeTag_SituationSet3.class.getSimpleName())) {
                                TimeCheck_LoadDialogShow_HvacPah();
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

            }
            // Returning false leaves the event to the seek view's own handling, so the arc still
            // follows the finger.
            return false;
        }
    }

}
