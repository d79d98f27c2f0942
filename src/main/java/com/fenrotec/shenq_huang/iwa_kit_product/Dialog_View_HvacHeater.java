/*
 * Shows a modal dialog for one heater device with an on/off switch and a circular seek control for
 * values from 20 to 50. Switch changes and seek releases build a command from a tag string fetched
 * through the BootService binder, append the device ID, and send it through Main_Socket_Send. A
 * 5.5 s check is then scheduled that shows a loading dialog if no matching reply has arrived since
 * the send. Replies arrive as broadcasts and are split into "x|value|ids;" entries that SetLayout
 * renders with the switch listener detached, so redrawing sends nothing. When the owning context
 * is TypeTag_SituationSet3, the start value comes from that activity's stored lists, and
 * broadcasts and the timeout check are skipped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Must be built with an Activity context, because onCreate casts contextIs to Activity to read the
 * screen size.
 */
public class Dialog_View_HvacHeater extends Dialog {

    private WeakReference<Context> reference;
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    Context contextIs;
    TextView m_seekbar_text_close_hvacheater;
    TextView m_seekbar_text_open_hvacheater;
    TextView m_TV_title_hvacheater;
    TextView m_TV_bottomUnit_humidifier;
    TextView m_textView_hvacheater_SeekbarVal;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    private MyReceiver_HvacHeater receiver_HvacHeater;
    Switch m_Switch_HvacHeater;
    ImageButton m_Btn_dialog_HvacHeater_close;
    SeekHvacheater m_seek_hvacheater;
    ImageView m_Img_off_hvacheater;
    RelativeLayout m_Linear_Seekbar_hvacheater;
    BootService.MyBinder m_Socket_HandlerService;


    /**
     * Time of the last accepted reply and of the last send; the timeout runnable compares the two.
     */
    Date curDate_GetMsg_HvacHeater, curDate_SendMsg_HvacHeater;
    /**
     * Created on the constructing thread's looper, which is where the timeout runnable runs.
     */
    private Handler handler_SocketSend_TimeOut_HvacHeater = new Handler();
    /**
     * Built once so that removeCallbacks in TimeCheck_LoadDialogShow_HvacHeater and onBackPressed
     * matches the instance that was posted.
     */
    private final Runnable runnable_TimeOut_HvacHeater = Runnable_by_HvacHeater();

    public Dialog_View_HvacHeater(@NonNull Context context,
                                  InAllContent.LOCATIONS_STR view_strIn,
                                  InAllContent InallcontentIn,
                                  BootService.MyBinder Socket_HandlerServiceIs) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = InallcontentIn;
        contextIs = reference.get();
        view_strIs = view_strIn;
        // Main_Socket_Send needs the binder and InAllContent before any SendSocketMessage call in
        // this class.
        CreatMain_Socket_Send.init(Socket_HandlerServiceIs, InAllContentIs);

