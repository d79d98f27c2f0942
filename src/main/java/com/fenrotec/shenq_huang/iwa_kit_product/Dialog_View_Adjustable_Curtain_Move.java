/*
 * Shows a dialog that controls one adjustable curtain: a circular seek sets its "level" and a
 * linear SeekBar sets its "degree". Releasing either control fills a tag template from the bound
 * service with the new value and sends it through Main_Socket_Send. A 5.5 second timer may then
 * call the shared loading dialog. A broadcast receiver registered in onStart passes matching
 * device replies to SetLayout, which moves both controls to the reported values. When the host
 * activity is TypeTag_SituationSet3, initial values come from that activity's saved lists, no
 * timer is started and broadcasts are ignored.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * The context given to the constructor must be an Activity, because onCreate casts it to read the
 * display size.
 */
public class Dialog_View_Adjustable_Curtain_Move extends Dialog {
    /**
     * Supplies the comma-separated deviceIDs, whose first entry is matched against replies, the
     * description shown as the title, and the key for tag lookups.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    Context contextIs;
    InAllContent InAllContentIs;
    /**
     * Gives the per-tag command templates and the last cached status line for a device.
     */
    BootService.MyBinder m_Socket_HandlerService;
    ImageButton m_Btn_dialog_adjustable_curatin_close_move;
    TextView m_TV_title_adjustable_curtain_move, m_textView_adjustable_curtain_move_SeekbarVal;
    SeekAdjustable_Curtain_Move m_seek_adjustable_curtain_move;
    private WeakReference<Context> reference;
    SeekBar m_seekbar_by_adjustable_curtain_move;
    /**
     * Needs the init call in the constructor before any SendSocketMessage.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the dialog,
     * so the timeout runnable runs on that thread.
     */
    private Handler handler_SocketSend_TimeOut_Adjustable_Curtain = new Handler();
    // one instance, so removeCallbacks can cancel what was posted before
    private final Runnable timeOut_Runnable_Adjustable_Curtain = Runnable_by_Adjustable_Curtain();
    /**
     * The send time is set when the timer starts and the receive time when a matching broadcast
     * arrives, and the timeout runnable compares the two.
     */
    Date curDate_SendMsg_Adjustable_Curtain, curDate_GetMsg_Adjustable_Curtain;
    /**
     * Null means no receiver is registered, so onStart registers a new one and onBackPressed
     * clears it after unregistering.
     */
    private MyReceiver_Pressure receiver_Adjustable_Curtain_Move;

