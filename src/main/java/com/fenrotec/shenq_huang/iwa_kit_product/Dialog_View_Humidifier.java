/*
 * A dialog that shows and controls one humidifier. On creation it sizes itself from the display,
 * wires a switch and a custom seek control, and fills its state from a status message: a
 * TypeTag_SituationSet3 host supplies it from its own lists, and any other host gets it from the
 * binder's cached UI message. SetLayout parses messages of the form "flag|value|ids;", where value
 * -1 means off and 0 to 100 means on at that level. User changes send commands through
 * Main_Socket_Send and, outside TypeTag_SituationSet3 hosts, arm a 5.5-second check that shows the
 * host's loading dialog unless a matching broadcast reply arrives first. The reply receiver is
 * registered in onStart and unregistered on back, the close button or a touch outside.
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
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Humidifier extends Dialog {
    /**
     * The constructor reads the context from this reference once into contextIs, and all later
     * code uses contextIs.
     */
    private WeakReference<Context> reference;
    /**
     * Set up in the constructor with the binder and host; onCreate and the switch and seek
     * listeners send every device command through it.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    /**
     * Runs the reply-timeout check. TimeCheck_LoadDialogShow_Humidifier re-arms it and
     * onBackPressed cancels it.
     */
    private Handler handler_SocketSend_TimeOut_Humidifier = new Handler();
    /** 同一個逾時檢查,才能被 removeCallbacks 取消 */
    private final Runnable runnable_TimeOut_Humidifier = Runnable_by_Humidifier();
    /**
     * Set each time a command is sent; the timeout runnable compares it with the reply time.
     */
    Date curDate_SendMsg_Humidifier;
    /**
     * Set when a broadcast for this device arrives; it stays null until the first reply.
     */
    Date curDate_GetMsg_Humidifier;

    /**
     * Its description becomes the title, and deviceIDs is a comma-separated list whose first ID is
     * the one matched against incoming messages.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    Context contextIs;
    /**
     * Null until onStart; onStart registers only while this is null.
     */
    private MyReceiver_Humidifier receiver_Humidifier;
    TextView m_TV_title_humidifier, m_textView_humidifier_SeekbarVal,
            m_seekbar_text_close_humidifier, m_seekbar_text_open_humidifier,
            m_TV_bottomUnit_humidifier;
    ImageButton m_Btn_dialog_humidifier_close;
    ImageView m_Img_off_humidifier;
    RelativeLayout m_Linear_Seekbar_humidifier;
    Switch m_Switch_humidifier;
    InAllContent InAllContentIs;
    SeekHumidifier m_seek_humidifier;
    /**
     * Supplies command tag strings by action name ("close", "open", "setTemp") and cached status
     * messages by device ID.
     */
    BootService.MyBinder m_Socket_HandlerService;

    /**
     * The context must be an Activity, because onCreate casts it to get the window manager.
     */
    public Dialog_View_Humidifier(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent InAllContent_this, BootService.MyBinder Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        this.reference = new WeakReference<>(context);
        this.InAllContentIs = InAllContent_this;
        this.contextIs = this.reference.get();
        this.view_strIs = view_str;
        CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentIs);
        this.m_Socket_HandlerService=Socket_HandlerService;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 去除title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /** 設定外部View */
        setContentView(R.layout.dialog_humidifier);

        // This cast sits outside any try, so a non-Activity context throws here.
        Display display = ((Activity) this.contextIs).getWindowManager().getDefaultDisplay();

        /** 設定 Layout大小 */
        LinearLayout LinearLayout_Main = (LinearLayout) findViewById(R.id.OutLayout_by_humidifier);
        // Width is 350/768 of the display and height keeps a 350:420 ratio: a 1080-px display
        // gives 1080*350/768 = 492 and 492*420/350 = 590, with integer division.
        LinearLayout_Main.getLayoutParams().width = display.getWidth() * 350 / 768;
        LinearLayout_Main.getLayoutParams().height = LinearLayout_Main.getLayoutParams().width * 420 / 350;


        m_Linear_Seekbar_humidifier = (RelativeLayout) findViewById(R.id.Linear_Seekbar_humidifier);
        m_Img_off_humidifier = (ImageView) findViewById(R.id.Img_off_humidifier);
        m_seekbar_text_close_humidifier = (TextView) findViewById(R.id.seekbar_text_close_humidifier);
        m_seekbar_text_open_humidifier = (TextView) findViewById(R.id.seekbar_text_open_humidifier);
        m_TV_bottomUnit_humidifier = (TextView) findViewById(R.id.TV_bottomUnit_humidifier);

        m_TV_title_humidifier = (TextView) findViewById(R.id.TV_title_humidifier);

        m_Switch_humidifier = (Switch) findViewById(R.id.Switch_humidifier);
        m_Switch_humidifier.setOnCheckedChangeListener(new Switch_OnChangeListener());
        // Posted so it runs after layout, when getWidth is non-zero: a 221-px switch gets a
        // minimum width of (int)(221*211.4/221.4) = 211, and the thumb is then drawn for the
        // current checked state.
        m_Switch_humidifier.post(new Runnable() {
            @Override
            public void run() {
                m_Switch_humidifier.setSwitchMinWidth((int) (m_Switch_humidifier.getWidth() * 211.4 / 221.4));
                if (m_Switch_humidifier.isChecked()) {
                    SetSwitchTrueType();
                } else {
                    SetSwitchFalseType();
                }

            }
        });

        m_Btn_dialog_humidifier_close = (ImageButton) findViewById(R.id.Btn_dialog_humidifier_close);
        m_Btn_dialog_humidifier_close.setOnClickListener(new Btn_dialog_humidifier_close());

        m_textView_humidifier_SeekbarVal = (TextView) findViewById(R.id.textView_humidifier_SeekbarVal);
        m_textView_humidifier_SeekbarVal.getPaint().setFakeBoldText(true);

        // The control gets the value text and the switch, and starts closed until a status message
        // is applied.
        m_seek_humidifier = (SeekHumidifier) findViewById(R.id.seek_humidifier);
        m_seek_humidifier.setInit(m_textView_humidifier_SeekbarVal, m_Switch_humidifier);
        m_seek_humidifier.setOnTouchListener(new seek_humidifier_touch_listener());
        m_seek_humidifier.SetSeekBarBtn_Close();

        /** 設定 顯示內容 */
        String languageToLoad = view_strIs.description;
        m_TV_title_humidifier.setText(languageToLoad);


        // Every exception here is swallowed, so a malformed status or an unknown device leaves the
        // dialog in its initial closed look.
        try {
            // The host type is recognised by its simple class name string.
            if (this.contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {


                final String languageToLoad_temp = view_strIs.deviceIDs;

                // The full deviceIDs string is looked up in the host's ID list; the host's value
                // list is read at the same index.
                int num_Index = ((TypeTag_SituationSet3) this.contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(languageToLoad_temp);

                // Not in the host list: a "close" command is sent. The message is the full tags
                // string plus the IDs and ";", and the shown value is the tags string without its
                // first two and last characters, e.g. "x|5|" becomes "5".
                if (num_Index == -1) {
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {

                        ToastUtil.toast(this.contextIs, "tags_address = null");
                    } else {
                        String tags_address_temp = "";
                        tags_address_temp = tags_address + languageToLoad_temp + ";";
                        tags_address = tags_address.substring(2, tags_address.length());
                        tags_address = tags_address.substring(0, tags_address.length() - 1);
                        this.CreatMain_Socket_Send.SendSocketMessage(this.contextIs, view_strIs.deviceIDs, tags_address_temp, "" + tags_address);
                    }
                } else {
                    // Builds a "1|value|ids;" message in the format SetLayout parses, so the
                    // host's stored value drives the UI without socket traffic.
                    String this_DeviceID = "1|" + ((TypeTag_SituationSet3) this.contextIs).SituationSet_Value_TypeTag_SituationSet3.get(num_Index) + "|" + languageToLoad_temp + ";";
                    SetLayout(this_DeviceID);
                }


            } else {

                /*目前內容=設備抓第一個*/
                String this_Light_ID = view_strIs.deviceIDs.split(",")[0];
                // Only the first ID's cached message is used, so the dialog shows that device's
                // state.
                String this_Light_DATA = m_Socket_HandlerService.GetUIMessage_ByDeviceID(this_Light_ID);
                SetLayout(this_Light_DATA);


            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super dismisses first; then the receiver is unregistered, the field is reset so a later
        // onStart can register again, and the pending timeout is cancelled so no loading dialog
        // appears after closing.
        super.onBackPressed();
        onTouchOutside();
        receiver_Humidifier = null;
        try {
            handler_SocketSend_TimeOut_Humidifier.removeCallbacks(runnable_TimeOut_Humidifier);
        } catch (Exception e) {

        }
    }

    /**
     * Unregister failures, such as a receiver that was never registered, are ignored. The field is
     * not cleared here, so a later onStart skips registering.
     */
    protected void onTouchOutside() {
        if (receiver_Humidifier != null) {
            try {
                this.contextIs.unregisterReceiver(receiver_Humidifier);
            } catch (Exception c) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches are tested in decor-view coordinates; super still handles the dialog's own
        // touch-outside behaviour.
        final boolean touchOut = isOutOfBounds(getContext(), event);
        if (touchOut) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(final Context context, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop widens the inside area: with slop 16 and a 500-px decor width, x from -16 to
        // 516 counts as inside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (receiver_Humidifier == null) {
                receiver_Humidifier = new MyReceiver_Humidifier();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Only broadcasts for this action from senders holding
                // BootService.BROADCAST_PERMISSION reach the receiver.
                this.contextIs.registerReceiver(receiver_Humidifier, filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
        }
    }


    private void TimeCheck_LoadDialogShow_Humidifier() {
        try {
            // The send time is recorded first so a later reply compares as newer.
            curDate_SendMsg_Humidifier = new Date(System.currentTimeMillis());
            // Removing the pending check before posting leaves only one timer, timed from the
            // latest send; rapid sends keep pushing the 5500 ms deadline back.
            handler_SocketSend_TimeOut_Humidifier.removeCallbacks(runnable_TimeOut_Humidifier);
            handler_SocketSend_TimeOut_Humidifier.postDelayed(runnable_TimeOut_Humidifier, 5500);
        } catch (Exception e) {

        }
    }

    @NonNull
    private Runnable Runnable_by_Humidifier() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply time means no reply since the dialog was built, so the loading
                    // dialog is shown directly.
                    if (curDate_GetMsg_Humidifier != null) {
                        // The gap is send time minus the time of the last matching reply, in
                        // milliseconds. A positive gap means no reply came after the send, so the
                        // loading dialog is shown. A reply after the send gives a negative gap, so
                        // nothing is shown.
                        long time_temp = curDate_SendMsg_Humidifier.getTime() - curDate_GetMsg_Humidifier.getTime();//时间差的毫秒数
                        if (time_temp > 0) {
                            // Both branches check isShowing, so a dismissed dialog never brings up
                            // the loading dialog.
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


    public void SetLayout(String UIMessage_Swe) {

        // All ";" are removed, so "1|40|A,B;" becomes "1|40|A,B": field 1 is the value and field 2
        // the ID list.
        UIMessage_Swe = UIMessage_Swe.replace(";", "");

        try {
            // The host's loading dialog is dismissed before any check, so any call, even with an
            // empty or foreign message, closes it.
            if (this.InAllContentIs.ViewShowDialog_Lodging != null) {
                if (this.InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    this.InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {

        }

        try {

            if (UIMessage_Swe.equals("")) {
                return;
            }

            // The ID field must contain the dialog's first ID exactly: "1|40|A,B" matches
            // deviceIDs "B,C" on B.
            boolean this_Msg_Flag_in = false;
            for (int k = 0; k < UIMessage_Swe.split("\\|")[2].split(",").length; k++) {
                if (UIMessage_Swe.split("\\|")[2].split(",")[k].equals(this.view_strIs.deviceIDs.split(",")[0])) {
                    this_Msg_Flag_in = true;
                    break;
                }
            }
            if (!this_Msg_Flag_in) {
                return;
            }

            // A value of "Error" or a comma-separated list of values gets a toast and leaves the
            // UI unchanged.
            if (UIMessage_Swe.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(this.contextIs, this.contextIs.getString(R.string.msg_device_error));
                return;
            } else {
                if (UIMessage_Swe.split("\\|")[1].split(",").length != 1) {
                    ToastUtil.toast(this.contextIs, this.contextIs.getString(R.string.msg_error));
                    return;
                }
            }
        } catch (Exception e) {

        }

        // An exception in the checks above is caught there, and parsing still goes on here.
        try {
            float UI_Msg_float = Float.parseFloat(UIMessage_Swe.split("\\|")[1]);
            // -1 means off: the off image replaces the seek area, the "close" label turns bright,
            // and the value resets to 0.
            if (UI_Msg_float == -1) {
                SetSwitchFalseType();
                m_Linear_Seekbar_humidifier.setVisibility(View.GONE);
                m_Img_off_humidifier.setVisibility(View.VISIBLE);
                m_seekbar_text_open_humidifier.setTextColor(Color.argb(76, 255, 255, 255));
                m_seekbar_text_close_humidifier.setTextColor(Color.rgb(255, 255, 255));
                m_TV_bottomUnit_humidifier.setTextColor(Color.argb(76, 255, 255, 255));
                // The listener is detached before setChecked and reattached after, so a state
                // applied from the device does not fire Switch_OnChangeListener and send a command
                // back.
                m_Switch_humidifier.setOnCheckedChangeListener(null);
                m_Switch_humidifier.setChecked(false);
                m_Switch_humidifier.setOnCheckedChangeListener(new Dialog_View_Humidifier.Switch_OnChangeListener());
                m_seek_humidifier.setSeekArcVal(0);
                m_seek_humidifier.SetSeekBarBtn_Close();
            } else {
                // A value such as "1|150|A" only toasts the out-of-range text with the message;
                // the UI stays as it was.
                if (UI_Msg_float < 0 || UI_Msg_float > 100) {
                    ToastUtil.toast(this.contextIs, this.contextIs.getString(R.string.out_of_range) + UIMessage_Swe);
                    m_Switch_humidifier.setOnCheckedChangeListener(new Dialog_View_Humidifier.Switch_OnChangeListener());
                } else {
                    SetSwitchTrueType();
                    m_Linear_Seekbar_humidifier.setVisibility(View.VISIBLE);
                    m_Img_off_humidifier.setVisibility(View.GONE);
                    m_seekbar_text_open_humidifier.setTextColor(Color.rgb(138, 193, 255));
                    m_seekbar_text_close_humidifier.setTextColor(Color.argb(76, 255, 255, 255));
                    m_TV_bottomUnit_humidifier.setTextColor(Color.rgb(255, 255, 255));
                    m_Switch_humidifier.setOnCheckedChangeListener(null);
                    m_Switch_humidifier.setChecked(true);
                    m_Switch_humidifier.setOnCheckedChangeListener(new Dialog_View_Humidifier.Switch_OnChangeListener());
                    m_seek_humidifier.SetSeekBarBtn_Open();
                    // The value goes in as a float, e.g. 45.5; the seek listener later truncates
                    // what it reads back.
                    m_seek_humidifier.setSeekArcVal(UI_Msg_float);
                }
            }
        } catch (Exception e) {
            // An unparseable value, e.g. "1|abc|A", ends here with the out-of-range toast.
            m_Switch_humidifier.setOnCheckedChangeListener(new Dialog_View_Humidifier.Switch_OnChangeListener());
            ToastUtil.toast(this.contextIs, this.contextIs.getString(R.string.out_of_range) + UIMessage_Swe);
        }
    }

    /**
     * The thumb is scaled to half the minimum width and to the height less 10/42 of it: a min
     * width of 211 and a height of 84 give a 105 x 64 thumb. The padding is 5/221 of the width on
     * each side, 5 px for 221.
     */
    void SetSwitchTrueType() {
        try {
            int smallerpx = m_Switch_humidifier.getSwitchMinWidth();
            Drawable drawbal = ContextCompat.getDrawable(this.contextIs, R.mipmap.switch_on_blue);
            Bitmap bitmap = ((BitmapDrawable) drawbal).getBitmap();
            int height = m_Switch_humidifier.getHeight() * 10 / 42;
            Bitmap bitmap2 = android.graphics.Bitmap.createScaledBitmap(bitmap, smallerpx / 2, m_Switch_humidifier.getHeight() - height, true);
            Drawable drawbal_new = new BitmapDrawable(this.contextIs.getResources(), bitmap2);
            m_Switch_humidifier.setThumbDrawable(drawbal_new);
            m_Switch_humidifier.setPadding(m_Switch_humidifier.getWidth() * 5 / 221, 0, m_Switch_humidifier.getWidth() * 5 / 221, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Same sizing as SetSwitchTrueType, using the off thumb image.
     */
    void SetSwitchFalseType() {
        try {
            int smallerpx = m_Switch_humidifier.getSwitchMinWidth();
            Drawable drawbal = ContextCompat.getDrawable(this.contextIs, R.mipmap.switch_off_btn);
            Bitmap bitmap = ((BitmapDrawable) drawbal).getBitmap();
            int height = m_Switch_humidifier.getHeight() * 10 / 42;
            Bitmap bitmap2 = android.graphics.Bitmap.createScaledBitmap(bitmap, smallerpx / 2, m_Switch_humidifier.getHeight() - height, true);
            Drawable drawbal_new = new BitmapDrawable(this.contextIs.getResources(), bitmap2);
            m_Switch_humidifier.setThumbDrawable(drawbal_new);
            m_Switch_humidifier.setPadding(m_Switch_humidifier.getWidth() * 5 / 221, 0, m_Switch_humidifier.getWidth() * 5 / 221, 0);
        } catch (Exception e) {
        }
    }


    /**
     * The "Swe_sum" extra may carry several ";"-separated messages; each one with exactly three
     * pipe fields is checked against this device.
     */
    public class MyReceiver_Humidifier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String Swe_sum = bundle.getString("Swe_sum");


                Log.e("e", "Dialog_View_Humidifier  收到的指令:" + Swe_sum);

                // TypeTag_SituationSet3 hosts ignore broadcasts; their dialog state comes only
                // from the host's lists.
                if (Dialog_View_Humidifier.this.contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                } else {
                /*分段*/
                    String[] Swe_sum_num_element = Swe_sum.split(";");
                    for (int m = 0; m < Swe_sum_num_element.length; m++) {
                    /*第一層;;;*/
                        String element_temp = Swe_sum_num_element[m] + ";";

                    /*確認格式*/
                        if (element_temp.split("\\|").length == 3) {
                            String messageID = view_strIs.deviceIDs.split(",")[0];
                            // This is an exact match on one comma-separated ID. SetLayout then
                            // applies the same exact-match check.
                            if (("," + element_temp.replace(";", "").split("\\|")[2] + ",").indexOf("," + messageID + ",") != -1) {
                                // The reply time is stamped before SetLayout so a pending timeout
                                // check sees a reply newer than the send.
                                curDate_GetMsg_Humidifier = new Date(System.currentTimeMillis());
                                SetLayout(element_temp);
                            }
                        }
                    }
                }

            } catch (Exception c) {

            }

        }
    }

    /**
     * Restores the host's image state, unregisters the receiver and dismisses; each step has its
     * own try, so a failure in the first still lets the dialog close.
     */
    class Btn_dialog_humidifier_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception c) {

            }
            try {
                onTouchOutside();
                dismiss();
            } catch (Exception c) {

            }

        }
    }

    class seek_humidifier_touch_listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This listener runs before the control handles the event, so it reads the value from
            // the previous event, truncated: 37.8 shows as 37.
            int supposedNum = (int) m_seek_humidifier.getSeekArcVal();
            m_textView_humidifier_SeekbarVal.setText("" + supposedNum);

            try {
                switch (event.getAction()) {

                    // Only lifting the finger sends a command, so dragging updates just the text.
                    case (MotionEvent.ACTION_UP): {
                        String deviceID = view_strIs.deviceIDs;

                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "setTemp");
                        if (tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");

                        } else {
                            // Each "?" in the tags string becomes the value: "x|?|" with 37 gives
                            // "x|37|", and the full deviceIDs list plus ";" is then appended.
                            tags_address = tags_address.replace("?", supposedNum + "");
                            String tags_address_final = "";
                            tags_address_final = tags_address + deviceID + ";";

                            CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_address_final, "" + supposedNum);

                            // TypeTag_SituationSet3 hosts get no reply timeout, as their dialogs
                            // never receive broadcasts.
                            if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                                TimeCheck_LoadDialogShow_Humidifier();
                            }
                        }

                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the seek control run its own touch handling after this
            // listener.
            return false;
        }
    }

    /**
     * Fires only for user toggles, since SetLayout detaches it while setting the state. The
     * visuals change at once, before the command is sent, and stay changed even when no tags
     * string is found.
     */
    class Switch_OnChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                String deviceID = view_strIs.deviceIDs;

                if (isChecked) {
                    SetSwitchTrueType();

                    m_Linear_Seekbar_humidifier.setVisibility(View.VISIBLE);
                    m_Img_off_humidifier.setVisibility(View.GONE);
                    m_seekbar_text_open_humidifier.setTextColor(Color.rgb(138, 193, 255));
                    m_seekbar_text_close_humidifier.setTextColor(Color.argb(76, 255, 255, 255));
                    m_TV_bottomUnit_humidifier.setTextColor(Color.rgb(255, 255, 255));
                    m_seek_humidifier.SetSeekBarBtn_Open();

                    // The same message building and value trimming as in onCreate, using the
                    // "open" tags.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                    if (tags_address.equals("")) {

                        ToastUtil.toast(contextIs, "tags_address = null");
                    } else {
                        String tags_address_temp = "";
                        tags_address_temp = tags_address + deviceID + ";";
                        tags_address = tags_address.substring(2, tags_address.length());
                        tags_address = tags_address.substring(0, tags_address.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_address_temp, "" + tags_address);

                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_Humidifier();
                        }
                    }
                } else {
                    SetSwitchFalseType();
                    m_Linear_Seekbar_humidifier.setVisibility(View.GONE);
                    m_Img_off_humidifier.setVisibility(View.VISIBLE);
                    m_seekbar_text_open_humidifier.setTextColor(Color.argb(76, 255, 255, 255));
                    m_seekbar_text_close_humidifier.setTextColor(Color.rgb(255, 255, 255));
                    m_TV_bottomUnit_humidifier.setTextColor(Color.argb(76, 255, 255, 255));
                    // Switching off resets the value to 0 before closing the seek control and
                    // sending "close".
                    m_seek_humidifier.setSeekArcVal(0);
                    m_seek_humidifier.SetSeekBarBtn_Close();
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {

                        ToastUtil.toast(contextIs, "tags_address = null");
                    } else {
                        String tags_address_temp = "";
                        tags_address_temp = tags_address + deviceID + ";";
                        tags_address = tags_address.substring(2, tags_address.length());
                        tags_address = tags_address.substring(0, tags_address.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_address_temp, "" + tags_address);

                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_Humidifier();
                        }
                    }
                }
            } catch (Exception c) {

            }


        }
    }

}
