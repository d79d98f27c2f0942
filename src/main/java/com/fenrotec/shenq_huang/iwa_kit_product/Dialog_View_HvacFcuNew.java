/*
 * Shows a remote-control dialog for one air-conditioning unit, with power, three modes, three fan
 * speeds and a temperature arc. Each user action fills a tag template from the bound service into
 * a command string and sends it through Main_Socket_Send. Except on the situation-setting screen,
 * it then arms a 5.5-second timer that shows a loading dialog if no reply arrives. Replies come
 * back as broadcasts, are filtered by device ID and drawn by SetLayout, which also draws the
 * initial state in onCreate. SetLayout detaches both radio-group listeners while it sets checks,
 * so drawing a state never sends a command.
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
import android.os.Build;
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

import java.util.Date;

public class Dialog_View_HvacFcuNew extends Dialog {

    RadioGroup m_radio_mode_new;
    ImageButton m_Btn_dialog_HvacFcu_close_new;
    /**
     * Arc seekbar for the set temperature. Its value is half of the device's temperature field:
     * SetLayout divides by 2 and the touch listener multiplies by 2 before sending.
     */
    SeekHvacfcuNew m_seek_hvacfcu_new;
    TextView m_textView_hvacfcu_SeekbarVal_new;
    LinearLayout m_Linear_bottomUnit_hvacfcu_new;
    TextView m_TV_bottomUnit2_hvacfcu_new;
    RelativeLayout m_Linear_Seekbar_hvacfcu_new;
    /**
     * Owner page; it supplies LoadDialogShow, the loading dialog ViewShowDialog_Lodging that
     * SetLayout dismisses, and the refresh call made on close.
     */
    InAllContent InAllContentIs;
    private MyReceiver_HvacFcuNew receiver_HvacFcu_new;//接收Service广播資料用
    Context contextIs;
    /**
     * Device descriptor. deviceIDs may hold a comma list; reply matching uses only its first
     * entry, while commands append the whole string.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    /**
     * Bound service; gives the tag template for each command kind and the last cached reply for a
     * device.
     */
    BootService.MyBinder m_Socket_HandlerService;
    /**
     * Send and receive stamps; the timeout runnable compares them to decide whether a reply
     * arrived after the latest send.
     */
    Date curDate_SendMsg_HvacFcuNew,curDate_GetMsg_HvacFcuNew;
    RadioGroup m_radio_fan_new;
    TextView m_TV_title_hvacfcu_new;//標題字樣
    TextView m_TV_ReturnAir_new;
    ImageView m_Img_off_hvacfcu_new;
    ImageView m_ImgBtn_Open_hvacfcunew;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();//傳送socket指令物件
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * dialog.
     */
    private Handler handler_SocketSend_TimeOut_HvacFcuNew = new Handler();
    //對應 Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    /**
     * Cached so that removeCallbacks and postDelayed always get the same instance; see
     * Runnable_by_HvacFcuNew.
     */
    private Runnable runnable_TimeOut_HvacFcuNew;
    public Dialog_View_HvacFcuNew(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent mainPageUI,
                               BootService.MyBinder socket_HandlerService) {
        super(context, R.style.Dialog_All);//屏幕透明通用
        this.InAllContentIs = mainPageUI;
        this.contextIs = context;
        this.view_strIs = view_str;
        // The sender is set up once here with the binder and page, before any listener can call
        // SendSocketMessage.
        CreatMain_Socket_Send.init(socket_HandlerService, InAllContentIs);
        m_Socket_HandlerService = socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.dialog_hvacfcunew);

        // Casts the context to Activity, so the dialog must be created from an Activity or
        // onCreate throws ClassCastException.
        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout mainlayout = (LinearLayout) findViewById(R.id.OutLayout_by_hvacfcunew);
        // Sizes the panel from the screen width with integer math: a 768-pixel-wide screen gives
        // 350 wide and 350*520/350 = 520 high; a 1536 screen gives 700 by 1040.
        mainlayout.getLayoutParams().width = display.getWidth() * 350 / 768;
        mainlayout.getLayoutParams().height = mainlayout.getLayoutParams().width * 520 / 350;

        m_Linear_Seekbar_hvacfcu_new = (RelativeLayout) findViewById(R.id.Linear_Seekbar_hvacfcu_new);
        m_Img_off_hvacfcu_new = (ImageView) findViewById(R.id.Img_off_hvacfcu_new);
        m_Linear_bottomUnit_hvacfcu_new = (LinearLayout) findViewById(R.id.Linear_bottomUnit_hvacfcu_new);
        m_TV_bottomUnit2_hvacfcu_new = (TextView) findViewById(R.id.TV_bottomUnit2_hvacfcu_new);
        m_TV_title_hvacfcu_new = (TextView) findViewById(R.id.TV_title_hvacfcu_new);
        m_ImgBtn_Open_hvacfcunew = (ImageView) findViewById(R.id.ImgBtn_Open_hvacfcunew);
        // Posted so the height is read after layout; a zero height is skipped. A 90-pixel button
        // gets 30 pixels of padding at top and bottom.
        m_ImgBtn_Open_hvacfcunew.post(new Runnable() {
            @Override
            public void run() {
                int m_RelativeLayout_id_readtitle_Height = m_ImgBtn_Open_hvacfcunew.getHeight();
                if (m_RelativeLayout_id_readtitle_Height != 0) {
                    m_ImgBtn_Open_hvacfcunew.setPadding(0, m_RelativeLayout_id_readtitle_Height / 3, 0, m_RelativeLayout_id_readtitle_Height / 3);
                }
            }
        });
        m_ImgBtn_Open_hvacfcunew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Power-on path. Listeners are detached first so that clearing both groups does
                // not fire mode_listener, which would send a close command, or fan_listener.
                try {
                    m_radio_mode_new.setOnCheckedChangeListener(null);
                    m_radio_fan_new.setOnCheckedChangeListener(null);
                    m_radio_mode_new.clearCheck();
                    m_radio_fan_new.clearCheck();
                    m_ImgBtn_Open_hvacfcunew.setVisibility(View.GONE);
                    m_seek_hvacfcu_new.SetSeekBarBtn_Open();
                    m_textView_hvacfcu_SeekbarVal_new.setText("0.0");
                    m_Linear_Seekbar_hvacfcu_new.setVisibility(View.VISIBLE);
                    m_Img_off_hvacfcu_new.setVisibility(View.GONE);
                    m_Linear_bottomUnit_hvacfcu_new.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_new.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_new.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                    // The open template plus the device IDs and ';' form the full command.
                    String deviceID = view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    // Swe_sum is sent whole. The second argument drops the template's first two
                    // characters and its last one; a 10-character template leaves the middle 7. A
                    // template shorter than 3 characters throws, and the catch below only
                    // reattaches the listeners.
                    String Swe_sum = tags_address + deviceID + ";";
                    String tags_address1 = tags_address.substring(2, tags_address.length());
                    tags_address = tags_address1.substring(0, tags_address1.length() - 1);
                    //呼叫有連線到主機，SERVER在發送此設備訊息
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Swe_sum, "" + tags_address);
                    // The screen is told apart by the context's simple class name. Only outside
                    // the situation-setting screen is a reply expected and timed.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_HvacFcuNew();
                    }
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        //有在情況設定，取得情況設定本頁先資料
                        int idx = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID);
                        if (idx != -1) {
                            String strings = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(idx) + "|" + deviceID + ";";
                            SetLayout(strings);
                        }
                    }
                    // Reattached only after every programmatic change, so later user taps send
                    // commands again.
                    m_radio_mode_new.setOnCheckedChangeListener(mode_listener);
                    m_radio_fan_new.setOnCheckedChangeListener(fan_listener);
                } catch (Exception e) {
                    m_radio_mode_new.setOnCheckedChangeListener(mode_listener);
                    m_radio_fan_new.setOnCheckedChangeListener(fan_listener);
                }
            }
        });

        // The description from the descriptor is used as the title.
        String strTitle = view_strIs.description;
        m_TV_title_hvacfcu_new.setText(strTitle);

        //屏幕顶部Mode模式设定
        m_radio_mode_new = (RadioGroup) findViewById(R.id.radio_mode_new);

        // Also posted after layout: uses a third of the mode group's height as the open button's
        // padding. Whichever of this and the earlier padding runnable runs later sets the final
        // padding.
        m_radio_mode_new.post(new Runnable() {
            @Override
            public void run() {
                int m_RadioGroup_id_readtitle_Height = m_radio_mode_new.getHeight();
                if (m_RadioGroup_id_readtitle_Height != 0) {
                    m_ImgBtn_Open_hvacfcunew.setPadding(0, m_RadioGroup_id_readtitle_Height / 3, 0, m_RadioGroup_id_readtitle_Height / 3);
                }
            }
        });
        ((RadioButton) m_radio_mode_new.findViewById(R.id.cool_mode1_new)).setChecked(true);
        ((RadioButton) m_radio_mode_new.findViewById(R.id.cool_mode2_new)).setChecked(true);
        ((RadioButton) m_radio_mode_new.findViewById(R.id.cool_mode3_new)).setChecked(true);
        ((RadioButton) m_radio_mode_new.findViewById(R.id.cool_modeclose_new)).setChecked(true);
        // Checking each button in turn leaves only the last, the closed mode, checked. No listener
        // is attached yet, so nothing is sent.
        final RadioButton Rbtn_1 = (RadioButton) findViewById(R.id.cool_mode1_new);
        final RadioButton Rbtn_2 = (RadioButton) findViewById(R.id.cool_mode2_new);
        final RadioButton Rbtn_3 = (RadioButton) findViewById(R.id.cool_mode3_new);
        Rbtn_3.post(new Runnable() {
            @Override
            public void run() {
                // Layout scales from the third button's height. At 140 pixels the top padding is
                // 140*13/70 = 26, the drawable padding is -12, and each icon is bounded from 1 to
                // 40.
                Rbtn_1.setPadding(0,Rbtn_3.getHeight()*13/70,0,0);
                Rbtn_2.setPadding(0,Rbtn_3.getHeight()*13/70,0,0);
                Rbtn_3.setPadding(0,Rbtn_3.getHeight()*13/70,0,0);

                Rbtn_1.setCompoundDrawablePadding(0- Rbtn_3.getHeight()*6/70);
                Rbtn_2.setCompoundDrawablePadding(0- Rbtn_3.getHeight()*6/70);
                Rbtn_3.setCompoundDrawablePadding(0- Rbtn_3.getHeight()*6/70);

                Drawable drawablea= contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode1);
                drawablea.setBounds(1, 1, Rbtn_3.getHeight()*20/70, Rbtn_3.getHeight()*20/70);
                Rbtn_1.setCompoundDrawables(null,drawablea,null,null);

                Drawable drawableb= contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode2);
                drawableb.setBounds(1, 1, Rbtn_3.getHeight()*20/70, Rbtn_3.getHeight()*20/70);
                Rbtn_2.setCompoundDrawables(null,drawableb,null,null);

                Drawable drawablec= contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode3);
                drawablec.setBounds(1, 1, Rbtn_3.getHeight()*20/70, Rbtn_3.getHeight()*20/70);
                Rbtn_3.setCompoundDrawables(null,drawablec,null,null);
            }
        });

        //FAN
        m_radio_fan_new = (RadioGroup) findViewById(R.id.radio_fan_new);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio1_new)).setChecked(true);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio2_new)).setChecked(true);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio3_new)).setChecked(true);

        // Attached after the startup checks above, so the dialog does not send a command while
        // building its default state.
        m_radio_mode_new.setOnCheckedChangeListener(mode_listener);
        m_radio_fan_new.setOnCheckedChangeListener(fan_listener);

        m_TV_ReturnAir_new = (TextView) findViewById(R.id.TV_ReturnAir_new);

        m_textView_hvacfcu_SeekbarVal_new = (TextView) findViewById(R.id.textView_hvacfcu_SeekbarVal_new);
        m_textView_hvacfcu_SeekbarVal_new.getPaint().setFakeBoldText(true);//字體加粗

        m_Btn_dialog_HvacFcu_close_new = (ImageButton) findViewById(R.id.Btn_dialog_HvacFcu_close_new);
        // Close button; see Btn_dialog_HvacFcu_close.
        m_Btn_dialog_HvacFcu_close_new.setOnClickListener(new Dialog_View_HvacFcuNew.Btn_dialog_HvacFcu_close());
        m_seek_hvacfcu_new = (SeekHvacfcuNew) findViewById(R.id.seek_hvacfcu_new);
        // The seekbar receives the mode group and value text before its first use.
        m_seek_hvacfcu_new.SetInit(m_radio_mode_new, m_textView_hvacfcu_SeekbarVal_new);
        m_seek_hvacfcu_new.setOnTouchListener(new Dialog_View_HvacFcuNew.seek_hvacfcu_touch_listener());
        // The arc starts in the closed state; SetLayout opens it if the device reports power on.
        m_seek_hvacfcu_new.SetSeekBarBtn_Close();

        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio1_new)).setChecked(false);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio2_new)).setChecked(false);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio3_new)).setChecked(false);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio1_new)).setBackgroundResource(R.drawable.radiobtn_fan_1_new);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio2_new)).setBackgroundResource(R.drawable.radiobtn_fan_2_new);
        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio3_new)).setBackgroundResource(R.drawable.radiobtn_fan_3_new);
        // Draws the initial state. On the situation page a stored value is drawn, or with none
        // stored a close command is sent. On other pages the service's last cached reply for this
        // device is drawn. Any exception is swallowed, leaving the default closed look.
        try {
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String deviceID = view_strIs.deviceIDs;
                //有在情況設定，取得情況設定本頁先資料
                int idx = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID);
                if (idx != -1) {
                    String strings = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(idx) + "|" + deviceID + ";";
                    SetLayout(strings);
                } else {
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String Swe_sum = tags_address + deviceID + ";";
                    String tags_address1 = tags_address.substring(2, tags_address.length());
                    tags_address = tags_address1.substring(0, tags_address1.length() - 1);
                    //呼叫有連線到主機，SERVER在發送此設備訊息
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Swe_sum, "" + tags_address);
                }
            } else {
                //否則是主畫面的一般開關設定
                String deviceID = view_strIs.deviceIDs;
                // The expected form is "flag|power,returnAir,mode,fan,temp|ids", which SetLayout
                // parses.
                String strings = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID);//取回此設備的訊息
                SetLayout(strings);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Back closes the dialog, unregisters the receiver, clears its field so onStart registers a
     * fresh one next time, and cancels any pending timeout.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onTouchOutside();
        receiver_HvacFcu_new = null;

        try {
            // Works because Runnable_by_HvacFcuNew returns the instance that was posted.
            handler_SocketSend_TimeOut_HvacFcuNew.removeCallbacks(Runnable_by_HvacFcuNew());
        } catch (Exception e) {
        }
    }

    /**
     * Only unregisters the broadcast receiver. The exception from unregistering an unregistered
     * receiver is swallowed, so repeat calls are harmless.
     */
    protected void onTouchOutside() {

        //釋放廣播接收
        if (receiver_HvacFcu_new != null) {
            try {
                contextIs.unregisterReceiver(receiver_HvacFcu_new);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for touches no view consumed. A touch outside the window also unregisters the
        // receiver before the superclass applies its own outside-touch handling.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, with the system window slop as a margin. With
     * slop 16 and a 700-wide window, x = -20 or x = 720 is outside, but x = -10 or x = 710 is not.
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
            // Registers once per field lifetime, so a second onStart with the field still set does
            // not register twice.
            if (receiver_HvacFcu_new == null) {
                //宣告一個廣播接收資料
                receiver_HvacFcu_new = new MyReceiver_HvacFcuNew();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // On API 33 and later, a flag value stands in for the Context constant from the
                // existing comment. Earlier versions instead require senders to hold
                // BootService.BROADCAST_PERMISSION. Both paths listen only for
                // "android.intent.action.test".
                if (Build.VERSION.SDK_INT >= 33) {
                    contextIs.registerReceiver(receiver_HvacFcu_new, filter, RECEIVER_NOT_EXPORTED_FLAG);
                } else {
                    contextIs.registerReceiver(receiver_HvacFcu_new, filter, BootService.BROADCAST_PERMISSION, null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the send time and restarts a 5.5-second timer. Sends in quick succession keep
     * pushing it back, so only the last one is timed.
     */
    private void TimeCheck_LoadDialogShow_HvacFcuNew() {
        try {
            //發訊息時間設定
            curDate_SendMsg_HvacFcuNew = new Date(System.currentTimeMillis());//獲取當前時間
            handler_SocketSend_TimeOut_HvacFcuNew.removeCallbacks(Runnable_by_HvacFcuNew());//先去掉舊的 保留最後一個
            //5.5秒後執行Runnable，指令發出等不到回應要顯示讀取訊息
            handler_SocketSend_TimeOut_HvacFcuNew.postDelayed(Runnable_by_HvacFcuNew(), 5500);
        } catch (Exception e) {

        }
    }

    @NonNull
    private Runnable Runnable_by_HvacFcuNew() {
        //沿用同一個Runnable，removeCallbacks才能移除
        if (runnable_TimeOut_HvacFcuNew == null) {
            // With a send at t=1000, a reply stamped at 1200 suppresses the loader, but one from
            // 900 does not; equal times also suppress it. With no reply ever stamped, the loader
            // always shows. isShowing stops it after the dialog is dismissed.
            runnable_TimeOut_HvacFcuNew = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (curDate_GetMsg_HvacFcuNew != null) {
                            // Shown only if the last reply came before the send.
                            if (curDate_GetMsg_HvacFcuNew.getTime() < curDate_SendMsg_HvacFcuNew.getTime()) {
                                //逾時要顯示讀取畫面
                                if (isShowing()) {
                                    InAllContentIs.LoadDialogShow();
                                }
                            }
                        } else {
                            //逾時要顯示讀取畫面
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            };
        }
        return runnable_TimeOut_HvacFcuNew;
    }

    /**
     * Draws one reply or stored state. All ';' are removed first. Any open loading dialog is
     * dismissed even before the device check, so an empty or foreign message still clears it.
     */
    public void SetLayout(String strings) {
        strings = strings.replace(";", "");
        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();//關閉讀取畫面
                }
            }
        } catch (Exception e) {
        }
        if (strings.equals("")) {
            return;
        }
        try {
            //判斷是不是相符合的DEVICEID
            boolean m_IsDeviceIDString = false;
            // Matches the first ID of this dialog against each comma entry of the third field. For
            // "1|1,24,1,2,50|7,8" and deviceIDs "8,9", the entry "8" matches.
            for (int i = 0; i < strings.split("\\|")[2].split(",").length; i++) {
                String inND = strings.split("\\|")[2].split(",")[i];
                if (inND.equals(view_strIs.deviceIDs.split(",")[0])) {
                    m_IsDeviceIDString = true;
                    break;
                }
            }
            if (!m_IsDeviceIDString) {
                //非所轄設備
                return;
            }
            // An "Error" second field means the device is offline: a toast and no change.
            if (strings.split("\\|")[1].equals("Error")) {
                //設備未上綫
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            // A valid state has exactly five comma values: power, return air, mode, fan speed and
            // doubled temperature.
            if (strings.split("\\|")[1].split(",").length != 5) {
                //資料數據錯誤
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception e) {
        }
        try {
            String ms = strings.split("\\|")[1];
            String[] m_SetAC_value = ms.split(",");
            // The return-air reading is shown only outside the situation page.
            if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                m_TV_ReturnAir_new.setText("" + m_SetAC_value[1]);//回风
            }
            // Detached so the checks below update the view without sending commands. Both exit
            // paths reattach them.
            m_radio_mode_new.setOnCheckedChangeListener(null);
            m_radio_fan_new.setOnCheckedChangeListener(null);
            // Power "0" shows the off look and checks the closed mode silently. Because
            // mode_listener is detached, no close command is echoed back.
            if (m_SetAC_value[0].equals("0")) {
                m_ImgBtn_Open_hvacfcunew.setVisibility(View.VISIBLE);
                m_radio_fan_new.clearCheck();
                m_Linear_Seekbar_hvacfcu_new.setVisibility(View.GONE);
                m_Img_off_hvacfcu_new.setVisibility(View.VISIBLE);
                m_Linear_bottomUnit_hvacfcu_new.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_hvacfcu_new.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_hvacfcu_new.setTextColor(Color.rgb(0x68, 0x6c, 0x72));
                m_radio_mode_new.check(R.id.cool_modeclose_new);
                m_seek_hvacfcu_new.setSeekArcVal(0);
                m_seek_hvacfcu_new.SetSeekBarBtn_Close();
            } else if (m_SetAC_value[0].equals("1")) {
                m_ImgBtn_Open_hvacfcunew.setVisibility(View.GONE);
                m_Linear_Seekbar_hvacfcu_new.setVisibility(View.VISIBLE);
                m_Img_off_hvacfcu_new.setVisibility(View.GONE);
                m_Linear_bottomUnit_hvacfcu_new.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_hvacfcu_new.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_hvacfcu_new.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                m_seek_hvacfcu_new.SetSeekBarBtn_Open();
                m_textView_hvacfcu_SeekbarVal_new.setText("0.0");
                // Temperature arrives doubled: "50" moves progress to 26 and then to 25, and shows
                // 25.0. "-1" leaves the text at "0.0" though progress ends at -0.5.
                double doubleTempData = Double.parseDouble(m_SetAC_value[4]);
                m_seek_hvacfcu_new.setProgress((float) doubleTempData / 2 + 1);
                m_seek_hvacfcu_new.setProgress((float) doubleTempData / 2);
                if (m_SetAC_value[4].equals("-1")) {
                    m_textView_hvacfcu_SeekbarVal_new.setText("0.0");
                } else {
                    m_textView_hvacfcu_SeekbarVal_new.setText("" + doubleTempData / 2);
                }

                m_radio_mode_new.clearCheck();
                // Mode codes map 1 to the third button, 2 to the first and 3 to the second, the
                // reverse of mode_listener's mapping.
                if (m_SetAC_value[2].equals("1")) {
                    m_radio_mode_new.check(R.id.cool_mode3_new);
                } else if (m_SetAC_value[2].equals("2")) {
                    m_radio_mode_new.check(R.id.cool_mode1_new);
                } else if (m_SetAC_value[2].equals("3")) {
                    m_radio_mode_new.check(R.id.cool_mode2_new);
                }
                m_radio_fan_new.clearCheck();
                // Fan codes map in reverse button order, 1 to radio3 and 3 to radio1, matching
                // fan_listener.
                if (m_SetAC_value[3].equals("1")) {
                    m_radio_fan_new.check(R.id.radio3_new);
                } else if (m_SetAC_value[3].equals("2")) {
                    m_radio_fan_new.check(R.id.radio2_new);
                } else if (m_SetAC_value[3].equals("3")) {
                    m_radio_fan_new.check(R.id.radio1_new);
                }
            }
            m_radio_mode_new.setOnCheckedChangeListener(mode_listener);
            m_radio_fan_new.setOnCheckedChangeListener(fan_listener);
        } catch (Exception e) {
            m_radio_mode_new.setOnCheckedChangeListener(mode_listener);
            m_radio_fan_new.setOnCheckedChangeListener(fan_listener);
            // Any parse failure, such as a non-numeric temperature, shows the raw stripped string
            // after the out-of-range text.
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + strings);
        }
    }

    /**
     * Refreshes the owner page, unregisters the receiver and dismisses. A pending timeout is not
     * cancelled, but its isShowing check keeps the loader hidden.
     */
    class Btn_dialog_HvacFcu_close implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception e) {

            }
            try {
                onTouchOutside();
                dismiss();//關閉遙攔器
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the group's checked ID rather than the checkedId argument. The closed choice sends the
     * "close" template; other choices send "mode" with the code filled in.
     */
    private RadioGroup.OnCheckedChangeListener mode_listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                // Off branch. The open button is made visible before the fan group is cleared, so
                // the fan_listener fired by clearCheck only clears again and sends nothing.
                if (m_radio_mode_new.getCheckedRadioButtonId() == R.id.cool_modeclose_new) {
                    //關閉
                    m_seek_hvacfcu_new.setSeekArcVal(0);
                    m_seek_hvacfcu_new.SetSeekBarBtn_Close();
                    m_ImgBtn_Open_hvacfcunew.setVisibility(View.VISIBLE);
                    m_Linear_Seekbar_hvacfcu_new.setVisibility(View.INVISIBLE);
                    m_Img_off_hvacfcu_new.setVisibility(View.VISIBLE);
                    m_Linear_bottomUnit_hvacfcu_new.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_hvacfcu_new.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_hvacfcu_new.setTextColor(Color.rgb(0x68, 0x6c, 0x72));
                    m_radio_fan_new.clearCheck();
                    String deviceID = view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (tags_address.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String Swe_sum = tags_address + deviceID + ";";
                    String tags_address1 = tags_address.substring(2, tags_address.length());
                    tags_address = tags_address1.substring(0, tags_address1.length() - 1);
                    //呼叫有連線到主機，SERVER在發送此設備訊息
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Swe_sum, "" + tags_address);
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_HvacFcuNew();
                    }
                } else {
                    //開啟
                    m_Linear_Seekbar_hvacfcu_new.setVisibility(View.VISIBLE);
                    m_Img_off_hvacfcu_new.setVisibility(View.GONE);
                    m_Linear_bottomUnit_hvacfcu_new.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_new.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_hvacfcu_new.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                    m_seek_hvacfcu_new.SetSeekBarBtn_Open();
                    String deviceID = view_strIs.deviceIDs;
                    // Heating sends 2, the second mode 3, and cooling 1. These match SetLayout's
                    // reading of value 2.
                    String strMode_strings = "-1";
                    switch (m_radio_mode_new.getCheckedRadioButtonId()) {
                        case R.id.cool_mode1_new:
                            //暖氣
                            strMode_strings = "2";
                            break;
                        case R.id.cool_mode2_new:
                            //抽風
                            strMode_strings = "3";
                            break;
                        case R.id.cool_mode3_new:
                            //冷氣
                            strMode_strings = "1";
                            break;
                        case R.id.cool_modeclose_new:
                            //冷氣否關閉
                            strMode_strings = "0";
                            break;
                    }
                    if (strMode_strings.equals("0")) {
                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                        if (tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        }
                        String Swe_sum = tags_address + deviceID + ";";
                        String tags_address1 = tags_address.substring(2, tags_address.length());
                        tags_address = tags_address1.substring(0, tags_address1.length() - 1);
                        //呼叫有連線到主機，SERVER在發送此設備訊息
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Swe_sum, "" + tags_address);
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_HvacFcuNew();
                        }
                    } else {
                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "mode");
                        if (tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        }
                        // Every '?' in the template is replaced by the mode code before the
                        // command is built, in the same way as for the open command.
                        tags_address = tags_address.replace("?", "" + strMode_strings);
                        String Swe_sum = tags_address + deviceID + ";";
                        String tags_address1 = tags_address.substring(2, tags_address.length());
                        tags_address = tags_address1.substring(0, tags_address1.length() - 1);
                        //呼叫有連線到主機，SERVER在發送此設備訊息
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Swe_sum, "" + tags_address);
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_HvacFcuNew();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Fan changes are refused while the open button is visible, meaning the device is off. The
     * selection is silently cleared with the listener detached so the clear does not re-enter this
     * method.
     */
    private RadioGroup.OnCheckedChangeListener fan_listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                if (m_ImgBtn_Open_hvacfcunew.getVisibility() == View.VISIBLE) {
                    //不開啟
                    m_radio_fan_new.setOnCheckedChangeListener(null);
                    m_radio_fan_new.clearCheck();
                    m_radio_fan_new.setOnCheckedChangeListener(fan_listener);
                    return;
                }
                String m_fan_strings = "-1";
                String deviceID = view_strIs.deviceIDs;
                // Button-to-code mapping: radio1 sends 3, radio2 sends 2 and radio3 sends 1.
                // Checking the already checked button again leaves the selection unchanged.
                switch (m_radio_fan_new.getCheckedRadioButtonId()) {
                    case R.id.radio1_new:
                        m_fan_strings = "3";
                        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio1_new)).setChecked(true);
                        break;
                    case R.id.radio2_new:
                        m_fan_strings = "2";
                        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio2_new)).setChecked(true);
                        break;
                    case R.id.radio3_new:
                        ((RadioButton) m_radio_fan_new.findViewById(R.id.radio3_new)).setChecked(true);
                        m_fan_strings = "1";
                        break;
                }
                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "fanSpeed");
                if (tags_address.equals("")) {
                    ToastUtil.toast(contextIs, "tags_address = null");
                    return;
                }
                // The speed code replaces each '?' in the fanSpeed template.
                tags_address = tags_address.replace("?", "" + m_fan_strings);
                String Swe_sum = tags_address + deviceID + ";";
                String tags_address1 = tags_address.substring(2, tags_address.length());
                tags_address = tags_address1.substring(0, tags_address1.length() - 1);
                //呼叫有連線到主機，SERVER在發送此設備訊息
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Swe_sum, "" + tags_address);
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    TimeCheck_LoadDialogShow_HvacFcuNew();
                }
            } catch (Exception e) {

            }
        }
    };

    //溫度SeekBar_Touch工作流程
    class seek_hvacfcu_touch_listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The listener runs before the seekbar's own touch handling, because it returns false.
            // The value read here is the one from before this event moves the arc.
            float supportSeekBar1Thumb = m_seek_hvacfcu_new.getSeekArcVal();

            m_textView_hvacfcu_SeekbarVal_new.setText("" + supportSeekBar1Thumb);
            try {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        String deviceID = view_strIs.deviceIDs;
                        // Doubles the arc value for the device. Float concatenation gives "51.0"
                        // for 25.5, and that text replaces '?' in the setTemp template.
                        String m_Temp_strings = "" + m_seek_hvacfcu_new.getSeekArcVal() * 2;
                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "setTemp");
                        if (tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return false;
                        }
                        tags_address = tags_address.replace("?", "" + m_Temp_strings);
                        String Swe_sum = tags_address + deviceID + ";";
                        String tags_address1 = tags_address.substring(2, tags_address.length());
                        tags_address = tags_address1.substring(0, tags_address1.length() - 1);
                        //呼叫有連線到主機，SERVER在發送此設備訊息
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Swe_sum, "" + tags_address);
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_HvacFcuNew();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false lets the seekbar process the same event and move its thumb.
            return false;//再处理
        }
    }

    //廣播接收資料
    public class MyReceiver_HvacFcuNew extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String Swe_sum = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_HvacFcuNew  收到的指令:" + Swe_sum);
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    return;
                }
                // One broadcast may carry several ';'-separated messages. Each is handled alone
                // and regains its ';' before SetLayout.
                String[] getStrings = Swe_sum.split(";");
                for (int i = 0; i < getStrings.length; i++) {
                    String strings = getStrings[i] + ";";//接收到的指令字串
                    // Only three-field messages are candidates; others are skipped without a
                    // toast.
                    if (strings.split("\\|").length == 3) {
                        String deviceID = view_strIs.deviceIDs.split(",")[0];
                        // This check lets through an ID list holding exactly this device's
                        // first ID; SetLayout then checks it again. The receive time is
                        // stamped before SetLayout, for the timeout check.
                        if (("," + strings.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceID + ",") != -1) {
                            curDate_GetMsg_HvacFcuNew = new Date(System.currentTimeMillis());//獲取當前時間
                            SetLayout(strings);
                        }
                    }
                }

            } catch (Exception e) {

            }
        }

    }

}