    public Dialog_View_Adjustable_Curtain_Move(@NonNull Context context, InAllContent.LOCATIONS_STR _view_str, InAllContent _InAllContent, BootService.MyBinder Socket_HandlerService) {
        super(context, R.style.Dialog_All);

        this.reference = new WeakReference<>(context);
        this.InAllContentIs = _InAllContent;
        this.contextIs = reference.get();
        this.view_strIs = _view_str;
        // The sender is initialised here so that onCreate can already send the initial commands.
        this.CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentIs);
        this.m_Socket_HandlerService = Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adjustable_curtain_move);

        // Throws ClassCastException if the context is not an Activity.
        Activity _Activity = (Activity) contextIs;
        final Display _MyDis = _Activity.getWindowManager().getDefaultDisplay();
        final LinearLayout LinearLayout_OutLayout_by_adjustable_curtain = (LinearLayout) findViewById(R.id.OutLayout_by_adjustable_curtain_move);
        // Scales the 350x500 layout to the screen width at a 768-pixel reference, e.g. a width of
        // 1080 gives 1080*350/768 = 492 and a height of 492*500/350 = 702.
        int _MyOutLayout_by_adjustable_curtain_w = (_MyDis.getWidth() * 350) / 768;
        int _MyOutLayout_by_adjustable_curtain_h = (_MyOutLayout_by_adjustable_curtain_w * 500) / 350;
        LinearLayout_OutLayout_by_adjustable_curtain.getLayoutParams().width = _MyOutLayout_by_adjustable_curtain_w;
        LinearLayout_OutLayout_by_adjustable_curtain.getLayoutParams().height = _MyOutLayout_by_adjustable_curtain_h;

        //關閉視窗
        m_Btn_dialog_adjustable_curatin_close_move = (ImageButton) findViewById(R.id.Btn_dialog_adjustable_curatin_close_move);
        m_Btn_dialog_adjustable_curatin_close_move.setOnClickListener(new Btn_dialog_adjustable_curatin_close());
        //title
        m_TV_title_adjustable_curtain_move = (TextView) findViewById(R.id.TV_title_adjustable_curtain_move);
        //sheekar
        m_textView_adjustable_curtain_move_SeekbarVal = (TextView) findViewById(R.id.textView_adjustable_curtain_move_SeekbarVal);
        m_textView_adjustable_curtain_move_SeekbarVal.getPaint().setFakeBoldText(true); //字型變粗體
        m_seek_adjustable_curtain_move = (SeekAdjustable_Curtain_Move) findViewById(R.id.seek_adjustable_curtain_move);
        m_seek_adjustable_curtain_move.SetInit(m_textView_adjustable_curtain_move_SeekbarVal);
        m_seek_adjustable_curtain_move.setOnTouchListener(new seek_adjustable_curtain_touch_listener());
        // The arc starts closed and is only opened by SetLayout once a real level arrives.
        m_seek_adjustable_curtain_move.SetSeekBarBtn_Close();

        //padding
        DisplayMetrics _displayMetrics = getContext().getResources().getDisplayMetrics();
        // The padding is 10% of the scaled dialog width, e.g. 1080 pixels gives 492*0.1, which is
        // 49 px on every side.
        int _mySeek_Val = (int) (((_displayMetrics.widthPixels * 350) / 768) * 0.1);
        m_seek_adjustable_curtain_move.setPadding(_mySeek_Val, _mySeek_Val, _mySeek_Val, _mySeek_Val);

        //Curtain Move, Window Move
        m_seekbar_by_adjustable_curtain_move = (SeekBar) findViewById(R.id.seekbar_by_adjustable_curtain_move);
        // The thumb is a square 30/350 of the dialog width, e.g. 492*30/350 = 42 px, scaled from
        // the control-dot bitmap.
        int _my_bar_size_w = (LinearLayout_OutLayout_by_adjustable_curtain.getLayoutParams().width * 30) / 350;
        BitmapDrawable oldBitmap_adjustable_curtain_bar = (BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.btn_light_controldot);
        Bitmap bitmapOrg_adjustable_curtain_bar = oldBitmap_adjustable_curtain_bar.getBitmap();
        Bitmap scaled_adjustable_curtain_bar = Bitmap.createScaledBitmap(bitmapOrg_adjustable_curtain_bar, _my_bar_size_w, _my_bar_size_w, true);
        BitmapDrawable newBitmap_adjustable_curtain_bar = new BitmapDrawable(contextIs.getResources(), scaled_adjustable_curtain_bar);
        m_seekbar_by_adjustable_curtain_move.setThumb(newBitmap_adjustable_curtain_bar);
        // Only the release of the bar sends a command, so dragging sends nothing until the finger
        // lifts.
        m_seekbar_by_adjustable_curtain_move.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String _dviceID = view_strIs.deviceIDs;
                String _tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "degree");
                // Maps bar steps to percent with integer division, e.g. progress 3 gives 300/7 =
                // 42, and SetLayout maps 42 back to 42/14 = 3.
                int _procent_adjustable_curtain_bar = (100 * m_seekbar_by_adjustable_curtain_move.getProgress()) / 7;
                // An empty template means the device has no degree tag, so nothing is sent and a
                // toast appears.
                if (_tags_address.equals("")) {
                    ToastUtil.toast(contextIs, "tags_address = null");
                } else {
                    // The filled template plus the device ID and ";" is the message, and the
                    // address argument is the filled template without its first two chars and its
                    // last char, so the template needs at least three chars.
                    _tags_address = _tags_address.replace("?", "" + _procent_adjustable_curtain_bar);
                    String _SendM = _tags_address + _dviceID + ";";
                    _tags_address = _tags_address.substring(2, _tags_address.length());
                    _tags_address = _tags_address.substring(0, _tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, _SendM, _tags_address + "");
                    // Inside TypeTag_SituationSet3 the value is only recorded, so no reply is
                    // waited for.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Adjustable_Curtain_Move();
                    }
                }
            }
        });

        //title
        m_TV_title_adjustable_curtain_move.setText(view_strIs.description);

        //初始化
        try {
            // TypeTag_SituationSet3 keeps parallel lists of device IDs and values, and the same
            // index links the two.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String _UI_DeviceID = view_strIs.deviceIDs;
                int _indexOf_UI = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(_UI_DeviceID);
                if (_indexOf_UI != -1) {
                    // Builds a line in the same "SET|level,degree|device" shape that SetLayout
                    // parses, so the saved value fills the controls without a device reply.
                    String _Mag_Fake = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(_indexOf_UI) + "|" + _UI_DeviceID + ";";
                    SetLayout(_Mag_Fake);
                } else {
                    //Level
                    String _Level_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "level");
                    if (_Level_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    // With no saved value, level 0 and degree 0 are sent so the situation starts
                    // from known values.
                    _Level_address = _Level_address.replace("?", "0");
                    String _Level_SendM = _Level_address + _UI_DeviceID + ";";
                    _Level_address = _Level_address.substring(2, _Level_address.length());
                    _Level_address = _Level_address.substring(0, _Level_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, _Level_SendM, _Level_address + "");
                    //degree
                    String _degree_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "degree");
                    if (_degree_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    _degree_address = _degree_address.replace("?", "0");
                    String _Degree_SendM = _degree_address + _UI_DeviceID + ";";
                    _degree_address = _degree_address.substring(2, _degree_address.length());
                    _degree_address = _degree_address.substring(0, _degree_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, _Degree_SendM, _degree_address + "");
                }
            } else {
                // Outside the situation screen, the controls are filled from the service's cached
                // last message for the device.
                String _myMsg = m_Socket_HandlerService.GetUIMessage_ByDeviceID(view_strIs.deviceIDs);
                SetLayout(_myMsg);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Besides closing the dialog, it unregisters the receiver, clears the field so the next
     * onStart registers again, and cancels any pending timeout.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onTouchOutside();
        receiver_Adjustable_Curtain_Move = null;
        try {
            handler_SocketSend_TimeOut_Adjustable_Curtain.removeCallbacks(timeOut_Runnable_Adjustable_Curtain);
        } catch (Exception ex) {

        }
    }

    /**
     * Removing before posting restarts the timer, so only the latest send can trigger the timeout,
     * 5.5 s after it.
     */
    private void TimeCheck_LoadDialogShow_Adjustable_Curtain_Move() {
        try {
            curDate_SendMsg_Adjustable_Curtain = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Adjustable_Curtain.removeCallbacks(timeOut_Runnable_Adjustable_Curtain);
            handler_SocketSend_TimeOut_Adjustable_Curtain.postDelayed(timeOut_Runnable_Adjustable_Curtain, 5500); // 5.5秒
        } catch (Exception ex) {

        }
    }

    /**
     * Unregisters only when a receiver was registered, and any exception from unregisterReceiver
     * is swallowed.
     */
    protected void onTouchOutside() {
        if (receiver_Adjustable_Curtain_Move != null) {
            try {
                contextIs.unregisterReceiver(receiver_Adjustable_Curtain_Move);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window, within the slop, unregisters the receiver before the normal
        // outside-touch handling runs.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Event coordinates are relative to the dialog window, so negative values or values past
        // the decor size mean the touch lies outside, widened by the system window slop.
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registers once per null field, and BROADCAST_PERMISSION limits delivery to senders
            // that hold it.
            if (receiver_Adjustable_Curtain_Move == null) {
                receiver_Adjustable_Curtain_Move = new MyReceiver_Pressure();
                IntentFilter filter_button = new IntentFilter();
                filter_button.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Adjustable_Curtain_Move, filter_button, BootService.BROADCAST_PERMISSION, null); //註冊廣播。
            }
        } catch (Exception ex) {

        }
    }

    private void TimeCheck_LoadDialogShow_Adjustable_Curtain() {
        try {
            curDate_SendMsg_Adjustable_Curtain = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Adjustable_Curtain.removeCallbacks(timeOut_Runnable_Adjustable_Curtain);
            handler_SocketSend_TimeOut_Adjustable_Curtain.postDelayed(timeOut_Runnable_Adjustable_Curtain, 5500); // 5.5秒
        } catch (Exception ex) {

        }
    }

    @NonNull
    private Runnable Runnable_by_Adjustable_Curtain() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls InAllContentIs.LoadDialogShow() only if no reply came after the last
                    // send, e.g. sent at t=1000 and last received at t=900 gives diff 100 > 0, and
                    // only while this dialog is still showing.
                    if (curDate_GetMsg_Adjustable_Curtain != null) {
                        long diff = curDate_SendMsg_Adjustable_Curtain.getTime() - curDate_GetMsg_Adjustable_Curtain.getTime();
                        if (diff > 0) {
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } else {
                        // No reply has arrived since the dialog opened, so the wait counts as
                        // timed out.
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                } catch (Exception ex) {

                }
            }
        };
    }

    /**
     * Expects "SET|level,degree|id1,id2...". Calling it first hides the loading dialog, even when
     * the message is then rejected.
     */
    public void SetLayout(final String _msg) {
        String _MsgIs = _msg.replace(";", "");
        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception ec) {

        }
        // An empty message, such as an absent cached status, leaves the controls unchanged.
        if (_MsgIs.equals("")) {
            return;
        }
        try {
            /**
             * {0: SET, 1: Status, 2: device_id}
             * */
            boolean _IS_locationID = false;
            // The message applies only if one of its comma-separated device IDs exactly equals the
            // first of this dialog's IDs.
            for (int _i = 0; _i < _MsgIs.split("\\|")[2].split(",").length; _i++) {
                if (_MsgIs.split("\\|")[2].split(",")[_i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    _IS_locationID = true;
                    break;
                }
            }
            if (!_IS_locationID) {
                return;
            }
            // "Error" in the status field means the device reported a failure, and any field that
            // does not hold exactly two values is rejected.
            String _Value = _MsgIs.split("\\|")[1];
            if (_Value.equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            if (_Value.split(",").length != 2) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception ex) {

        }

        try {
            String[] _split = _MsgIs.split("\\|")[1].split(",");
            // A level of "-1" means the device is not yet initialised, so the arc stays closed.
            if (!_split[0].equals("-1")) { //未初始化
                int i_adjustable_curtain_percent = Integer.parseInt(_split[0]);
                int i_adjustable_curtain_bar = Integer.parseInt(_split[1]);
                m_seek_adjustable_curtain_move.SetSeekBarBtn_Open();
                m_seek_adjustable_curtain_move.setSeekArcVal(i_adjustable_curtain_percent);
                // The degree percent becomes bar steps by dividing by 100/7, which is 14, e.g. 85
                // gives step 6.
                m_seekbar_by_adjustable_curtain_move.setProgress(i_adjustable_curtain_bar / (100 / 7));
            }
        } catch (Exception ex) {
            // Any non-numeric or missing value lands here and shows the whole message after the
            // out_of_range text.
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + _MsgIs);
        }
    }

    class Btn_dialog_adjustable_curatin_close implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception ec) {

            }
            try {
                onTouchOutside();
                dismiss();
            } catch (Exception ec) {

            }
        }
    }

    class seek_adjustable_curtain_touch_listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The label is refreshed on every touch event from the arc's current value.
            float _SeekArcVal = m_seek_adjustable_curtain_move.getSeekArcVal();
            m_textView_adjustable_curtain_move_SeekbarVal.setText("" + (int) _SeekArcVal);
            try {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The level is sent as the arc value cut to an int, e.g. 37.8 becomes 37.
                        int i_val = (int) _SeekArcVal;
                        String _dviceID = view_strIs.deviceIDs;
                        String _tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "level");
                        if (_tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                        } else {
                            _tags_address = _tags_address.replace("?", "" + i_val);
                            String _SendM = _tags_address + _dviceID + ";";
                            _tags_address = _tags_address.substring(2, _tags_address.length());
                            _tags_address = _tags_address.substring(0, _tags_address.length() - 1);
                            CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, _SendM, _tags_address + "");
                            if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                                TimeCheck_LoadDialogShow_Adjustable_Curtain_Move();
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning false lets the arc view handle the touch itself, so it still moves.
            return false;
        }
    }

    public class MyReceiver_Pressure extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The "Swe_sum" extra can hold several messages, each ending in ";".
                String o_str = intent.getExtras().getString("Swe_sum");
                Log.e("e", "Dialog_View_Adjustable_Curtain  收到的指令:" + o_str);
                // Inside TypeTag_SituationSet3 replies are ignored, so the controls keep the saved
                // situation value.
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    String[] _ms = o_str.split(";");
                    for (int i = 0; i < _ms.length; i++) {
                        String _msg = _ms[i] + ";";
                        // Only pieces with exactly three "|" fields are treated as status lines.
                        if (_msg.split("\\|").length == 3) {
                            String _UI_DeviceID = view_strIs.deviceIDs.split(",")[0];
                            // Wrapping both sides in commas matches whole IDs, e.g. ",11,12," does
                            // not contain ",1," but ",1,12," does.
                            if (("," + _msg.replace(";", "").split("\\|")[2] + ",").indexOf("," + _UI_DeviceID + ",") != -1) {
                                // Recording the receive time before SetLayout lets a pending
                                // timeout see that a reply came after the send.
                                curDate_GetMsg_Adjustable_Curtain = new Date(System.currentTimeMillis());
                                SetLayout(_msg);
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }
}
