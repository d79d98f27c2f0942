/*
 * Shows a dialog for one floor-heater device, with an on/off switch and an arc seek bar whose
 * position is the temperature minus 5, up to 35. On creation it draws the current state through
 * SetLayout. When the host is TypeTag_SituationSet3, that state comes from the scene's stored
 * value. Otherwise it comes from the service's UI message for the device's first ID. While the
 * dialog is started, a broadcast receiver feeds matching status records to SetLayout. Switch and
 * seek bar actions build a command from the service's tag string and send it through
 * Main_Socket_Send; outside scene mode each send arms a 5.5 second timer that shows the loading
 * dialog if no matching status has arrived since.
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

public class Dialog_View_FloorHeater extends Dialog {

    /**
     * Device descriptor for this dialog. Its deviceIDs field is a comma-separated list: only its
     * first entry is matched against status records, while the whole list is appended to outgoing
     * commands.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    BootService.MyBinder m_Socket_HandlerService;
    InAllContent InAllContentIs;
    ImageButton m_Btn_dialog_floorheater_close;
    Switch m_Switch_FloorHeater;
    SeekFloorheater m_seek_floorheater;
    TextView m_textView_floorheater_SeekbarVal;
    TextView m_seekbar_text_open_floorheater;
    TextView m_seekbar_text_close_floorheater;
    TextView m_TV_title_floorheater;
    RelativeLayout m_Linear_Seekbar_floorheater;
    TextView m_TV_bottomUnit_floorheater;
    ImageView m_Img_off_floorheater;
    /**
     * Null whenever no receiver is registered. onStart registers one only while this is null, and
     * onTouchOutside unregisters it and clears the field, so repeated starts or closes never
     * register twice.
     */
    private Dialog_View_FloorHeater.MyReceiver_FloorHeater receiver_FloorHeater;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    Context contextIs;

    private Handler handler_SocketSend_TimeOut_FloorHeater = new Handler();
    // one shared instance so that removeCallbacks can cancel the pending timeout
    private final Runnable runnable_SocketSend_TimeOut_FloorHeater = Runnable_by_FloorHeater();
    /**
     * Set on each command send; the receiver sets the next field on each matching status. The
     * timeout runnable compares the two to tell whether a reply came after the last send.
     */
    Date curDate_SendMsg_FloorHeater;
    Date curDate_GetMsg_FloorHeater;
    private WeakReference<Context> reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_floorheater);
        // Casts the context to Activity, so the dialog must be built with an Activity context or
        // this throws.
        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout OutLayout_by_floorheater = (LinearLayout) findViewById(R.id.OutLayout_by_floorheater);
        // Width is 350/768 of the display width and height keeps a 350:420 ratio. A 768-pixel-wide
        // display gives 350 by 420; a 1536-pixel one gives 700 by 840.
        OutLayout_by_floorheater.getLayoutParams().width = display.getWidth() * 350 / 768;
        OutLayout_by_floorheater.getLayoutParams().height = OutLayout_by_floorheater.getLayoutParams().width * 420 / 350;
        m_Linear_Seekbar_floorheater = (RelativeLayout) findViewById(R.id.Linear_Seekbar_floorheater);
        m_Img_off_floorheater = (ImageView) findViewById(R.id.Img_off_floorheater);

        m_seekbar_text_close_floorheater = (TextView) findViewById(R.id.seekbar_text_close_floorheater);
        m_seekbar_text_open_floorheater = (TextView) findViewById(R.id.seekbar_text_open_floorheater);
        m_TV_bottomUnit_floorheater = (TextView) findViewById(R.id.TV_bottomUnit_floorheater);
        m_TV_title_floorheater = (TextView) findViewById(R.id.TV_title_floorheater);
        m_textView_floorheater_SeekbarVal = (TextView) findViewById(R.id.textView_floorheater_SeekbarVal);
        m_textView_floorheater_SeekbarVal.getPaint().setFakeBoldText(true);
        m_Btn_dialog_floorheater_close = (ImageButton) findViewById(R.id.Btn_dialog_floorheater_close);
        m_Switch_FloorHeater = (Switch) findViewById(R.id.Switch_FloorHeater);
        m_seek_floorheater = (SeekFloorheater) findViewById(R.id.seek_floorheater);
        m_seek_floorheater.SetInit(m_Switch_FloorHeater, m_textView_floorheater_SeekbarVal);
        m_Btn_dialog_floorheater_close.setOnClickListener(new Dialog_View_FloorHeater.Btn_dialog_FloorHeater_close());

        m_Switch_FloorHeater.setOnCheckedChangeListener(new Dialog_View_FloorHeater.Switch_FloorHeater_ChangeListener());
        // Posted so it runs after layout, when getWidth and getHeight are non-zero;
        // SetSwitchTrueType and SetSwitchFalseType size the thumb from those values.
        m_Switch_FloorHeater.post(new Runnable() {
            @Override
            public void run() {
                // A measured width of 221 gives (int)(221 * 211.4 / 221.4) = 211.
                m_Switch_FloorHeater.setSwitchMinWidth((int) (m_Switch_FloorHeater.getWidth() * 211.4 / 221.4));
                if (m_Switch_FloorHeater.isChecked())
                    SetSwitchTrueType();
                else
                    SetSwitchFalseType();
            }
        });
        m_seek_floorheater.setOnTouchListener(new seek_floorheater_touch_listener());
        //seekbar
        m_seek_floorheater.SetSeekBarBtn_Close();


        String title = view_strIs.description;
        m_TV_title_floorheater.setText(title);
        try {
            // In scene-setting mode the dialog edits a stored scene value instead of showing live
            // state, and both the receiver's redraw and the timeout are skipped for this host.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                //情境設定  //deviceid_tag_val
                String deviceIDs = view_strIs.deviceIDs;
                // The same index addresses the scene's two parallel lists, device IDs and values.
                int indexof = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceIDs);
                if (indexof != -1) {
                    // Builds a record in the same "x|value|ids;" shape the broadcasts carry, so
                    // SetLayout can draw the stored value. For example, stored "22" for ids "7"
                    // gives "1|22|7;".
                    String ocean = "1" + "|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(indexof) + "|" + deviceIDs + ";";
                    SetLayout(ocean);
                } else {
                    //情境设定，发送关闭指令
                    String tags_address;
                    tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String iwa_socket = tags_address + deviceIDs + ";";

                    // The command tag is tags_address without its first two and last characters,
                    // so "abcdef" gives "cde". A tags_address shorter than 3 characters throws
                    // here, and the outer catch swallows it.
                    String str_t = tags_address.substring(2, tags_address.length());
                    String str_h = str_t.substring(0, str_t.length() - 1);
                    String str_COMMAND_tag = "" + str_h;

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, iwa_socket, str_COMMAND_tag);
                }
            } else {
                // Only the first device ID is used to look up the current state.
                String ocean = m_Socket_HandlerService.GetUIMessage_ByDeviceID(view_strIs.deviceIDs.split(",")[0]);
                SetLayout(ocean);
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Cancels a pending timeout before the receiver is dropped.
            handler_SocketSend_TimeOut_FloorHeater.removeCallbacks(runnable_SocketSend_TimeOut_FloorHeater);
        } catch (Exception ex) {
        }
        onTouchOutside();

    }

    /**
     * Unregisters the status receiver; it is called from back, the close button and outside
     * touches. A second call does nothing because the field is then null.
     */
    protected void onTouchOutside() {
        if (receiver_FloorHeater != null) {
            try {
                contextIs.unregisterReceiver(receiver_FloorHeater);
            } catch (Exception ex) {
            }
            receiver_FloorHeater = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This only unregisters the receiver; super.onTouchEvent still runs and decides whether
        // the outside touch cancels the dialog.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * A touch counts as outside when it lies more than the scaled window touch slop beyond the
     * decor view's edges. Coordinates are window-relative, so negative values mean left of or
     * above it.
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
            if (receiver_FloorHeater == null) {
                receiver_FloorHeater = new Dialog_View_FloorHeater.MyReceiver_FloorHeater();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Registered with BootService.BROADCAST_PERMISSION, so only broadcasts from
                // senders holding that permission are delivered.
                contextIs.registerReceiver(receiver_FloorHeater, filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception ex) {
        }

    }

    public Dialog_View_FloorHeater(@NonNull Context context, InAllContent.LOCATIONS_STR str, InAllContent inAllContent, BootService.MyBinder Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = inAllContent;
        contextIs = reference.get();
        view_strIs = str;
        // Main_Socket_Send is initialised with the same service and InAllContent before any
        // command is sent.
        CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentIs);
        m_Socket_HandlerService = Socket_HandlerService;
    }


    public class MyReceiver_FloorHeater extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                // "Swe_sum" holds one or more status records separated by ";".
                String Sweep_string = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_FloorHeater  收到的指令:" + Sweep_string);


                //情境设定，就不进行后面的UI更新了
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    return;

                String[] Browser_Arr = Sweep_string.split(";");
                for (int x_IP = 0; x_IP < Browser_Arr.length; x_IP++) {
                    String bc_str = Browser_Arr[x_IP] + ";";
                    // Only records with exactly three "|" fields are considered.
                    if (bc_str.split("\\|").length == 3) {
                        // Wrapping both sides in commas turns this into an exact list-item match.
                        // With record ids "12,3" and first device ID "2", ",12,3," does not
                        // contain ",2,".
                        if (("," + bc_str.replace(";", "").split("\\|")[2] + ",").indexOf("," + view_strIs.deviceIDs.split(",")[0] + ",") != -1) {
                            // Records a reply time for the timeout runnable to compare against.
                            curDate_GetMsg_FloorHeater = new Date(System.currentTimeMillis());
                            SetLayout(bc_str);
                        }

                    }
                }
            } catch (Exception ex) {

            }

        }

    }

    /**
     * Called after each command outside scene mode. Removing and reposting the runnable means only
     * the last send's 5.5 seconds count.
     */
    private void TimeCheck_LoadDialogShow_FloorHeater() {
        try {
            curDate_SendMsg_FloorHeater = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_FloorHeater.removeCallbacks(runnable_SocketSend_TimeOut_FloorHeater);
            handler_SocketSend_TimeOut_FloorHeater.postDelayed(runnable_SocketSend_TimeOut_FloorHeater, 5500);
        } catch (Exception ex_Send) {
        }

    }

    @NonNull
    private Runnable Runnable_by_FloorHeater() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (curDate_GetMsg_FloorHeater != null) {
                        // A positive diff means the last send came after the last matching status,
                        // so no reply has arrived since. A send at 10.0 s with the last reply at
                        // 8.0 s gives 2000 ms and shows the loading dialog; a reply at 12.0 s
                        // gives a negative diff and nothing happens.
                        long diff = curDate_SendMsg_FloorHeater.getTime() - curDate_GetMsg_FloorHeater.getTime();
                        if (diff > 0) {

                            try {
                                if (isShowing())
                                    InAllContentIs.LoadDialogShow();
                            } catch (Exception ex) {
                            }
                        }
                    } else {

                        try {
                            // Checking isShowing keeps the loading dialog from appearing after
                            // this dialog has closed.
                            if (isShowing())
                                InAllContentIs.LoadDialogShow();
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {

                }
            }
        };
    }

    /**
     * Draws the device state from a record "x|value|ids;". A value of -1 means off, 0 to 35 means
     * on at that temperature, and anything else is rejected with a toast. The switch listener is
     * detached while setChecked runs, so drawing a state never sends a command.
     */
    public void SetLayout(String str) {

        String StrString = str.replace(";", "");

        try {
            // The loading dialog is dismissed before any check on the record.
            if (InAllContentIs.ViewShowDialog_Lodging != null && InAllContentIs.ViewShowDialog_Lodging.isShowing())
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
        } catch (Exception ex) {

        }

        try {

            if (StrString.equals(""))
                return;
            boolean Isneed_ok = false;
            // The record's ids field must list the first device ID exactly.
            for (int x = 0; x < StrString.split("\\|")[2].split(",").length; x++)
                if (StrString.split("\\|")[2].split(",")[x].equals(view_strIs.deviceIDs.split(",")[0])) {
                    Isneed_ok = true;
                    break;
                }
            if (!Isneed_ok)
                return;

            // These returns only leave this try. An exception in these checks, such as a record
            // with fewer than three fields, is swallowed, and the drawing step below still runs.
            if (StrString.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            // A value containing a comma counts as several values and is rejected.
            if (StrString.split("\\|")[1].split(",").length != 1) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }

        } catch (Exception ex) {

        }
        try {


            // Parsed first, so a non-numeric value jumps to the catch, which restores the listener
            // and shows the out-of-range toast.
            float floatVal = Float.parseFloat(StrString.split("\\|")[1]);
            m_Switch_FloorHeater.setOnCheckedChangeListener(null);
            // This is a text comparison, so "-1.0" does not match here; it fails the range check
            // and gets the out-of-range toast.
            if (StrString.split("\\|")[1].equals("-1")) {
                SetSwitchFalseType();
                m_Linear_Seekbar_floorheater.setVisibility(View.GONE);
                m_Img_off_floorheater.setVisibility(View.VISIBLE);

                m_seekbar_text_open_floorheater.setTextColor(Color.rgb(104, 108, 114));
                m_seekbar_text_close_floorheater.setTextColor(Color.rgb(255, 255, 255));
                m_TV_bottomUnit_floorheater.setTextColor(Color.argb(76, 255, 255, 255));
                //seekbar
                m_seek_floorheater.SetSeekBarBtn_Close();
                m_Switch_FloorHeater.setChecked(false);


            } else if (floatVal >= 0f && floatVal <= 35f) {//地暖开关 最大温度 35
                SetSwitchTrueType();
                m_Linear_Seekbar_floorheater.setVisibility(View.VISIBLE);
                m_Img_off_floorheater.setVisibility(View.GONE);

                m_seekbar_text_open_floorheater.setTextColor(Color.rgb(255, 255, 255));
                m_seekbar_text_close_floorheater.setTextColor(Color.rgb(104, 108, 114));
                m_TV_bottomUnit_floorheater.setTextColor(Color.rgb(255, 255, 255));
                m_seek_floorheater.SetSeekBarBtn_Open();
                // The arc holds the temperature minus 5, and the touch listener adds 5 back. For
                // example, 22 sets the arc to 17.
                m_seek_floorheater.setSeekArcVal(floatVal - 5f);// 5是最小温度 5度开始 35度结束
                m_Switch_FloorHeater.setChecked(true);
            } else {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + StrString);
                // The listener is restored on this early return too, since it was cleared above.
                m_Switch_FloorHeater.setOnCheckedChangeListener(new Dialog_View_FloorHeater.Switch_FloorHeater_ChangeListener());
                return;
            }

            m_Switch_FloorHeater.setOnCheckedChangeListener(new Dialog_View_FloorHeater.Switch_FloorHeater_ChangeListener());

        } catch (Exception ex) {

            m_Switch_FloorHeater.setOnCheckedChangeListener(new Dialog_View_FloorHeater.Switch_FloorHeater_ChangeListener());
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + StrString);
        }


    }


    class Btn_dialog_FloorHeater_close implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // A failure in this InAllContent call does not stop the receiver removal and
                // dismiss below.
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
     * Fires only on user changes, because SetLayout detaches it while setting the switch. Turning
     * on shows the seek bar, sets the label to "5.0" and sends the "open" command; turning off
     * zeroes the arc and sends "close".
     */
    class Switch_FloorHeater_ChangeListener implements Switch.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                String deviceIDs = view_strIs.deviceIDs;
                if (m_Switch_FloorHeater.isChecked()) {
                    SetSwitchTrueType();

                    m_Linear_Seekbar_floorheater.setVisibility(View.VISIBLE);
                    m_Img_off_floorheater.setVisibility(View.GONE);

                    m_seekbar_text_open_floorheater.setTextColor(Color.parseColor("#8ac1ff"));
                    m_seekbar_text_close_floorheater.setTextColor(Color.rgb(104, 108, 114));
                    m_TV_bottomUnit_floorheater.setTextColor(Color.rgb(255, 255, 255));
                    String strToZero = m_textView_floorheater_SeekbarVal.getText().toString() + "";
                    boolean Is_Zero = (strToZero).equals("0");

                    m_seek_floorheater.SetSeekBarBtn_Open();
                    m_textView_floorheater_SeekbarVal.setText(5f + "");
                    String tags_address;

                    tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");

                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    // The command string is the tag followed by the full deviceIDs list and ";".
                    // The tag passed alongside drops the first two characters and the last one, as
                    // in onCreate.
                    String iwa_socket = tags_address + deviceIDs + ";";
                    String str_t = tags_address.substring(2, tags_address.length());
                    String str_h = str_t.substring(0, str_t.length() - 1);
                    String str_COMMAND_tag = "" + str_h;

                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, iwa_socket, str_COMMAND_tag);
                    // In scene mode no reply is expected, so no timeout is armed.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_FloorHeater();
                    }


                } else {
                    SetSwitchFalseType();
                    m_Linear_Seekbar_floorheater.setVisibility(View.GONE);
                    m_Img_off_floorheater.setVisibility(View.VISIBLE);

                    m_seekbar_text_open_floorheater.setTextColor(Color.argb(76, 255, 255, 255));
                    m_seekbar_text_close_floorheater.setTextColor(Color.rgb(255, 255, 255));
                    m_TV_bottomUnit_floorheater.setTextColor(Color.argb(76, 255, 255, 255));
                    //seekbar
                    m_seek_floorheater.setSeekArcVal(0);
                    m_seek_floorheater.SetSeekBarBtn_Close();
                    String tags_address;
                    tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String iwa_socket = tags_address + deviceIDs + ";";
                    String str_t = tags_address.substring(2, tags_address.length());
                    String str_h = str_t.substring(0, str_t.length() - 1);
                    String str_COMMAND_tag = "" + str_h;
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, iwa_socket, str_COMMAND_tag);
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_FloorHeater();
                    }

                }


            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * Reads the arc value on every touch event but sends the new temperature only on ACTION_UP.
     * Returning false lets the seek bar still handle the event itself.
     */
    class seek_floorheater_touch_listener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This listener runs before the seek bar's own touch handling, so the value read is
            // the arc before this event is applied. Adding 5 turns it into a temperature, so arc
            // 17 gives 22.0.
            float val = m_seek_floorheater.getSeekArcVal() + 5f;
            m_textView_floorheater_SeekbarVal.setText(val + "");
            try
            {
                switch (event.getAction()) {
                    // 当按下
                    case MotionEvent.ACTION_DOWN:
                    // 当移动
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // 当离开
                    case MotionEvent.ACTION_UP:

                        String deviceIDs = view_strIs.deviceIDs;
                        String tags_address;
                        tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "setTemp");
                        if (tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return false;
                        }
                        // The "?" placeholder in the setTemp tag is replaced by the value as text,
                        // such as "22.0".
                        String newMessage = tags_address.replace("?", "" + val);
                        String iwa_socket = newMessage + deviceIDs + ";";
                        String str_t = newMessage.substring(2, newMessage.length());
                        String str_h = str_t.substring(0, str_t.length() - 1);
                        String str_COMMAND_tag = "" + str_h;
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, iwa_socket, str_COMMAND_tag);

                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_FloorHeater();
                        }
                        break;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            return false;
        }
    }

    void SetSwitchTrueType() {
        try {

            int switchMinWidth = m_Switch_FloorHeater.getSwitchMinWidth();
            // The resource must be a BitmapDrawable; otherwise the cast throws, the catch swallows
            // it and the thumb stays unchanged.
            Bitmap b = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_on_blue)).getBitmap();
            // The thumb is half the switch's minimum width, and its height is the switch height
            // minus 10/42 of it. Height 42 gives a 32-pixel thumb, and width 221 gives 5 pixels of
            // side padding.
            int padding_value = m_Switch_FloorHeater.getHeight() * 10 / 42;
            BitmapDrawable tempDrawable = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(b, switchMinWidth / 2, m_Switch_FloorHeater.getHeight() - padding_value, true));
            m_Switch_FloorHeater.setThumbDrawable(tempDrawable);
            m_Switch_FloorHeater.setPadding(m_Switch_FloorHeater.getWidth() * 5 / 221, 0, m_Switch_FloorHeater.getWidth() * 5 / 221, 0);
        } catch (Exception ex) {

        }
    }

    /**
     * Uses the same sizing as SetSwitchTrueType, with the off bitmap as the thumb.
     */
    void SetSwitchFalseType() {
        try {

            int switchMinWidth = m_Switch_FloorHeater.getSwitchMinWidth();
            Bitmap b = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn)).getBitmap();
            int padding_value = m_Switch_FloorHeater.getHeight() * 10 / 42;
            BitmapDrawable tempDrawable = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(b, switchMinWidth / 2, m_Switch_FloorHeater.getHeight() - padding_value, true));
            m_Switch_FloorHeater.setThumbDrawable(tempDrawable);
            m_Switch_FloorHeater.setPadding(m_Switch_FloorHeater.getWidth() * 5 / 221, 0, m_Switch_FloorHeater.getWidth() * 5 / 221, 0);
        } catch (Exception ex) {

        }
    }
}
