/*
 * Turns a user's choices on a pop-up control panel for one device into command strings and keeps
 * the panel in step with the device's replies. The mode and fan radio groups, the open button and
 * the arc seek bar each fill a per-device tag template from the binder's getDevice_tags and hand
 * the result to Main_Socket_Send. Status replies arrive as broadcasts, are filtered by device ID
 * and passed to SetLayout, which redraws the panel with the radio listeners detached so that the
 * refresh does not send commands back. After each send, a timer of 5.5 seconds compares the time
 * of the last reply with the time of the send and asks InAllContent to show its loading dialog if
 * no later reply came. When the host context's class is named TypeTag_SituationSet3, the panel is
 * filled from that activity's stored lists, and the timer, the return-air label and broadcast
 * handling are all skipped.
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
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_HvacDeomFcu extends Dialog{
    /**
     * Binder that supplies the command templates through getDevice_tags and the last cached status
     * line through GetUIMessage_ByDeviceID; the constructor also passes it to the sender's init.
     */
    BootService.MyBinder m_Socket_HandlerService;
    /**
     * Sends every command from this panel; the constructor's init call has to run before it is
     * used.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    /**
     * Device record for this panel; deviceIDs is appended whole to every command, while replies
     * are matched only against its first comma-separated ID.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    private WeakReference<Context> reference;
    Context contextIs;
    ImageButton m_ImgBtn_Open_demofcu;
    RelativeLayout m_Linear_Seekbar_hvacfcu_demo;
    ImageView m_Img_off_hvacfcu_demo;
    LinearLayout m_Linear_bottomUnit_hvacfcu_demo;
    TextView m_TV_bottomUnit2_hvacfcu_demo,m_TV_title_hvacfcu_demo,m_TV_ReturnAir_demo,m_textView_hvacfcu_SeekbarVal_demo;
    ImageButton m_Btn_dialog_HvacFcu_close_demo;
    SeekHvacfcu_Demo m_seek_hvacfcu_demo;
    RadioGroup m_radio_mode_demo,m_radio_fan_demo;
    /**
     * Times of the latest send and the latest matching reply. The timeout runnable compares them,
     * and a null reply time counts as no reply since the dialog opened.
     */
    Date curDate_SendMsg_HvacDemoFcu,curDate_GetMsg_HvacDemoFcu;
    /**
     * Built with no argument, so it uses the looper of the thread that constructs the dialog; the
     * reply timeout is posted here.
     */
    private Handler handler_SocketSend_TimeOut_HvacDemoFcu = new Handler();
    private Runnable runnable_TimeOut_HvacDemoFcu;
    /**
     * Non-null only between onStart registering it and onStop clearing it, so each start registers
     * a fresh receiver.
     */
    private MyReceiver_HvacDemoFcu receiver_HvacDemoFcu;
    /**
     * Handles mode picks. Close sends the "close" template; any other option sends the "mode"
     * template with the mode code filled in.
     */
    private RadioGroup.OnCheckedChangeListener mode_listener_demo = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int i) {
            String SendSocket_SetMsg_value = "";

            try {
                // Close picked: shows the off layout, zeroes the arc and clears the fan group. The
                // clearing fires fan_listener_demo, which sees close and sends nothing.
                if (m_radio_mode_demo.getCheckedRadioButtonId() == R.id.cool_modeclose_demo) {
                    m_ImgBtn_Open_demofcu.setVisibility(View.VISIBLE);
                    m_seek_hvacfcu_demo.setSeekArcVal(0);
                    m_seek_hvacfcu_demo.SetSeekBarBtn_Close();
                    m_Linear_Seekbar_hvacfcu_demo.setVisibility(View.INVISIBLE);
                    m_Img_off_hvacfcu_demo.setVisibility(View.VISIBLE);
                    m_Linear_bottomUnit_hvacfcu_demo.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_hvacfcu_demo.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_hvacfcu_demo.setTextColor(Color.rgb(0x68,0x6c,0x72));
                    m_radio_fan_demo.clearCheck();
                    //關閉
                    String ID = view_strIs.deviceIDs;
                    // An empty template means the binder has none for "close" on this device, so
                    // the user gets a toast and no command is sent.
                    String StrIs_UIRefreshViewTag = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (StrIs_UIRefreshViewTag.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    } else {
                        // The outgoing message is the template, then the raw deviceIDs list, then
                        // a terminating semicolon.
                        SendSocket_SetMsg_value = StrIs_UIRefreshViewTag + ID + ";";
                    }

                    // The fourth argument for the sender is the template without its first two
                    // characters and its last one; a 10-character template keeps characters 2
                    // through 8. A template shorter than three characters makes one of these
                    // substrings throw, and the catch swallows that before anything is sent.
                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(2, StrIs_UIRefreshViewTag.length());
                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(0, StrIs_UIRefreshViewTag.length() - 1);

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, SendSocket_SetMsg_value, "" + StrIs_UIRefreshViewTag);
                    // Hosts of class TypeTag_SituationSet3 get no reply timer after a send.
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                    } else {
                        TimeCheck_LoadDialogShow_HvacDemoFcu();
                    }
                } else {
                    // Any other mode first shows the running layout and enables the arc, then
                    // sends.
                    m_Linear_Seekbar_hvacfcu_demo.setVisibility(View.VISIBLE);
                    m_Img_off_hvacfcu_demo.setVisibility(View.GONE);
                    m_Linear_bottomUnit_hvacfcu_demo.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_demo.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_demo.setTextColor(Color.rgb(0xff,0xff,0xff));
                    m_seek_hvacfcu_demo.SetSeekBarBtn_Open();
                    //開機+模式
                    String ID = view_strIs.deviceIDs;
                    String StrIs_UIRefreshViewTag = "";
                    int onoff = -1, mode = -1;

                    // Maps radio IDs to device codes as the inverse of SetLayout: mode1 gives 2,
                    // mode2 gives 3, mode3 gives 1. An unmatched ID leaves mode at -1.
                    switch (m_radio_mode_demo.getCheckedRadioButtonId()) {
                        case R.id.cool_mode1_demo:
                            mode = 2;
                            break;
                        case R.id.cool_mode2_demo:
                            mode = 3;
                            break;
                        case R.id.cool_mode3_demo:
                            mode = 1;
                            break;
                        case R.id.cool_modeclose_demo:
                            onoff = 0;
                            break;
                    }

                    if (("" + onoff).equals("0")) {
                        //關閉
                        StrIs_UIRefreshViewTag = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                        if (StrIs_UIRefreshViewTag.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        } else {
                            SendSocket_SetMsg_value = StrIs_UIRefreshViewTag + view_strIs.deviceIDs + ";";
                        }

                        StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(2, StrIs_UIRefreshViewTag.length());
                        StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(0, StrIs_UIRefreshViewTag.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, SendSocket_SetMsg_value, "" + StrIs_UIRefreshViewTag);
                        if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                        } else {
                            TimeCheck_LoadDialogShow_HvacDemoFcu();
                        }
                    } else {
                        //功能模式
                        StrIs_UIRefreshViewTag = m_Socket_HandlerService.getDevice_tags(view_strIs, "mode");
                        if (StrIs_UIRefreshViewTag.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        } else {
                            // Every '?' in the "mode" template becomes the code, so picking mode2
                            // puts 3 in its place.
                            StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.replace("?", "" + mode);
                            SendSocket_SetMsg_value = StrIs_UIRefreshViewTag + view_strIs.deviceIDs + ";";
                        }

                        StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(2, StrIs_UIRefreshViewTag.length());
                        StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(0, StrIs_UIRefreshViewTag.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, SendSocket_SetMsg_value, "" + StrIs_UIRefreshViewTag);
                        if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                        } else {
                            TimeCheck_LoadDialogShow_HvacDemoFcu();
                        }
                    }
                }

            } catch (Exception ex) {
            }
        }
    };
    /**
     * Handles fan picks. While the mode group shows close, the pick is undone and nothing is sent;
     * otherwise the "fanSpeed" template is sent with the speed code filled in.
     */
    private RadioGroup.OnCheckedChangeListener fan_listener_demo = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int i) {
            String SendSocket_SetMsg_value;

            try {
                if (m_radio_mode_demo.getCheckedRadioButtonId() == R.id.cool_modeclose_demo) {
                    // Detached around clearCheck so that the undo is not handled as a new pick,
                    // then attached again.
                    m_radio_fan_demo.setOnCheckedChangeListener(null);
                    m_radio_fan_demo.clearCheck();
                    m_radio_fan_demo.setOnCheckedChangeListener(fan_listener_demo);
                } else {
                    //風速
                    String ID = view_strIs.deviceIDs;
                    String StrIs_UIRefreshViewTag = "";
                    int fanSpeed = -1;
                    // Maps radio IDs to speed codes as the inverse of SetLayout: radio1 gives 3,
                    // radio2 gives 2, radio3 gives 1 and auto gives 0. An unmatched ID leaves -1.
                    switch (m_radio_fan_demo.getCheckedRadioButtonId()) {
                        case R.id.radio1_demo:
                            fanSpeed = 3;
                            break;
                        case R.id.radio2_demo:
                            fanSpeed = 2;
                            break;
                        case R.id.radio3_demo:
                            fanSpeed = 1;
                            break;
                        case R.id.radioauto_demo:
                            fanSpeed = 0;
                            break;
                    }
                    StrIs_UIRefreshViewTag = m_Socket_HandlerService.getDevice_tags(view_strIs, "fanSpeed");
                    if (StrIs_UIRefreshViewTag.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    } else {

                        // For example, picking radio2 puts 2 in place of each '?' before the
                        // device list and semicolon are appended.
                        StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.replace("?", "" + fanSpeed);
                        SendSocket_SetMsg_value = StrIs_UIRefreshViewTag + ID + ";";
                    }

                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(2, StrIs_UIRefreshViewTag.length());
                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(0, StrIs_UIRefreshViewTag.length() - 1);

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, SendSocket_SetMsg_value, "" + StrIs_UIRefreshViewTag);
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                    } else {
                        TimeCheck_LoadDialogShow_HvacDemoFcu();
                    }
                }

            } catch (Exception ex) {
            }
        }
    };

    /**
     * Stores the context, content and binder and sets up the sender. Any exception here is
     * swallowed and leaves the remaining fields null, which onCreate's own catches then absorb.
     */
    public Dialog_View_HvacDeomFcu(@NonNull Context context, InAllContent.LOCATIONS_STR view_strIs, InAllContent content, BootService.MyBinder m_Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        try {
            reference = new WeakReference<Context>(context);
            InAllContentIs = content;
            contextIs = reference.get();
            this.view_strIs = view_strIs;
            CreatMain_Socket_Send.init(m_Socket_HandlerService, InAllContentIs);
            this.m_Socket_HandlerService = m_Socket_HandlerService;
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Has to be requested before setContentView installs the layout.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hvacdemofcu);

            // Casts the context to Activity to read the screen size. The outer layout is 350/768
            // of the screen width, and its height is 520/350 of that width: a screen 1536 pixels
            // wide gives 700 by 1040.
            Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
            LinearLayout layout = (LinearLayout) findViewById(R.id.OutLayout_by_hvacdemofcu);
            layout.getLayoutParams().width = (display.getWidth() * 350) / 768;
            layout.getLayoutParams().height = (layout.getLayoutParams().width * 520) / 350;

            m_Linear_Seekbar_hvacfcu_demo = (RelativeLayout) findViewById(R.id.Linear_Seekbar_hvacfcu_demo);
            m_Img_off_hvacfcu_demo = (ImageView) findViewById(R.id.Img_off_hvacfcu_demo);
            m_Linear_bottomUnit_hvacfcu_demo = (LinearLayout) findViewById(R.id.Linear_bottomUnit_hvacfcu_demo);
            m_TV_bottomUnit2_hvacfcu_demo = (TextView) findViewById(R.id.TV_bottomUnit2_hvacfcu_demo);
            m_TV_title_hvacfcu_demo = (TextView) findViewById(R.id.TV_title_hvacfcu_demo);

            m_ImgBtn_Open_demofcu = (ImageButton) findViewById(R.id.ImgBtn_Open_demofcu);
            m_ImgBtn_Open_demofcu.setOnClickListener(Open_demofcu());
            // Posted so that the height is known after layout. A height of 90 gives 30 pixels of
            // top and bottom padding, and a height of zero leaves the padding unchanged.
            m_ImgBtn_Open_demofcu.post(new Runnable() {
                @Override
                public void run() {
                    int l = m_ImgBtn_Open_demofcu.getHeight();
                    if (l != 0) {
                        int temp = l / 3;
                        m_ImgBtn_Open_demofcu.setPadding(0, temp, 0, temp);
                    }
                }
            });

            final String description = view_strIs.description;
            m_TV_title_hvacfcu_demo.setText(description);

            m_radio_mode_demo = (RadioGroup) findViewById(R.id.radio_mode_demo);
            // Pads the open button by a third of the mode group's height once the group has been
            // measured.
            m_radio_mode_demo.post(new Runnable() {
                @Override
                public void run() {
                    int l = m_radio_mode_demo.getHeight();
                    if (l != 0) {
                        int temp = l / 3;
                        m_ImgBtn_Open_demofcu.setPadding(0, temp, 0, temp);
                    }
                }
            });
            ((RadioButton) m_radio_mode_demo.findViewById(R.id.cool_mode1_demo)).setChecked(false);
            ((RadioButton) m_radio_mode_demo.findViewById(R.id.cool_mode2_demo)).setChecked(false);
            ((RadioButton) m_radio_mode_demo.findViewById(R.id.cool_mode3_demo)).setChecked(false);
            ((RadioButton) m_radio_mode_demo.findViewById(R.id.cool_modeclose_demo)).setChecked(false);

            final RadioButton Rbtn_1 = (RadioButton) findViewById(R.id.cool_mode1_demo);
            final RadioButton Rbtn_2 = (RadioButton) findViewById(R.id.cool_mode2_demo);
            final RadioButton Rbtn_3 = (RadioButton) findViewById(R.id.cool_mode3_demo);

            // Scales the three mode buttons to their height h. Top padding is 13h/70, icon spacing
            // is -6h/70 to pull the icon toward the text, and icon bounds run from 1 to 20h/70. At
            // h = 70 that gives 13, -6 and 1..20; at h = 140 it gives 26, -12 and 1..40.
            Rbtn_3.post(new Runnable() {
                @Override
                public void run() {
                    int pad = 13 * Rbtn_3.getHeight() / 70, v = 6 * Rbtn_3.getHeight() / 70;
                    Rbtn_1.setPadding(0, pad, 0, 0);
                    Rbtn_2.setPadding(0, pad, 0, 0);
                    Rbtn_3.setPadding(0, pad, 0, 0);

                    Rbtn_1.setCompoundDrawablePadding(-v);
                    Rbtn_2.setCompoundDrawablePadding(-v);
                    Rbtn_3.setCompoundDrawablePadding(-v);

                    Drawable upDrawable = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode1);
                    upDrawable.setBounds(1, 1, 20 * Rbtn_3.getHeight() / 70, 20 * Rbtn_3.getHeight() / 70);
                    Rbtn_1.setCompoundDrawables(null, upDrawable, null, null);

                    upDrawable = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode2);
                    upDrawable.setBounds(1, 1, 20 * Rbtn_3.getHeight() / 70, 20 * Rbtn_3.getHeight() / 70);
                    Rbtn_2.setCompoundDrawables(null, upDrawable, null, null);

                    upDrawable = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode3);
                    upDrawable.setBounds(1, 1, 20 * Rbtn_3.getHeight() / 70, 20 * Rbtn_3.getHeight() / 70);
                    Rbtn_3.setCompoundDrawables(null, upDrawable, null, null);
                }
            });

            // The fan options are unchecked the same way before their listener is attached.
            m_radio_fan_demo = (RadioGroup) findViewById(R.id.radio_fan_demo);
            ((RadioButton) m_radio_fan_demo.findViewById(R.id.radio1_demo)).setChecked(false);
            ((RadioButton) m_radio_fan_demo.findViewById(R.id.radio2_demo)).setChecked(false);
            ((RadioButton) m_radio_fan_demo.findViewById(R.id.radio3_demo)).setChecked(false);
            ((RadioButton) m_radio_fan_demo.findViewById(R.id.radioauto_demo)).setChecked(false);

            // Attached only after all the unchecking above, so only later user changes or
            // programmatic changes send commands.
            m_radio_mode_demo.setOnCheckedChangeListener(mode_listener_demo);
            m_radio_fan_demo.setOnCheckedChangeListener(fan_listener_demo);

            m_TV_ReturnAir_demo = (TextView) findViewById(R.id.TV_ReturnAir_demo);

            m_textView_hvacfcu_SeekbarVal_demo = (TextView) findViewById(R.id.textView_hvacfcu_SeekbarVal_demo);
            m_textView_hvacfcu_SeekbarVal_demo.getPaint().setFakeBoldText(true);

            m_Btn_dialog_HvacFcu_close_demo = (ImageButton) findViewById(R.id.Btn_dialog_HvacFcu_close_demo);
            m_Btn_dialog_HvacFcu_close_demo.setOnClickListener(new Btn_dialog_HvacFcu_close_demo());

            m_seek_hvacfcu_demo = (SeekHvacfcu_Demo) findViewById(R.id.seek_hvacfcu_demo);
            // The arc receives the mode group and the value label, and it starts closed until a
            // status message or the open button turns it on.
            m_seek_hvacfcu_demo.SetInit(m_radio_mode_demo, m_textView_hvacfcu_SeekbarVal_demo);
            m_seek_hvacfcu_demo.setOnTouchListener(new seek_hvacfcu_touch_listener_demo());
            m_seek_hvacfcu_demo.SetSeekBarBtn_Close();
        } catch (Exception ex) {
        }
        // Kept in a separate try so that a failure while setting up views still lets the initial
        // status load.
        try {
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String StrIs_DeviceID = view_strIs.deviceIDs;

                // In a situation-set host, the stored value for this device is wrapped as
                // "1|value|id;", the same three-field shape a broadcast uses, and applied through
                // SetLayout. A device not in the list gets a close command instead, with no reply
                // timer.
                int Index = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(StrIs_DeviceID);
                if (Index != -1) {
                    String StrIs_UIRefreshViewTag = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(Index) + "|" + StrIs_DeviceID + ";";
                    SetLayout(StrIs_UIRefreshViewTag);
                } else {
                    //關閉
                    String StrIs_UIRefreshViewTag = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    String SendSocket_SetMsg_value = "";
                    if (StrIs_UIRefreshViewTag.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    } else {
                        SendSocket_SetMsg_value = StrIs_UIRefreshViewTag + StrIs_DeviceID + ";";
                    }
                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(2, StrIs_UIRefreshViewTag.length());
                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(0, StrIs_UIRefreshViewTag.length() - 1);

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, SendSocket_SetMsg_value, "" + StrIs_UIRefreshViewTag);
                }
            } else {
                String StrIs_DeviceID = view_strIs.deviceIDs;
                // Other hosts replay the binder's last cached status line for this device.
                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(StrIs_DeviceID));
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Runnable_By_HvacDemoFcu returns the same instance that was posted, so this cancels
            // any pending timeout.
            handler_SocketSend_TimeOut_HvacDemoFcu.removeCallbacks(Runnable_By_HvacDemoFcu());
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the open button's handler. It resets both groups without sending, shows the running
     * layout with the label at 0.0 and sends the "open" template.
     */
    @NonNull
    private View.OnClickListener Open_demofcu() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Detached so that clearing both groups does not send mode or fan commands.
                    m_radio_mode_demo.setOnCheckedChangeListener(null);
                    m_radio_fan_demo.setOnCheckedChangeListener(null);
                    m_radio_fan_demo.clearCheck();
                    m_radio_mode_demo.clearCheck();

                    m_ImgBtn_Open_demofcu.setVisibility(View.GONE);
                    m_seek_hvacfcu_demo.SetSeekBarBtn_Open();
                    m_textView_hvacfcu_SeekbarVal_demo.setText("0.0");
                    m_Img_off_hvacfcu_demo.setVisibility(View.GONE);
                    m_ImgBtn_Open_demofcu.setVisibility(View.GONE);
                    m_Linear_Seekbar_hvacfcu_demo.setVisibility(View.VISIBLE);
                    m_Linear_bottomUnit_hvacfcu_demo.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_demo.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_demo.setTextColor(Color.rgb(0xff, 0xff, 0xff));

                    String ID = view_strIs.deviceIDs;
                    // The "open" template is checked, assembled and trimmed in the same way as the
                    // other commands.
                    String StrIs_UIRefreshViewTag = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                    if (StrIs_UIRefreshViewTag.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String SendSocket_SetMsg_value = StrIs_UIRefreshViewTag + ID + ";";

                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(2, StrIs_UIRefreshViewTag.length());
                    StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(0, StrIs_UIRefreshViewTag.length() - 1);

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, SendSocket_SetMsg_value, "" + StrIs_UIRefreshViewTag);
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                    } else {
                        TimeCheck_LoadDialogShow_HvacDemoFcu();
                    }

                    // In a situation-set host, the stored value is applied again so the panel
                    // shows the saved selections instead of blank groups.
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        int Index = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(ID);
                        if (Index != -1) {
                            StrIs_UIRefreshViewTag = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(Index) + "|" + ID + ";";
                            SetLayout(StrIs_UIRefreshViewTag);
                        }
                    }
                    // Attached again here on success, and also in the catch below.
                    m_radio_mode_demo.setOnCheckedChangeListener(mode_listener_demo);
                    m_radio_fan_demo.setOnCheckedChangeListener(fan_listener_demo);
                } catch (Exception ex) {
                    m_radio_mode_demo.setOnCheckedChangeListener(mode_listener_demo);
                    m_radio_fan_demo.setOnCheckedChangeListener(fan_listener_demo);
                }
            }
        };
    }

    /**
     * Unregisters the broadcast receiver. It is called on an outside touch, by onStop and by the
     * close button; a second unregister throws, and the catch swallows that.
     */
    protected void onTouchOutside() {
        if (receiver_HvacDemoFcu != null) {
            try {
                contextIs.unregisterReceiver(receiver_HvacDemoFcu);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch beyond the decor view plus the touch slop unregisters the receiver; the event is
        // still passed to Dialog.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the decor view. With a slop of 16 and a width of 600, x =
     * -20 or 620 counts as outside, while x = -10 or 610 counts as inside.
     */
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
            // The null check means only one receiver is registered per start.
            if (receiver_HvacDemoFcu == null) {
                receiver_HvacDemoFcu = new MyReceiver_HvacDemoFcu();
                IntentFilter filter = new IntentFilter();

                filter.addAction("android.intent.action.test");

                // Only senders holding BootService.BROADCAST_PERMISSION reach this receiver; the
                // null scheduler delivers on the main thread, the same thread as the views.
                contextIs.registerReceiver(receiver_HvacDemoFcu, filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters and then drops the receiver so that the next onStart registers it again.
        onTouchOutside();
        receiver_HvacDemoFcu = null;
    }

    /**
     * 用來檢查有沒有超時的狀況
     */
    private void TimeCheck_LoadDialogShow_HvacDemoFcu() {
        // Records the send time. The callback is removed before it is posted again, so only one
        // check is pending, timed from the latest send.
        try {
            long getMillions = System.currentTimeMillis();
            curDate_SendMsg_HvacDemoFcu = new Date(getMillions);

            handler_SocketSend_TimeOut_HvacDemoFcu.removeCallbacks(Runnable_By_HvacDemoFcu());
            // The check runs 5500 ms after the latest send.
            handler_SocketSend_TimeOut_HvacDemoFcu.postDelayed(Runnable_By_HvacDemoFcu(), 5500);
        } catch (Exception ex) {
        }
    }

    @NonNull
    private Runnable Runnable_By_HvacDemoFcu() {
        // One shared instance so that removeCallbacks can cancel a pending timeout
        if (runnable_TimeOut_HvacDemoFcu == null) {
            runnable_TimeOut_HvacDemoFcu = new Runnable() {
                @Override
                public void run() {
                    try {

                        // If a send was at 1000 ms and the reply at 1200 ms, diff is -200 and
                        // nothing happens. If the last reply was at 900 ms, diff is 100 and the
                        // loading dialog is shown. Equal times count as answered.
                        if (curDate_GetMsg_HvacDemoFcu != null) {
                            long diff = curDate_SendMsg_HvacDemoFcu.getTime() - curDate_GetMsg_HvacDemoFcu.getTime();
                            if (diff > 0) {
                                if (Dialog_View_HvacDeomFcu.this.isShowing()) {
                                    InAllContentIs.LoadDialogShow();
                                }
                            }
                        } else {
                            // No matching reply since the dialog opened, so the loading dialog is
                            // shown if this panel is still visible.
                            if (Dialog_View_HvacDeomFcu.this.isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            };
        }
        return runnable_TimeOut_HvacDemoFcu;
    }

    /**
     * Applies a status line of the form "x|s0,s1,s2,s3,s4|ids" after its semicolons are removed:
     * s0 is on/off, s1 goes to the return-air label, s2 is the mode code, s3 is the fan code and
     * s4 is the set value, or -1 for none.
     */
    public void SetLayout(String RevMsg_ByBroadCast) {

        RevMsg_ByBroadCast = RevMsg_ByBroadCast.replace(";", "");
        try {
            // Every call, even one for another device, first dismisses the loading dialog.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception ex) {
        }

        // An exception in these checks, such as one from a line with fewer than three fields, is
        // swallowed, and parsing goes on in the next block.
        try {
            if (RevMsg_ByBroadCast.equals("")) {
                return;
            } else {
                boolean idCheck = false;
                // The line is accepted only if its ID list contains this panel's first ID;
                // "1|...|5,7" matches deviceIDs "7,9".
                for (int a = 0; a < RevMsg_ByBroadCast.split("\\|")[2].split(",").length; a++) {
                    if (RevMsg_ByBroadCast.split("\\|")[2].split(",")[a].equals(view_strIs.deviceIDs.split(",")[0])) {
                        idCheck = true;
                        break;
                    }
                }
                if (idCheck == false) {
                    return;
                }
            }
            // A second field of "Error" shows the device error toast and stops.
            if (RevMsg_ByBroadCast.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            // Exactly five comma-separated values are required; any other count shows the generic
            // error toast.
            if (RevMsg_ByBroadCast.split("\\|")[1].split(",").length != 5) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception ex) {
        }

        try {
            // For "1|1,25.5,2,3,24.0|7" the panel turns on, the label shows 25.5, mode2 mapping
            // checks mode1, fan code 3 checks radio1 and the arc moves to 24.0.
            String[] get_RevMsg_ByBroadCast = RevMsg_ByBroadCast.split("\\|")[1].split(",");

            // A situation-set host leaves the return-air label untouched.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

            } else {
                String str_getMsg_UIHandler = get_RevMsg_ByBroadCast[1];
                m_TV_ReturnAir_demo.setText("" + str_getMsg_UIHandler);
            }

            // Detached so that the check and clearCheck calls below only redraw and send nothing;
            // they are attached again at the end or in the catch.
            m_radio_mode_demo.setOnCheckedChangeListener(null);
            m_radio_fan_demo.setOnCheckedChangeListener(null);
            // A first value of "0" shows the off layout and checks close. "1" shows the running
            // layout. Any other value only updates the label.
            if (get_RevMsg_ByBroadCast[0].equals("0")) {
                //關閉
                m_ImgBtn_Open_demofcu.setVisibility(View.VISIBLE);
                m_Img_off_hvacfcu_demo.setVisibility(View.VISIBLE);
                m_Linear_Seekbar_hvacfcu_demo.setVisibility(View.INVISIBLE);
                m_Linear_bottomUnit_hvacfcu_demo.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_hvacfcu_demo.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_hvacfcu_demo.setTextColor(Color.rgb(0x68,0x6c,0x72));
                m_radio_mode_demo.check(R.id.cool_modeclose_demo);
                m_radio_fan_demo.clearCheck();
                m_seek_hvacfcu_demo.setSeekArcVal(0);
                m_seek_hvacfcu_demo.SetSeekBarBtn_Close();
            } else if (get_RevMsg_ByBroadCast[0].equals("1")) {
                m_ImgBtn_Open_demofcu.setVisibility(View.GONE);

                m_Img_off_hvacfcu_demo.setVisibility(View.INVISIBLE);
                m_Linear_Seekbar_hvacfcu_demo.setVisibility(View.VISIBLE);
                m_Linear_bottomUnit_hvacfcu_demo.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_hvacfcu_demo.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_hvacfcu_demo.setTextColor(Color.rgb(0xff,0xff,0xff));
                m_seek_hvacfcu_demo.SetSeekBarBtn_Open();
                m_textView_hvacfcu_SeekbarVal_demo.setText("0.0");

                //現在設定值更新
                if (!get_RevMsg_ByBroadCast[4].equals("-1")) {
                    double Set_Temp = Double.parseDouble(get_RevMsg_ByBroadCast[4]);
                    m_seek_hvacfcu_demo.setProgress((float) Set_Temp + 1);
                    m_seek_hvacfcu_demo.setProgress((float) Set_Temp);
                    m_textView_hvacfcu_SeekbarVal_demo.setText("" + Set_Temp);
                } else {
                    m_textView_hvacfcu_SeekbarVal_demo.setText("0.0");
                }

                //模式設定更新
                if (get_RevMsg_ByBroadCast[2].equals("1")) {
                    //模式
                    m_radio_mode_demo.check(R.id.cool_mode3_demo);
                } else if (get_RevMsg_ByBroadCast[2].equals("2")) {
                    m_radio_mode_demo.check(R.id.cool_mode1_demo);
                } else if (get_RevMsg_ByBroadCast[2].equals("3")) {
                    m_radio_mode_demo.check(R.id.cool_mode2_demo);
                } else if (get_RevMsg_ByBroadCast[2].equals("0")) {
                    // Code 0 has no matching option on this panel, so the toast says so and the
                    // mode group is left as it is.
                    ToastUtil.toast(contextIs, "模式:沒有自動的面板選項");
                }

                //風扇狀態更新
                String StrIs_Status_Value = get_RevMsg_ByBroadCast[3];
                // Fan codes map back to radios as the inverse of fan_listener_demo: 1 checks
                // radio3, 2 radio2, 3 radio1 and 0 auto.
                if (get_RevMsg_ByBroadCast[3].equals("1")) {
                    m_radio_fan_demo.check(R.id.radio3_demo);
                } else if (get_RevMsg_ByBroadCast[3].equals("2")) {
                    m_radio_fan_demo.check(R.id.radio2_demo);
                } else if (get_RevMsg_ByBroadCast[3].equals("3")) {
                    m_radio_fan_demo.check(R.id.radio1_demo);
                } else if (get_RevMsg_ByBroadCast[3].equals("0")) {
                    m_radio_fan_demo.check(R.id.radioauto_demo);
                }
            }
            m_radio_mode_demo.setOnCheckedChangeListener(mode_listener_demo);
            m_radio_fan_demo.setOnCheckedChangeListener(fan_listener_demo);
        } catch (Exception ex) {
            // Any parse failure, such as a set value that is not numeric, attaches the listeners
            // again and shows out_of_range followed by the raw line.
            m_radio_mode_demo.setOnCheckedChangeListener(mode_listener_demo);
            m_radio_fan_demo.setOnCheckedChangeListener(fan_listener_demo);
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + RevMsg_ByBroadCast);

        }
    }

    /**
     * Receives status broadcasts and forwards each line for this device to SetLayout.
     */
    public class MyReceiver_HvacDemoFcu extends BroadcastReceiver {
        @Override
        public void onReceive(Context context1, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                // The "Swe_sum" extra can hold several status lines separated by semicolons.
                String RevMsg_ByBroadCast = bundle.getString("Swe_sum");

                Log.e("e", "Dialog_View_HvacDemoFcu  收到的指令:" + RevMsg_ByBroadCast);

                // A situation-set host ignores broadcasts completely.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                } else {
                    String[] split = RevMsg_ByBroadCast.split(";");
                    for (int x = 0; x < split.length; x++) {
                        // Adds back the semicolon that split removed; SetLayout strips it again.
                        split[x] = split[x] + ";";
                        // Only lines with exactly three '|' fields are considered.
                        if(split[x].split("\\|").length==3) {
                            String DeviceID = view_strIs.deviceIDs.split(",")[0];
                            // Both sides are wrapped in commas so that an ID matches only as a
                            // whole entry: ",17,7," contains ",7,", but ",17,70," does not.
                            if(("," + split[x].replace(";", "").split("\\|")[2] + ",").indexOf("," + DeviceID + ",") != -1){
                                // The reply time is recorded before SetLayout, so a pending
                                // timeout sees this send as answered.
                                curDate_GetMsg_HvacDemoFcu = new Date(System.currentTimeMillis());
                                SetLayout(split[x]);
                            }

                        }
                    }
                }

            } catch (Exception ex) {
            }
        }

    }

    /**
     * Close button: calls InAllContent's Img_TypeSet_ByMain_Re, then unregisters the receiver and
     * dismisses. Each step has its own try, so a failure in the first still lets the dialog close.
     */
    class Btn_dialog_HvacFcu_close_demo implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception ex) {
            }
            try {
                onTouchOutside();
                dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Updates the value label on every touch of the arc and sends the set value when the finger
     * lifts.
     */
    class seek_hvacfcu_touch_listener_demo implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Touch listeners run before the view handles the event, so this reads the value left
            // by the previous event.
            float Value = m_seek_hvacfcu_demo.getSeekArcVal();
            String StrIs_Value = "" + Value;
            m_textView_hvacfcu_SeekbarVal_demo.setText(StrIs_Value);

            String SendSocket_SetMsg_value = "";
            String StrIs_UIRefreshViewTag = "";
            try {
                String ID = view_strIs.deviceIDs;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release, each '?' in the "setTemp" template becomes the label text,
                        // so an arc value of 24.5 sends "24.5".
                        StrIs_UIRefreshViewTag = m_Socket_HandlerService.getDevice_tags(view_strIs, "setTemp");
                        if (StrIs_UIRefreshViewTag.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return false;
                        } else {
                            StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.replace("?", "" + StrIs_Value);
                            SendSocket_SetMsg_value = StrIs_UIRefreshViewTag + ID + ";";
                        }

                        StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(2, StrIs_UIRefreshViewTag.length());
                        StrIs_UIRefreshViewTag = StrIs_UIRefreshViewTag.substring(0, StrIs_UIRefreshViewTag.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, SendSocket_SetMsg_value, "" + StrIs_UIRefreshViewTag);
                        if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                        } else {
                            TimeCheck_LoadDialogShow_HvacDemoFcu();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:

                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the seek view handle the event itself and keep moving the arc.
            return false;
        }
    }
}
