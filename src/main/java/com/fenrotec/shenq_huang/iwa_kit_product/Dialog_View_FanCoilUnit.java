/*
 * Shows a dialog for one fan coil unit that turns user actions into socket commands and redraws
 * itself from status strings that come back. Each control (open button, mode and fan radio groups,
 * temperature seek touch) gets a command template from the bound service, fills in its "?"
 * placeholder, appends the device id and hands the result to Main_Socket_Send. Replies arrive
 * through a broadcast receiver registered in onStart, which passes matching segments to SetLayout;
 * SetLayout is also fed once in onCreate, from the service or from a stored scene value. Outside
 * the TypeTag_SituationSet3 context every send arms a 5.5 second check that shows a loading dialog
 * when no matching reply has come since that send. Listeners are detached whenever the code itself
 * changes radio selections, so redraws never send commands.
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

public class Dialog_View_FanCoilUnit extends Dialog {
    private WeakReference<Context> reference;
    /**
     * Taken from the weak reference once in the constructor and then held directly; onCreate casts
     * it to Activity, and its class simple name decides the scene-editor behaviour throughout.
     */
    Context contextIs;
    /**
     * Describes the shown device: description becomes the title, and deviceIDs, a comma list whose
     * first entry is the one matched in replies, is appended to every command.
     */
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    BootService.MyBinder m_Socket_HandlerService;
    /**
     * Send and receive times drive the timeout check; a null receive time means no matching reply
     * has been seen by this dialog yet.
     */
    Date curDate_SendMsg_fancoilunit = null, curDate_GetMsg_fancoilunit = null;

    RelativeLayout m_Linear_Seekbar_fancoilunit;
    ImageView m_Img_off_fancoilunit;
    LinearLayout m_Linear_bottomUnit_fancoilunit;
    TextView m_TV_bottomUnit2_fancoilunit, m_TV_title_fancoilunit, m_TV_ReturnAir_by_fancoilunit, m_textView_fancoilunit_SeekbarVal;
    ImageButton m_ImgBtn_Open_fancoilunit, m_Btn_dialog_fancoilunit_close;
    RadioGroup m_radio_mode, m_radio_fan;
    private MyReceiver_Fancoilunit receiver_fancoilunit;
    SeekFanCoilUnit m_seek_fancoilunit;
    /**
     * Initialised in the constructor with the service binder and InAllContent, before any control
     * can send.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    private Handler handler_SocketSend_TimeOut_fancoilunit = new Handler();
    /**
     * Built once so that removeCallbacks always cancels the same instance that postDelayed queued.
     */
    private final Runnable runnable_HvacFcu = Runnable_by_HvacFcu();

    /**
     * Only stores its arguments and prepares the sender; views are looked up later in onCreate.
     */
    public Dialog_View_FanCoilUnit(@NonNull Context Context, InAllContent.LOCATIONS_STR view_str, InAllContent inAllContent, BootService.MyBinder Socket_HandlerService) {
        super(Context, R.style.Dialog_All);
        reference = new WeakReference<>(Context);
        InAllContentIs = inAllContent;
        contextIs = reference.get();
        view_strIs = view_str;
        CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentIs);
        m_Socket_HandlerService = Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fancoilunit);

        // The outer layout keeps a 350:520 shape scaled to a 768-wide design, with integer
        // division; a 1536-pixel-wide screen gives 700 by 1040.
        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay(); //為獲取屏幕寬、高

        LinearLayout OutLayout = (LinearLayout) findViewById(R.id.OutLayout_by_fancoilunit);
        OutLayout.getLayoutParams().width = display.getWidth() * 350 / 768;//依屏幕的寬設定
        OutLayout.getLayoutParams().height = (OutLayout.getLayoutParams().width) * 520 / 350;

        m_Linear_Seekbar_fancoilunit = (RelativeLayout) findViewById(R.id.Linear_Seekbar_fancoilunit);
        m_Img_off_fancoilunit = (ImageView) findViewById(R.id.Img_off_fancoilunit);
        m_Linear_bottomUnit_fancoilunit = (LinearLayout) findViewById(R.id.Linear_bottomUnit_fancoilunit);
        m_TV_bottomUnit2_fancoilunit = (TextView) findViewById(R.id.TV_bottomUnit2_fancoilunit);
        m_TV_title_fancoilunit = (TextView) findViewById(R.id.TV_title_fancoilunit);

        m_ImgBtn_Open_fancoilunit = (ImageButton) findViewById(R.id.ImgBtn_Open_fancoilunit);
        m_ImgBtn_Open_fancoilunit.setOnClickListener(Open());
        // Posted so it runs after layout, when the height is known; a height of 0 means no layout
        // yet and the padding stays unchanged. A 90-pixel button gets 30 pixels top and bottom.
        m_ImgBtn_Open_fancoilunit.post(new Runnable() {
            @Override
            public void run() {
                int paddingval = m_ImgBtn_Open_fancoilunit.getHeight();
                if (paddingval != 0) {
                    m_ImgBtn_Open_fancoilunit.setPadding(0, paddingval / 3, 0, paddingval / 3);
                }
            }
        });

        String Desctiription_IS = view_strIs.description;
        m_TV_title_fancoilunit.setText(Desctiription_IS);

        m_radio_mode = (RadioGroup) findViewById(R.id.radio_mode_by_fancoilunit);
        m_radio_mode.post(new Runnable() {
            @Override
            public void run() {
                int paddingval = m_radio_mode.getHeight();
                if (paddingval != 0) {
                    m_ImgBtn_Open_fancoilunit.setPadding(0, paddingval / 3, 0, paddingval / 3);
                }
            }
        });

        // Checking each button of the group in turn leaves only the last one, close mode, checked;
        // no listener is attached yet, so nothing is sent.
        RadioButton cool_mode1_IS = ((RadioButton) m_radio_mode.findViewById(R.id.cool_mode1_by_fancoilunit));
        cool_mode1_IS.setChecked(true);
        RadioButton cool_mode2_IS = ((RadioButton) m_radio_mode.findViewById(R.id.cool_mode2_by_fancoilunit));
        cool_mode2_IS.setChecked(true);
        RadioButton cool_mode3_IS = ((RadioButton) m_radio_mode.findViewById(R.id.cool_mode3_by_fancoilunit));
        cool_mode3_IS.setChecked(true);
        RadioButton cool_modeclose_IS = ((RadioButton) m_radio_mode.findViewById(R.id.cool_modeclose_fancoilunit));
        cool_modeclose_IS.setChecked(true);

        final RadioButton Rbtn_1 = (RadioButton) findViewById(R.id.cool_mode1_by_fancoilunit);
        final RadioButton Rbtn_2 = (RadioButton) findViewById(R.id.cool_mode2_by_fancoilunit);
        final RadioButton Rbtn_3 = (RadioButton) findViewById(R.id.cool_mode3_by_fancoilunit);
        final RadioButton Rbtn_4 = (RadioButton) findViewById(R.id.cool_mode4_by_fancoilunit);

        // Scales spacing and icons to the fourth button's height after layout: at 70 pixels each
        // button gets 13 pixels of top padding, icons sit 6 pixels closer to the text and are
        // drawn from 1 to 20 pixels square. Bounds are set explicitly because setCompoundDrawables
        // draws with the bounds as given.
        Rbtn_4.post(new Runnable() { // Runnable to run in ui thread
            @Override
            public void run() {
                int paddingval = Rbtn_4.getHeight() * 13 / 70;
                Rbtn_1.setPadding(0, paddingval, 0, 0);
                Rbtn_2.setPadding(0, paddingval, 0, 0);
                Rbtn_3.setPadding(0, paddingval, 0, 0);
                Rbtn_4.setPadding(0, paddingval, 0, 0);

                paddingval = Rbtn_4.getHeight() * 6 / 70;
                Rbtn_1.setCompoundDrawablePadding(-paddingval);
                Rbtn_2.setCompoundDrawablePadding(-paddingval);
                Rbtn_3.setCompoundDrawablePadding(-paddingval);
                Rbtn_4.setCompoundDrawablePadding(-paddingval);

                Drawable drawable_1 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode1);
                drawable_1.setBounds(1, 1, Rbtn_4.getHeight() * 20 / 70, Rbtn_4.getHeight() * 20 / 70);
                Rbtn_1.setCompoundDrawables(null, drawable_1, null, null);

                Drawable drawable_2 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode2);
                drawable_2.setBounds(1, 1, Rbtn_4.getHeight() * 20 / 70, Rbtn_4.getHeight() * 20 / 70);
                Rbtn_2.setCompoundDrawables(null, drawable_2, null, null);

                Drawable drawable_3 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode3);
                drawable_3.setBounds(1, 1, Rbtn_4.getHeight() * 20 / 70, Rbtn_4.getHeight() * 20 / 70);
                Rbtn_3.setCompoundDrawables(null, drawable_3, null, null);

                Drawable drawable_4 = contextIs.getResources().getDrawable(R.drawable.hvacdemofcu_mode6);
                drawable_4.setBounds(1, 1, Rbtn_4.getHeight() * 20 / 70, Rbtn_4.getHeight() * 20 / 70);
                Rbtn_4.setCompoundDrawables(null, drawable_4, null, null);
            }
        });

        // Fan speeds start with none selected; they get a selection only from a status string or a
        // user tap.
        m_radio_fan = (RadioGroup) findViewById(R.id.radio_fan_by_fancoilunit);
        RadioButton radio1_IS = ((RadioButton) m_radio_fan.findViewById(R.id.radio1_by_fancoilunit));
        radio1_IS.setChecked(false);
        RadioButton radio2_IS = ((RadioButton) m_radio_fan.findViewById(R.id.radio2_by_fancoilunit));
        radio2_IS.setChecked(false);
        RadioButton radio3_IS = ((RadioButton) m_radio_fan.findViewById(R.id.radio3_by_fancoilunit));
        radio3_IS.setChecked(false);

        // Attached after all default selections above, so the defaults send no commands.
        m_radio_mode.setOnCheckedChangeListener(mode_listener);
        m_radio_fan.setOnCheckedChangeListener(fan_listener);

        m_TV_ReturnAir_by_fancoilunit = (TextView) findViewById(R.id.TV_ReturnAir_by_fancoilunit);
        m_textView_fancoilunit_SeekbarVal = (TextView) findViewById(R.id.textView_fancoilunit_SeekbarVal);
        m_textView_fancoilunit_SeekbarVal.getPaint().setFakeBoldText(true); //字體加粗
        m_Btn_dialog_fancoilunit_close = (ImageButton) findViewById(R.id.Btn_dialog_fancoilunit_close);
        m_Btn_dialog_fancoilunit_close.setOnClickListener(new Btn_dialog_Fancoilunit_close());

        m_seek_fancoilunit = (SeekFanCoilUnit) findViewById(R.id.seek_fancoilunit);//要調整seek,還請注意初始化內容
        // The seek is given the mode group and the value label and starts in its closed state
        // until a status says otherwise.
        m_seek_fancoilunit.SetInit(m_radio_mode, m_textView_fancoilunit_SeekbarVal);
        m_seek_fancoilunit.setOnTouchListener(new seek_fancoilunit_touch_listener());
        m_seek_fancoilunit.SetSeekBarBtn_Close();

        // Chooses the first state to draw. In the scene editor the stored scene value is wrapped
        // as "1|value|id;" so it has the same shape as a device reply; elsewhere the service's
        // message for this device id goes through the same SetLayout path as live replies. Any
        // exception leaves the dialog at its defaults.
        try {
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//情境設定中,以情境儲存的值顯示
                String DeviceID_IS = view_strIs.deviceIDs;
                int index_SituationSet_DeviceID_TypeTag_SituationSet3 = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(DeviceID_IS);
                if (index_SituationSet_DeviceID_TypeTag_SituationSet3 != -1) {
                    String hand = "1|";
                    String value_IS = hand + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(index_SituationSet_DeviceID_TypeTag_SituationSet3) + "|" + DeviceID_IS + ";";
                    SetLayout(value_IS);
                } else {//情境中尚無此裝置,送出關閉指令
                    // The scene has no value for this device yet, so a close command is sent and
                    // the dialog keeps its closed look.
                    String OpenBtn = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (OpenBtn.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String DeviceID = view_strIs.deviceIDs;
                    String MessageClose = OpenBtn + DeviceID + ";";
                    // The tag address is the template without its first two characters and its
                    // last one; a template shorter than three characters makes substring throw,
                    // and the outer catch ends onCreate silently.
                    String tags_address = OpenBtn.substring(2, OpenBtn.length());
                    String tags_address_is = tags_address.substring(0, tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, MessageClose, tags_address_is + "");
                }
            } else {
                String DeviceID = view_strIs.deviceIDs;
                String ValIS = m_Socket_HandlerService.GetUIMessage_ByDeviceID(DeviceID);
                SetLayout(ValIS);
            }
        } catch (Exception er) {
        }
    }

    @Override
    public void onBackPressed() {//重寫後退鍵的按鍵事件
        // After dismissing, the receiver is unregistered and the pending timeout is removed, so no
        // loading dialog appears once the dialog is gone.
        super.onBackPressed();
        onTouchOutside();
        // Clearing the field lets onStart register a new receiver if the dialog is shown again.
        receiver_fancoilunit = null;
        try {
            handler_SocketSend_TimeOut_fancoilunit.removeCallbacks(runnable_HvacFcu);
        } catch (Exception err_1377) {
        }
    }

    @NonNull
    private View.OnClickListener Open() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    m_radio_mode.setOnCheckedChangeListener(null);
                    m_radio_fan.setOnCheckedChangeListener(null);
                    m_radio_mode.clearCheck();
                    m_radio_fan.clearCheck();

                    m_Img_off_fancoilunit.setVisibility(View.GONE);
                    m_Linear_Seekbar_fancoilunit.setVisibility(View.VISIBLE);
                    m_Linear_bottomUnit_fancoilunit.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_fancoilunit.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_fancoilunit.setTextColor(Color.rgb(255, 255, 255));
                    m_ImgBtn_Open_fancoilunit.setVisibility(View.GONE);
                    m_seek_fancoilunit.SetSeekBarBtn_Open();
                    m_textView_fancoilunit_SeekbarVal.setText("0.0");

                    String DeviceID = view_strIs.deviceIDs;
                    String OpenBtn = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                    if (OpenBtn.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String MessageOpen = OpenBtn + DeviceID + ";";
                    String tags_address = OpenBtn.substring(2, OpenBtn.length());
                    String tags_address_is = tags_address.substring(0, tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, MessageOpen, tags_address_is + "");
                    // The timeout is armed only outside the scene editor; inside it the stored
                    // scene value is drawn instead, which can replace the blank on-state just
                    // shown.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Fancoilunit();
                    }
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        int index_SituationSet_DeviceID_TypeTag_SituationSet3 = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(DeviceID);
                        if (index_SituationSet_DeviceID_TypeTag_SituationSet3 != -1) {
                            String hand = "1|";
                            String value_IS = hand + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(index_SituationSet_DeviceID_TypeTag_SituationSet3) + "|" + DeviceID + ";";
                            SetLayout(value_IS);
                        }
                    }
                    // Reattaching only after the redraw keeps the selections made by SetLayout
                    // from being sent back to the device.
                    m_radio_mode.setOnCheckedChangeListener(mode_listener);
                    m_radio_fan.setOnCheckedChangeListener(fan_listener);
                } catch (Exception er_Send_open) {
                    m_radio_mode.setOnCheckedChangeListener(mode_listener);
                    m_radio_fan.setOnCheckedChangeListener(fan_listener);
                }
            }
        };
    }

    /**
     * Unregisters the broadcast receiver; any exception, such as unregistering a receiver that is
     * not registered, is swallowed, and the field keeps its value.
     */
    protected void onTouchOutside() {
        if (receiver_fancoilunit != null) {
            try {
                contextIs.unregisterReceiver(receiver_fancoilunit);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the dialog window, so a point is outside when it lies more than
     * the window touch slop beyond an edge; with a slop of 16, x = -10 counts as inside and x =
     * -20 as outside.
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
            if (receiver_fancoilunit == null) {
                receiver_fancoilunit = new MyReceiver_Fancoilunit();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_fancoilunit, filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception err154) { }
    }

    /**
     * Records the send time and restarts the 5500 ms timer; removing first means only the latest
     * send is timed, so several quick commands lead to one check.
     */
    private void TimeCheck_LoadDialogShow_Fancoilunit() {
        try {
            curDate_SendMsg_fancoilunit = new Date(System.currentTimeMillis()); //此時為送出訊息
            handler_SocketSend_TimeOut_fancoilunit.removeCallbacks(runnable_HvacFcu);/*后台線程執行和取消*/
            handler_SocketSend_TimeOut_fancoilunit.postDelayed(runnable_HvacFcu, 5500);
        } catch (Exception exc_CheckTimeOutFrist) {
        }
    }

    @NonNull
    private Runnable Runnable_by_HvacFcu() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (curDate_GetMsg_fancoilunit != null) {
                        if (curDate_GetMsg_fancoilunit.getTime() < curDate_SendMsg_fancoilunit.getTime()) {
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } else {
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                } catch (Exception err_InSide_82414_) {
                }
            }
        };
    }

    /**
     * Applies one status string of the form prefix|power,returnAir,mode,fan,setTemp|deviceIds with
     * semicolons removed. Example: "1|1,25,2,3,24|dev1;" for device dev1 turns on the on look,
     * checks the first mode and first fan buttons, sets the seek to 8 and shows 24.0.
     */
    public void SetLayout(String ALLContentOLD) {
        String ALLContent = ALLContentOLD.replace(";", "");
        try {
            // Any status reaching this method closes a pending loading dialog, even before the
            // device and format checks below.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception er) {

        }
        try {
            // Empty input, another device, an Error payload or a payload without exactly five
            // fields stops here with at most a toast. An exception in this block is swallowed and
            // the redraw below still runs, so only the normal returns stop processing.
            if (ALLContent.equals("")) return;
            boolean check_deveID = false;
            // Compares the first id of this dialog with every id in the third field, by exact
            // string equality.
            for (int i = 0; i < ALLContent.split("\\|")[2].split(",").length; i++) {
                if (ALLContent.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    check_deveID = true;
                    break;
                }
            }
            if (!check_deveID) return;
            if (ALLContent.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            if (ALLContent.split("\\|")[1].split(",").length != 5) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception abbc_txt48) {
        }

        try {
            String[] InfoAll;
            InfoAll = ALLContent.split("\\|")[1].split(",");

            // Field 1 is shown as return air except in the scene editor.
            if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//情境設定中不顯示回風溫度
                m_TV_ReturnAir_by_fancoilunit.setText("" + InfoAll[1]);
            }
            // Removed while selections are set from the status, so the redraw does not trigger
            // commands.
            m_radio_mode.setOnCheckedChangeListener(null);
            m_radio_fan.setOnCheckedChangeListener(null);
            // Power 0 gives the off look, selects close mode and resets the seek to 0; power
            // values other than 0 and 1 change only the return air text.
            if (InfoAll[0].equals("0")) {
                m_radio_mode.clearCheck();
                m_radio_fan.clearCheck();
                m_ImgBtn_Open_fancoilunit.setVisibility(View.VISIBLE);
                m_Img_off_fancoilunit.setVisibility(View.VISIBLE);
                m_Linear_Seekbar_fancoilunit.setVisibility(View.INVISIBLE);
                m_Linear_bottomUnit_fancoilunit.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_fancoilunit.setVisibility(View.INVISIBLE);
                m_TV_bottomUnit2_fancoilunit.setTextColor(Color.rgb(104, 108, 114));
                m_radio_mode.check(R.id.cool_modeclose_fancoilunit);
                m_seek_fancoilunit.setSeekArcVal(0);
                m_seek_fancoilunit.SetSeekBarBtn_Close();
            } else if (InfoAll[0].equals("1")) {
                m_ImgBtn_Open_fancoilunit.setVisibility(View.INVISIBLE);
                m_Img_off_fancoilunit.setVisibility(View.GONE);
                m_Linear_Seekbar_fancoilunit.setVisibility(View.VISIBLE);
                m_Linear_bottomUnit_fancoilunit.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_fancoilunit.setVisibility(View.VISIBLE);
                m_TV_bottomUnit2_fancoilunit.setTextColor(Color.rgb(255, 255, 255));
                m_seek_fancoilunit.SetSeekBarBtn_Open();
                m_textView_fancoilunit_SeekbarVal.setText("0.0");
                // A set point of -1 leaves the seek as it is; otherwise the seek holds setTemp
                // minus 16, so 24 gives 8 and the label 24.0. The value one above is set before
                // the target value.
                if (!InfoAll[4].equals("-1")) {
                    double setval = Double.parseDouble(InfoAll[4]) - 16.0;
                    m_seek_fancoilunit.setProgress((float) setval + 1.0f);
                    m_seek_fancoilunit.setProgress((float) setval);
                    m_textView_fancoilunit_SeekbarVal.setText("" + (setval + 16));
                }

                // Mode codes 2, 3, 1 and 4 select the first to fourth mode buttons, the same
                // mapping mode_listener sends; any other code clears the group. Fan codes 3, 2 and
                // 1 select the first to third fan buttons, and other fan codes keep the current
                // fan selection.
                if (InfoAll[2].equals("2")) {
                    m_radio_mode.check(R.id.cool_mode1_by_fancoilunit);
                } else if (InfoAll[2].equals("3")) {
                    m_radio_mode.check(R.id.cool_mode2_by_fancoilunit);
                } else if (InfoAll[2].equals("1")) {
                    m_radio_mode.check(R.id.cool_mode3_by_fancoilunit);
                } else if (InfoAll[2].equals("4")) {
                    m_radio_mode.check(R.id.cool_mode4_by_fancoilunit);
                } else {
                    m_radio_mode.clearCheck();
                }
                if (InfoAll[3].equals("3")) {
                    m_radio_fan.check(R.id.radio1_by_fancoilunit);
                } else if (InfoAll[3].equals("2")) {
                    m_radio_fan.check(R.id.radio2_by_fancoilunit);
                } else if (InfoAll[3].equals("1")) {
                    m_radio_fan.check(R.id.radio3_by_fancoilunit);
                }
            }
            m_radio_mode.setOnCheckedChangeListener(mode_listener);
            m_radio_fan.setOnCheckedChangeListener(fan_listener);
        } catch (Exception ex_ALLContent) {
            m_radio_mode.setOnCheckedChangeListener(mode_listener);
            m_radio_fan.setOnCheckedChangeListener(fan_listener);
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + ALLContent);
        }
    }

    /**
     * Reacts to mode changes made by the user. Close mode gives the off look, resets the seek,
     * clears the fan group and sends the close command; any other change gives the on look and
     * sends the mode template carrying the chosen code.
     */
    private RadioGroup.OnCheckedChangeListener mode_listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup rg, int checkedId) {
            try {
                if (m_radio_mode.getCheckedRadioButtonId() == R.id.cool_modeclose_fancoilunit) {
                    m_ImgBtn_Open_fancoilunit.setVisibility(View.VISIBLE);
                    m_seek_fancoilunit.setSeekArcVal(0);
                    m_seek_fancoilunit.SetSeekBarBtn_Close();
                    m_Linear_Seekbar_fancoilunit.setVisibility(View.INVISIBLE);
                    m_Img_off_fancoilunit.setVisibility(View.VISIBLE);
                    m_Linear_bottomUnit_fancoilunit.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_fancoilunit.setVisibility(View.INVISIBLE);
                    m_TV_bottomUnit2_fancoilunit.setTextColor(Color.rgb(104, 108, 114));
                    // The open button was made visible above, so fan_listener, fired by this
                    // clear, only clears and sends nothing.
                    m_radio_fan.clearCheck();
                    String DeviceID = view_strIs.deviceIDs;
                    String OpenBtn = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if (OpenBtn.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String MessageClose = OpenBtn + DeviceID + ";";
                    String tags_address = OpenBtn.substring(2, OpenBtn.length());
                    String tags_address_is = tags_address.substring(0, tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, MessageClose, tags_address_is + "");//先送訊息,再檢查是否有回應
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Fancoilunit();
                    }
                } else {
                    m_Linear_Seekbar_fancoilunit.setVisibility(View.VISIBLE);
                    m_Img_off_fancoilunit.setVisibility(View.GONE);
                    m_Linear_bottomUnit_fancoilunit.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_fancoilunit.setVisibility(View.VISIBLE);
                    m_TV_bottomUnit2_fancoilunit.setTextColor(Color.rgb(255, 255, 255));
                    m_seek_fancoilunit.SetSeekBarBtn_Open();
                    String DeviceID_IS = view_strIs.deviceIDs;
                    String close_press_cmd = "-1";
                    String mode_press_cmd = "-1";
                    // Button-to-code mapping mirrors SetLayout; when the group has no selection
                    // the code stays -1 and is put into the template as is.
                    switch (m_radio_mode.getCheckedRadioButtonId()) {
                        case R.id.cool_mode1_by_fancoilunit:
                            mode_press_cmd = "2";
                            break;
                        case R.id.cool_mode2_by_fancoilunit:
                            mode_press_cmd = "3";
                            break;
                        case R.id.cool_mode3_by_fancoilunit:
                            mode_press_cmd = "1";
                            break;
                        case R.id.cool_mode4_by_fancoilunit:
                            mode_press_cmd = "4";
                            break;
                        case R.id.cool_modeclose_fancoilunit:
                            close_press_cmd = "0";
                            break;
                        default:
                            break;
                    }

                    if (close_press_cmd.equals("0")) {
                        String OpenBtn = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                        if (OpenBtn.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        }
                        String MessageOpen = OpenBtn + DeviceID_IS + ";";
                        String tags_address = OpenBtn.substring(2, OpenBtn.length());
                        String tags_address_is = tags_address.substring(0, tags_address.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, MessageOpen, tags_address_is + "");
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_Fancoilunit();
                        }
                    } else {
                        String OpenBtn = m_Socket_HandlerService.getDevice_tags(view_strIs, "mode");
                        if (OpenBtn.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        }
                        String MessageOpen = "";

                        // The "?" in the template is replaced by the code, so the second mode
                        // button puts 3 there.
                        OpenBtn = OpenBtn.replace("?", "" + mode_press_cmd);
                        MessageOpen = OpenBtn + DeviceID_IS + ";";
                        String tags_address = OpenBtn.substring(2, OpenBtn.length());
                        String tags_address_is = tags_address.substring(0, tags_address.length() - 1);
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, MessageOpen, tags_address_is + "");
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_Fancoilunit();
                        }
                    }
                }

            } catch (Exception err_Rad_MODE_ONCHECK) {
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener fan_listener = new RadioGroup.OnCheckedChangeListener() {//互相有影響,因此必須監聽

        @Override
        public void onCheckedChanged(RadioGroup rg, int checkedId) {
            try {
                // A visible open button means the unit is shown off, so a fan tap is undone with
                // the listener removed, to avoid re-entering this method, and nothing is sent.
                if (m_ImgBtn_Open_fancoilunit.getVisibility() == View.VISIBLE) {
                    m_radio_fan.setOnCheckedChangeListener(null);
                    m_radio_fan.clearCheck();
                    m_radio_fan.setOnCheckedChangeListener(fan_listener);
                } else {
                    String DeviceID_IS = view_strIs.deviceIDs;
                    String fan_press_cmd = "-1";
                    // Fan buttons one to three send codes 3, 2 and 1, the reverse of their order;
                    // no selection sends -1.
                    switch (m_radio_fan.getCheckedRadioButtonId()) {
                        case R.id.radio1_by_fancoilunit:
                            fan_press_cmd = "3";
                            break;
                        case R.id.radio2_by_fancoilunit:
                            fan_press_cmd = "2";
                            break;
                        case R.id.radio3_by_fancoilunit:
                            fan_press_cmd = "1";
                            break;
                        default:
                            break;
                    }

                    String OpenBtn = m_Socket_HandlerService.getDevice_tags(view_strIs, "fanSpeed");
                    if (OpenBtn.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    }
                    String MessageOpen = "";

                    OpenBtn = OpenBtn.replace("?", "" + fan_press_cmd);
                    MessageOpen = OpenBtn + DeviceID_IS + ";";
                    String tags_address = OpenBtn.substring(2, OpenBtn.length());
                    String tags_address_is = tags_address.substring(0, tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, MessageOpen, tags_address_is + "");//先送訊息,再檢查是否有回應
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Fancoilunit();
                    }
                }
            } catch (Exception err_ui) {

            }
        }
    };

    /**
     * Handles broadcasts whose Swe_sum extra holds one or more ";"-separated status segments.
     * Dialogs inside the scene editor ignore them, so live data does not replace the stored scene
     * value being edited.
     */
    public class MyReceiver_Fancoilunit extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String Swe_sum = intent.getExtras().getString("Swe_sum");
                Log.e("e", "Dialog_View_FanCoilUnit  收到的指令:" + Swe_sum);
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    return;
                }
                String[] ValIS_SET = Swe_sum.split(";");
                for (int index = 0; index < ValIS_SET.length; index++) {/*逐筆拆分指令*/
                    String ValIS = ValIS_SET[index] + ";";
                    // Uses only segments with exactly three "|" fields. The id list and the
                    // dialog's first id are wrapped in commas so only whole ids match: id 12 does
                    // not match the list 112,5.
                    if (ValIS.split("\\|").length == 3) {
                        String DeviceID_ = view_strIs.deviceIDs.split(",")[0];
                        if (("," + ValIS.replace(";", "").split("\\|")[2] + ",").indexOf("," + DeviceID_ + ",") != -1) {
                            // The receive time is set before SetLayout so a pending timeout check
                            // counts this reply.
                            curDate_GetMsg_fancoilunit = new Date(System.currentTimeMillis()); //此時為接到訊息
                            SetLayout(ValIS);
                        }
                    }
                }
            } catch (Exception err_15274) {
            }
        }
    }

    /**
     * The InAllContent callback and the dismissal run in separate try blocks, so a failure in the
     * first still unregisters the receiver and closes the dialog.
     */
    class Btn_dialog_Fancoilunit_close implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception err_) {
            }
            try {
                onTouchOutside();
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every touch event refreshes the label with the seek value plus 16, but only ACTION_UP sends
     * the setTemp command, so a drag sends one command on release. Returning false leaves the
     * touch to the seek view's own handling.
     */
    class seek_fancoilunit_touch_listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float val_SeekArc = m_seek_fancoilunit.getSeekArcVal() + 16;
            m_textView_fancoilunit_SeekbarVal.setText("" + val_SeekArc);
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        String DeviceID_IS = view_strIs.deviceIDs;
                        // The seek value plus 16 replaces the "?" in the setTemp template; a seek
                        // value of 8 sends 24.
                        String tags_setTemp = (m_seek_fancoilunit.getSeekArcVal() + 16) + "";
                        String OpenBtn = m_Socket_HandlerService.getDevice_tags(view_strIs, "setTemp");
                        if (OpenBtn.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return false;
                        }
                        String MessageOpen = "";

                        OpenBtn = OpenBtn.replace("?", "" + tags_setTemp);
                        MessageOpen = OpenBtn + DeviceID_IS + ";";
                        String tags_address = OpenBtn.substring(2, OpenBtn.length());
                        String tags_address_is = tags_address.substring(0, tags_address.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, MessageOpen, tags_address_is + "");
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_Fancoilunit();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