        m_Socket_HandlerService = Socket_HandlerServiceIs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hvacheater);


        // Sizes the dialog from the screen width. For example, 1536 px gives a width of
        // 1536*350/768 = 700 and a height of 700*420/350 = 840, which keeps a 350:420 shape.
        Display win_WidthHigeht = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout OutLayout = (LinearLayout) findViewById(R.id.OutLayout_by_hvacheater);
        OutLayout.getLayoutParams().width = win_WidthHigeht.getWidth() * 350 / 768;
        OutLayout.getLayoutParams().height = OutLayout.getLayoutParams().width * 420 / 350;


        m_Linear_Seekbar_hvacheater = (RelativeLayout) findViewById(R.id.Linear_Seekbar_hvacheater);
        m_Img_off_hvacheater = (ImageView) findViewById(R.id.Img_off_hvacheater);
        m_seekbar_text_close_hvacheater = (TextView) findViewById(R.id.seekbar_text_close_hvacheater);
        m_seekbar_text_open_hvacheater = (TextView) findViewById(R.id.seekbar_text_open_hvacheater);
        m_TV_title_hvacheater = (TextView) findViewById(R.id.TV_title_hvacheater);
        m_TV_bottomUnit_humidifier = (TextView) findViewById(R.id.TV_bottomUnit_humidifier);
        m_textView_hvacheater_SeekbarVal = (TextView) findViewById(R.id.textView_hvacheater_SeekbarVal);
        m_textView_hvacheater_SeekbarVal.getPaint().setFakeBoldText(true);
        m_seek_hvacheater = (SeekHvacheater) findViewById(R.id.seek_hvacheater);
        m_Switch_HvacHeater = (Switch) findViewById(R.id.Switch_Hvacheater);
        m_seek_hvacheater.SetInit(m_Switch_HvacHeater, m_textView_hvacheater_SeekbarVal);
        m_Btn_dialog_HvacHeater_close = (ImageButton) findViewById(R.id.Btn_dialog_HvacHeater_close);
        m_Btn_dialog_HvacHeater_close.setOnClickListener(new Btn_dialog_hvacpurifler_close());
        m_Switch_HvacHeater.setOnCheckedChangeListener(new Switch_HvacHeater_ChangeListener());
        // The switch has zero width and height until it is laid out, so the size-dependent thumb
        // setup is deferred with post until after layout.
        m_Switch_HvacHeater.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Shrinks the minimum width by 211.4/221.4. For example, a 221 px switch
                        // gets a minimum width of 211.
                        m_Switch_HvacHeater.setSwitchMinWidth((int) (m_Switch_HvacHeater.getWidth() * 211.4 / 221.4));
                        if (m_Switch_HvacHeater.isChecked()) {
                            SetSwitchTrueType();
                        } else {
                            SetSwitchFalseType();
                        }
                    }
                }
        );
        // The listener only acts on ACTION_UP, so a command is sent once per drag rather than on
        // every move.
        m_seek_hvacheater.setOnTouchListener(new seek_hvacheater_touch_listener());
        m_seek_hvacheater.SetSeekBarBtn_Close();
        String description = view_strIs.description;
        m_TV_title_hvacheater.setText(description);
        // Any exception here is swallowed, so a failure leaves the dialog showing its default
        // closed layout.
        try {
            // In the scene-setting activity, the device's value comes from that activity's
            // parallel ID and value lists, not from the live device.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String deviceID = view_strIs.deviceIDs;
                int DeviceIndex_SituationSet3 = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID);
                if (DeviceIndex_SituationSet3 != -1) {
                    // Wraps the stored value in the same "1|value|ids;" shape that broadcasts use,
                    // so SetLayout can parse it.
                    String command_is = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(DeviceIndex_SituationSet3) + "|" + deviceID + ";";
                    SetLayout(command_is);
                } else {
                    // If the scene has no stored value, a "close" command is sent, so the device
                    // starts in the off state.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }


                    String command_is = tags_address + deviceID + ";";
                    // Drops the first two characters and the last one of the tag. For example, a
                    // tag "1|35|" gives "35", which is passed as the value argument.
                    String tags_address_temp = tags_address.substring(2, tags_address.length());
                    tags_address_temp = tags_address_temp.substring(0, tags_address_temp.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, command_is, "" + tags_address_temp);
                }
            } else {
                String deviceID = view_strIs.deviceIDs;
                // Outside the scene activity, the layout is drawn from the last message the binder
                // holds for this device ID.
                String command_by_Device = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID);
                SetLayout(command_by_Device);
            }
        } catch (Exception E) {
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed dismisses the dialog; the receiver is then unregistered and any
        // pending timeout check is cancelled, so no loading dialog appears afterwards.
        super.onBackPressed();
        onTouchOutside();
        try {
            handler_SocketSend_TimeOut_HvacHeater.removeCallbacks(runnable_TimeOut_HvacHeater);
        } catch (Exception E) {
        }
    }


    /**
     * Only unregisters the broadcast receiver. The unregister exception (for example, when it is
     * already unregistered) is swallowed, so calling this twice is harmless.
     */
    protected void onTouchOutside() {
        if (receiver_HvacHeater != null) {
            try {
                contextIs.unregisterReceiver(receiver_HvacHeater);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A touch outside unregisters the receiver; the super call decides whether the dialog itself
     * closes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * A touch counts as outside only beyond the window-touch slop. For example, with a slop of 16,
     * x = -10 is inside and x = -20 is outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The null check prevents a second registration when the dialog is started again.
            if (receiver_HvacHeater == null) {
                receiver_HvacHeater = new MyReceiver_HvacHeater();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Only broadcasts from senders holding BootService.BROADCAST_PERMISSION are
                // delivered; a null scheduler runs onReceive on the main thread.
                contextIs.registerReceiver(receiver_HvacHeater, filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception E) {
        }
    }

    public class MyReceiver_HvacHeater extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                // A missing bundle or a missing "Swe_sum" extra throws inside the try and drops
                // the whole broadcast.
                String command = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_HvacHeater  收到的指令:" + command);
                // In the scene activity, live device replies never change the dialog, and
                // curDate_GetMsg_HvacHeater is never set.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    return;

                // One broadcast may carry several commands separated by ";"; each one gets its ";"
                // back so SetLayout sees a full entry.
                String[] Command_split = command.split(";");
                for (int j = 0; j <= Command_split.length - 1; j++) {
                    String Command_In_one = Command_split[j] + ";";
                    String[] command_split_check = Command_In_one.split("\\|");
                    // Only entries with exactly three "|" fields are considered; others are
                    // skipped silently.
                    if (command_split_check.length == 3) {
                        // Matching uses only the first of this dialog's comma-separated device
                        // IDs.
                        String deviceId = view_strIs.deviceIDs.split(",")[0];
                        // This is an exact test on the third field's comma-separated IDs. SetLayout
                        // then requires the same exact match.
                        if (("," + Command_In_one.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceId + ",") != -1) {
                            // Recording the receive time before rendering lets the timeout
                            // runnable see that a reply followed the send.
                            curDate_GetMsg_HvacHeater = new Date(System.currentTimeMillis());
                            SetLayout(Command_In_one);
                        }
                    }
                }
            } catch (Exception E) {
            }
        }
    }

    class Btn_dialog_hvacpurifler_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Kept in its own try, so a failure here still lets the receiver be unregistered
                // and the dialog closed.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception E) {
            }

            try {
                onTouchOutside();
                Dialog_View_HvacHeater.this.dismiss();
            } catch (Exception E) {
            }
        }
    }

    /**
     * Fires only on user toggles. SetLayout detaches this listener before calling setChecked, so
     * device replies do not echo commands back.
     */
    class Switch_HvacHeater_ChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                String deviceID = view_strIs.deviceIDs;
                // Turning on shows the seek area and sends the "open" tag; the seek value is left
                // where the control last drew it.
                if (isChecked) {
                    SetSwitchTrueType();

                    m_Linear_Seekbar_hvacheater.setVisibility(View.VISIBLE);
                    m_Img_off_hvacheater.setVisibility(View.GONE);
                    m_seekbar_text_close_hvacheater.setTextColor(Color.argb((int) (255 * 0.3), 255, 255, 255));
                    m_seekbar_text_open_hvacheater.setTextColor(Color.rgb(138, 193, 255));
                    m_TV_bottomUnit_humidifier.setTextColor(Color.rgb(255, 255, 255));
                    m_seek_hvacheater.SetSeekBarBtn_Open();

                    // An empty tag means no command is defined for this device, so only a toast is
                    // shown and nothing is sent.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    // The command is the tag followed by the full device ID string and a closing
                    // ";".
                    String command_is = tags_address + deviceID + ";";
                    String tags_address_temp = tags_address.substring(2, tags_address.length());
                    tags_address_temp = tags_address_temp.substring(0, tags_address_temp.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, command_is, "" + tags_address_temp);

                    // No timeout check in the scene activity, because its receiver ignores replies
                    // and the loading dialog would always appear.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_HvacHeater();
                    }
                } else {
                    // Turning off resets the seek value to 0, which is 20 on the displayed scale,
                    // before sending the "close" tag.
                    SetSwitchFalseType();
                    m_Linear_Seekbar_hvacheater.setVisibility(View.GONE);
                    m_Img_off_hvacheater.setVisibility(View.VISIBLE);
                    m_seekbar_text_close_hvacheater.setTextColor(Color.rgb(255, 255, 255));
                    m_seekbar_text_open_hvacheater.setTextColor(Color.argb((int) (255 * 0.3), 255, 255, 255));
                    m_TV_bottomUnit_humidifier.setTextColor(Color.argb((int) (255 * 0.3), 255, 255, 255));
                    m_seek_hvacheater.setSeekArcVal(0);
                    m_seek_hvacheater.SetSeekBarBtn_Close();


                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String command_is = tags_address + deviceID + ";";
                    String tags_address_temp = tags_address.substring(2, tags_address.length());
                    tags_address_temp = tags_address_temp.substring(0, tags_address_temp.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, command_is, "" + tags_address_temp);

                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_HvacHeater();
                    }
                }
            } catch (Exception E) {
            }
        }
    }


    /**
     * Renders a "x|value|ids;" command. It first closes any loading dialog, then checks the IDs
     * and the value field, and then redraws the switch and seek control.
     */
    public void SetLayout(String command) {

        // Removing every ";" means a command of only ";" becomes empty and is ignored.
        String Command_get = command.replace(";", "");

        try {
            // Any rendered reply ends the wait, so the loading dialog is closed even before the
            // command is validated.
            if (InAllContentIs.ViewShowDialog_Lodging != null)
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing())
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
        } catch (Exception E) {
        }
        try {
            if (Command_get.equals(""))
                return;

            String[] get_command_split = Command_get.split("\\|");
            // An entry with fewer than three fields throws here, and the catch below lets the
            // method go on to the second block.
            String[] DeviceID_is = get_command_split[2].split(",");
            String deviceID = view_strIs.deviceIDs.split(",")[0];
            boolean alreadyhere_is = false;
            for (int j = 0; j <= DeviceID_is.length - 1; j++) {
                if (DeviceID_is[j].equals(deviceID)) {
                    alreadyhere_is = true;
                    break;
                }
            }
            // Commands for other devices end here, so a shared broadcast cannot change this
            // dialog.
            if (alreadyhere_is == false)
                return;

            // A value field of "Error" shows the device-error toast and leaves the layout
            // unchanged.
            if (get_command_split[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }

            // More than one comma-separated value (for example "30,40") is rejected, because this
            // dialog shows a single value.
            String[] get_command_split1 = get_command_split[1].split(",");
            if (get_command_split1.length != 1) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception E) {
        }
        try {
            // Detached for the whole redraw, so setChecked below does not reach
            // Switch_HvacHeater_ChangeListener and send a command.
            m_Switch_HvacHeater.setOnCheckedChangeListener(null);
            float val_is = Float.parseFloat(Command_get.split("\\|")[1]);
            // -1 stands for the off state: the switch is unchecked and the seek control is reset
            // to 0.
            if (val_is == -1) {
                SetSwitchFalseType();
                m_Linear_Seekbar_hvacheater.setVisibility(View.GONE);
                m_Img_off_hvacheater.setVisibility(View.VISIBLE);
                m_seekbar_text_close_hvacheater.setTextColor(Color.rgb(255, 255, 255));
                m_seekbar_text_open_hvacheater.setTextColor(Color.argb((int) (255 * 0.3), 255, 255, 255));
                m_TV_bottomUnit_humidifier.setTextColor(Color.argb((int) (255 * 0.3), 255, 255, 255));

                m_Switch_HvacHeater.setOnCheckedChangeListener(null);
                m_Switch_HvacHeater.setChecked(false);
                m_Switch_HvacHeater.setOnCheckedChangeListener(new Switch_HvacHeater_ChangeListener());

                m_seek_hvacheater.setSeekArcVal(0);
                m_seek_hvacheater.SetSeekBarBtn_Close();
            } else {
                // Only values from 20 to 50 are shown. For example, 55 gives a toast and leaves
                // the current layout, but the listener is still reattached before returning.
                if (val_is < 20 || val_is > 50) {
                    ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + Command_get);
                    m_Switch_HvacHeater.setOnCheckedChangeListener(new Switch_HvacHeater_ChangeListener());
                    return;
                }
                SetSwitchTrueType();

                m_Linear_Seekbar_hvacheater.setVisibility(View.VISIBLE);
                m_Img_off_hvacheater.setVisibility(View.GONE);
                m_seekbar_text_close_hvacheater.setTextColor(Color.argb((int) (255 * 0.3), 255, 255, 255));
                m_seekbar_text_open_hvacheater.setTextColor(Color.rgb(138, 193, 255));
                m_TV_bottomUnit_humidifier.setTextColor(Color.rgb(255, 255, 255));
                m_Switch_HvacHeater.setOnCheckedChangeListener(null);
                m_Switch_HvacHeater.setChecked(true);
                m_Switch_HvacHeater.setOnCheckedChangeListener(new Switch_HvacHeater_ChangeListener());

                m_seek_hvacheater.SetSeekBarBtn_Open();
                // The seek control holds an offset from 20. For example, 35 is stored as 15, and
                // the touch listener adds 20 back.
                m_seek_hvacheater.setSeekArcVal(val_is - 20);
            }
        } catch (Exception E) {
            // Reached when the value field is not a number, such as "1|on|id". The listener is
            // reattached so the switch still sends commands.
            m_Switch_HvacHeater.setOnCheckedChangeListener(new Switch_HvacHeater_ChangeListener());
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + Command_get);
        }
    }

    /**
     * Sets a blue thumb sized from the switch's current size. It must run after layout, or the
     * height of 0 gives a zero-size bitmap and the exception is swallowed.
     */
    void SetSwitchTrueType() {
        try {
            int switchMinWidth = m_Switch_HvacHeater.getSwitchMinWidth();
            Bitmap bp = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_on_blue)).getBitmap();
            // Takes 10/42 of the height away from the thumb. For example, a 42 px switch gets a 32
            // px thumb.
            int padd_height_Is = (10 * m_Switch_HvacHeater.getHeight()) / 42;

            // The thumb is half the minimum switch width wide, so it covers one half of the track.
            BitmapDrawable bpDrawable_temp = new BitmapDrawable(
                    contextIs.getResources(),
                    Bitmap.createScaledBitmap(
                            bp, switchMinWidth / 2, m_Switch_HvacHeater.getHeight() - padd_height_Is, true));
            m_Switch_HvacHeater.setThumbDrawable(bpDrawable_temp);
            // The left and right padding is 5/221 of the width. For example, a 221 px switch gets
            // 5 px on each side.
            m_Switch_HvacHeater.setPadding((5 * m_Switch_HvacHeater.getWidth()) / 221, 0, (5 * m_Switch_HvacHeater.getWidth()) / 221, 0);
        } catch (Exception Eee) {
        }
    }

    /**
     * Matches SetSwitchTrueType in every size; only the bitmap differs, the off-state image.
     */
    void SetSwitchFalseType() {
        try {
            int switchMinWidth = m_Switch_HvacHeater.getSwitchMinWidth();
            Bitmap bp = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn)).getBitmap();
            int padd_height_Is = (10 * m_Switch_HvacHeater.getHeight()) / 42;
            BitmapDrawable bpDrawable_temp = new BitmapDrawable(
                    contextIs.getResources(),
                    Bitmap.createScaledBitmap(
                            bp, switchMinWidth / 2, m_Switch_HvacHeater.getHeight() - padd_height_Is, true));
            m_Switch_HvacHeater.setThumbDrawable(bpDrawable_temp);
            m_Switch_HvacHeater.setPadding((5 * m_Switch_HvacHeater.getWidth()) / 221, 0, (5 * m_Switch_HvacHeater.getWidth()) / 221, 0);
        } catch (Exception Eeee) {
        }
    }

    /**
     * Restarts the 5.5 s timer on each send, so only the latest send is checked.
     */
    private void TimeCheck_LoadDialogShow_HvacHeater() {
        try {
            curDate_SendMsg_HvacHeater = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_HvacHeater.removeCallbacks(runnable_TimeOut_HvacHeater);
            // The check runs 5.5 s after the send.
            handler_SocketSend_TimeOut_HvacHeater.postDelayed(runnable_TimeOut_HvacHeater, 5500 * 1);
        } catch (Exception Eeeee) {
        }
    }

    @NonNull
    private Runnable Runnable_by_HvacHeater() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (curDate_GetMsg_HvacHeater != null) {
                        // This is the send time minus the last receive time, in ms. A reply
                        // received before the send makes this positive, so the loading dialog
                        // is shown. A reply that arrives after the send makes this
                        // negative, so nothing is shown.
                        long Interval_millisecond_is = curDate_SendMsg_HvacHeater.getTime() - curDate_GetMsg_HvacHeater.getTime();
                        if (Interval_millisecond_is > 0) {
                            if (Dialog_View_HvacHeater.this.isShowing())
                                InAllContentIs.LoadDialogShow();
                        }
                    } else {
                        // No reply has ever been received while the dialog is open, so a send
                        // without an answer shows the loading dialog.
                        if (Dialog_View_HvacHeater.this.isShowing())
                            InAllContentIs.LoadDialogShow();
                    }
                } catch (Exception Eee) {
                }
            }
        };
    }

    /**
     * Recomputes the displayed value on every touch event but sends a command only when the finger
     * is lifted.
     */
    class seek_hvacheater_touch_listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float initval = 20.0f;
            // The seek control holds 0 to 30, so adding 20 gives the device's 20 to 50 scale.
            Float val_is = initval + m_seek_hvacheater.getSeekArcVal();
            m_textView_hvacheater_SeekbarVal.setText("" + val_is);
            // Truncates toward zero. For example, 34.7 is shown as "34.7", but 34 is sent.
            int read = val_is.intValue();

            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP: {
                        String deviceID = view_strIs.deviceIDs;
                        // The "setTemp" tag holds a "?" placeholder that is replaced by the
                        // whole-number value.
                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "setTemp");
                        if (tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return false;
                        }
                        tags_address = tags_address.replace("?", read + "");
                        String command_is = tags_address + deviceID + ";";

                        // The value argument here is the whole-number value itself, not a trimmed
                        // tag as in the switch commands.
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, command_is, read + "");
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_HvacHeater();
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }


            // Returning false leaves the event to the seek control, so it still handles dragging
            // itself.
            return false;
        }
    }

}
