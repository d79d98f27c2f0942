/*
 * Shows a small on/off dialog for one device, sends the matching open or close command through
 * Main_Socket_Send and updates the switch from device status messages. On creation it sizes itself
 * from the screen width, then loads the current state either from the host activity's stored lists
 * or from the service's cached message. Status arrives as broadcasts that MyReceiver_DO splits and
 * passes to SetLayout, which also closes the shared loading dialog. Each user toggle records a
 * send time and, 5.5 s later, a check compares it with the last reply time to decide whether to
 * show the loading dialog. The receiver is registered in onStart and unregistered on back press,
 * close or an outside touch.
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
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_DO extends Dialog {



    /**
     * Builds and sends every outgoing command of this dialog; it is bound to the service binder in
     * the constructor.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    InAllContent InAllContentIs;
    /**
     * Supplies the device ID list (the first comma-separated ID is the one matched against
     * replies) and the title text.
     */
    InAllContent.LOCATIONS_STR view_strIs;

    TextView m_TV_title_do, m_seekbar_text_close_do, m_seekbar_text_open_do;
    Switch m_Switch_do;
    ImageButton m_Btn_dialog_do_close;
    Context contextIs;
    private WeakReference<Context> reference;
    private MyReceiver_DO receiver_DO;



    // Context.RECEIVER_NOT_EXPORTED, honoured from API level 33
    private static final int RECEIVER_FLAG_NOT_EXPORTED = 0x4;
    private static final int SDK_RECEIVER_FLAGS = 33;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the dialog, so the
     * timeout check runs on that thread.
     */
    private Handler handler_SocketSend_TimeOut_DO = new Handler();
    // Single instance so that removeCallbacks can actually cancel a pending timeout check
    private final Runnable runnable_TimeOut_DO = Runnable_by_DO();
    /**
     * Send time is set on each toggle, reply time on each matching broadcast; the timeout check
     * compares the two.
     */
    Date curDate_SendMsg_DO, curDate_GetMsg_DO;

    BootService.MyBinder m_Socket_HandlerService;



    //======================================================================= Btn_close ======================
    class Btn_dialog_do_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            try {
                // Kept in its own try so a failure here still lets the dialog unregister its
                // receiver and dismiss.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception ignored) {
            }

            try {
                Dialog_View_DO.this.onTouchOutside();
                Dialog_View_DO.this.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
    //========================================================================================================

    public Dialog_View_DO(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent InAllContent, BootService.MyBinder m_Socket_HandlerService_Bind) {
        // The context must be an Activity, because onCreate casts it to reach the window manager
        // and display.
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);

        InAllContentIs = InAllContent;
        contextIs = reference.get();
        view_strIs = view_str;
        CreatMain_Socket_Send.init(m_Socket_HandlerService_Bind, InAllContentIs);
        m_Socket_HandlerService = m_Socket_HandlerService_Bind;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_do);



        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        //==================================================================== Set Dialog Size ============================
        LinearLayout LinearLayout_by_rl = findViewById(R.id.OutLayout_by_do);
        // Width is 350/768 of the screen and height keeps a 350:176 ratio; a 1536 px wide display
        // gives 700 by 352.
        int Dialog_Width = (display.getWidth() * 350) / 768;
        int Dialog_Height = (Dialog_Width * 176) / 350;

        LinearLayout_by_rl.getLayoutParams().width = Dialog_Width;
        LinearLayout_by_rl.getLayoutParams().height = Dialog_Height;



        m_seekbar_text_close_do = findViewById(R.id.seekbar_text_close_do);

        m_seekbar_text_open_do = findViewById(R.id.seekbar_text_open_do);


        m_Switch_do = findViewById(R.id.Switch_do);


        //=================================================================== CLose button ==============================
        m_Btn_dialog_do_close = findViewById(R.id.Btn_dialog_do_close);



        m_Btn_dialog_do_close.setOnClickListener(new Dialog_View_DO.Btn_dialog_do_close());

        m_Switch_do.setOnCheckedChangeListener(new Switch_do_ChangeListener());

        m_Switch_do.post(new Runnable() {
            @Override
            public void run() {

                // Posted so it runs after layout, when getWidth is non-zero; a 443 px switch gets
                // a minimum width of 422 (443 * 211.4 / 221.4, truncated).
                m_Switch_do.setSwitchMinWidth((int) (m_Switch_do.getWidth() * 211.4 / 221.4));
                if (m_Switch_do.isChecked()) {

                    SetSwitchTrueType();
                } else {

                    SetSwitchFalseType();
                }
            }
        });


        //=================================================================== Set Title ================================

        m_TV_title_do = findViewById(R.id.TV_title_do);



        String title_str = view_strIs.description;




        m_TV_title_do.setText(title_str);


        //==================================================================================================================

        //=================================== On Load ============================================

        try {
            // The host is identified by its class simple name; in that activity the state comes
            // from its parallel ID and value lists rather than from a socket reply.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {

                String DeviceID_Send = view_strIs.deviceIDs;

                int DeviceID_Index = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(DeviceID_Send);
                if (DeviceID_Index != -1) {
                    // The value sits at the same index as the device ID, and is wrapped as
                    // "1|value|id;" so SetLayout parses it like a device reply.
                    String DeviceID_Value = (String) ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(DeviceID_Index);
                    String Value_Set_Str = "1|" + DeviceID_Value + "|" + DeviceID_Send + ";";

                    SetLayout(Value_Set_Str);
                } else {

                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");

                    if (tags_address.equals(""))ToastUtil.toast(contextIs, "tags_address = null");
                    else {
                        String Msg_SocketSend_Str = tags_address + DeviceID_Send + ";";

                        // The checksum argument is the tag string without its first two characters
                        // and its last one; "XY123Z" gives "123". A tag shorter than three
                        // characters makes substring throw, which the outer catch swallows, so
                        // nothing is sent.
                        String temp = tags_address.substring(2, tags_address.length());
                        String crc = temp.substring(0, temp.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Msg_SocketSend_Str, crc + "");

                    }
                }
            } else {

                String DeviceID_Send = view_strIs.deviceIDs;
                // Outside the special activity the last message the service holds for this device
                // is applied directly.
                String Socket_Msg = m_Socket_HandlerService.GetUIMessage_ByDeviceID(DeviceID_Send);




                SetLayout(Socket_Msg);
            }
        } catch (Exception TypeTag_SituationSet3_exception) {

        }
    }


    //=============================================================================================
    @Override
    public void onBackPressed() {

        // Cancels the pending timeout check, unregisters the receiver, and clears the field so a
        // later onStart registers a fresh one.
        super.onBackPressed();

        try {
            handler_SocketSend_TimeOut_DO.removeCallbacks(runnable_TimeOut_DO);
        } catch (Exception ignored) {
        }

        onTouchOutside();
        receiver_DO = null;
    }


    protected void onTouchOutside() {
        if (receiver_DO != null) {
            try {

                contextIs.unregisterReceiver(receiver_DO);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the window only unregister the receiver here; whether the dialog then
        // closes is left to the Dialog's own handling.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop adds tolerance around the edges; with a slop of 16, x = -10 still counts as
        // inside and x = -17 as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {


        super.onStart();

        try {
            // The null check keeps a repeated onStart from registering a second receiver.
            if (receiver_DO == null) {
                receiver_DO = new MyReceiver_DO();
                IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
                intentFilter.addAction("android.intent.action.test");
                // From API 33 the receiver is registered as not exported; on older versions
                // senders must hold BootService.BROADCAST_PERMISSION instead.
                if (Build.VERSION.SDK_INT >= SDK_RECEIVER_FLAGS) {
                    contextIs.registerReceiver(receiver_DO, intentFilter, RECEIVER_FLAG_NOT_EXPORTED);
                } else {
                    contextIs.registerReceiver(receiver_DO, intentFilter, BootService.BROADCAST_PERMISSION, null);
                }
            }

        } catch (Exception ignored) {
        }
    }


    private void TimeCheck_LoadDialogShow_DO() {

        try {
            // The send time must be set before the check is posted, because the check reads it
            // 5500 ms later.
            curDate_SendMsg_DO = new Date(System.currentTimeMillis());// 获取当前时间
            handler_SocketSend_TimeOut_DO.removeCallbacks(runnable_TimeOut_DO);
            // Cancelling before posting leaves one pending check, so rapid toggling only measures
            // the latest send.
            handler_SocketSend_TimeOut_DO.postDelayed(runnable_TimeOut_DO, 5500);
        } catch (Exception ignored) {
        }
    }

    @NonNull
    private Runnable Runnable_by_DO() {
        return new Runnable() {
            @Override
            public void run() {

                try {
                    // With no reply received since the dialog opened, the loading dialog is shown
                    // as soon as the check runs, provided this dialog is still showing.
                    if (curDate_GetMsg_DO != null) {

                        // The loading dialog shows only if the last reply came before the last
                        // send. A reply after the send gives a negative difference, so nothing happens.
                        if ((curDate_SendMsg_DO.getTime() - curDate_GetMsg_DO.getTime()) > 0) {


                            if (isShowing())
                                InAllContentIs.LoadDialogShow();
                        }

                    } else {

                        if (isShowing())
                            InAllContentIs.LoadDialogShow();
                    }

                } catch (Exception ignored) {
                }
            }
        };
    }

    //================================================================ Update the Layout from a device message ========================================
    public void SetLayout(String data) {
        // Expected input is "x|value|id1,id2;": field 1 holds the state and field 2 the IDs it
        // applies to. All semicolons are removed before splitting.
        String data_final_show = data.replace(";", "");
        try {
            // Any reply, even one for another device, closes the shared loading dialog.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing())
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }

        } catch (Exception ignored) {
        }

        try {
            // The early returns in this block leave the method; an exception here, such as fewer
            // than three fields, is swallowed and parsing continues in the next block.
            if (data_final_show.equals(""))return;
            else {
                int enable_count = 0;

                for (int i = 0; i < data_final_show.split("\\|")[2].split(",").length; i++) {

                    // For "1|1|12,7" and a device list starting with "7", the second ID matches,
                    // so the message is applied.
                    if (data_final_show.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                        enable_count = 1;
                        break;
                    }
                }
                if (enable_count == 0)return;
                else {
                    if (data_final_show.split("\\|")[1].equals("Error")) {

                        Toast.makeText(contextIs, R.string.msg_device_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A state field with several comma-separated values is rejected with an error
                    // toast.
                    if (data_final_show.split("\\|")[1].split(",").length != 1) {

                        Toast.makeText(contextIs, R.string.msg_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        try {
            if (data_final_show.split("\\|")[1].equals("-1"))return;

            // A non-numeric state throws; the catch below reattaches the listener and shows the
            // out-of-range toast with the message.
            int Seekbar_Value = Integer.valueOf(data_final_show.split("\\|")[1]);

            // The listener is detached so that the setChecked calls below update the view without
            // sending a command back to the device.
            m_Switch_do.setOnCheckedChangeListener(null);

            // Only 1 and 0 change the view; any other number leaves the switch as it is but still
            // reattaches the listener.
            if (Seekbar_Value == 1) {
                SetSwitchTrueType();
                m_Switch_do.setChecked(true);
                m_seekbar_text_open_do.setTextColor(Color.rgb(154, 134, 240));
                m_seekbar_text_close_do.setTextColor(Color.argb(76, 255, 255, 255));
            } else if (Seekbar_Value == 0) {
                SetSwitchFalseType();
                m_Switch_do.setChecked(false);
                m_seekbar_text_open_do.setTextColor(Color.argb(76, 255, 255, 255));
                m_seekbar_text_close_do.setTextColor(Color.rgb(255, 255, 255));
            }

            // Must run on every path that detached the listener, otherwise user toggles would stop
            // sending commands.
            m_Switch_do.setOnCheckedChangeListener(new Switch_do_ChangeListener());

        } catch (Exception e) {
            m_Switch_do.setOnCheckedChangeListener(new Switch_do_ChangeListener());
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + data_final_show);
        }


    }
    //================================================================ Switch Click event ================================================

    class Switch_do_ChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            try {
                String DeviceID_Send = view_strIs.deviceIDs;


                if (isChecked) {
                    //开
                    SetSwitchTrueType();

                    m_seekbar_text_open_do.setTextColor(Color.rgb(154, 134, 240));
                    m_seekbar_text_close_do.setTextColor(Color.argb(76, 255, 255, 255));
                    // The service returns the tag prefix for the requested action; the device ID
                    // and ";" are appended to form the command.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");

                    if (tags_address.equals(""))ToastUtil.toast(contextIs, "tags_address = null");
                    else {
                        String Msg_SocketSend_Str = tags_address + DeviceID_Send + ";";
                        String temp = tags_address.substring(2, tags_address.length());
                        String crc = temp.substring(0, temp.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Msg_SocketSend_Str, crc + "");
                        // The special activity never gets the timeout check, since its receiver
                        // ignores replies and the check would otherwise always fire.
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_DO();
                        }
                    }
                } else {
                    SetSwitchFalseType();

                    m_seekbar_text_open_do.setTextColor(Color.argb(76, 255, 255, 255));
                    m_seekbar_text_close_do.setTextColor(Color.rgb(255, 255, 255));
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");

                    if (tags_address.equals(""))ToastUtil.toast(contextIs, "tags_address = null");
                    else {
                        String Msg_SocketSend_Str = tags_address + DeviceID_Send + ";";

                        String temp = tags_address.substring(2, tags_address.length());
                        String crc = temp.substring(0, temp.length() - 1);

                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Msg_SocketSend_Str, crc + "");
                        // Same rule as the open branch: only hosts that handle replies start the
                        // timeout check.
                        if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                            TimeCheck_LoadDialogShow_DO();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }


    //======================================================================= Receives the device status broadcasts =================================================================
    public class MyReceiver_DO extends BroadcastReceiver { //定义一个广播接收器
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            try {
                // The broadcast carries one or more messages joined by ";" under the "Swe_sum"
                // extra.
                String TransmitText = arg1.getExtras().getString("Swe_sum");
                Log.e("e", "Dialog_View_DO  收到的指令:" + TransmitText);
                // Broadcasts are ignored in the special activity, whose state comes from its own
                // lists.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    return;
                }

                String[] Text_String = TransmitText.split(";");
                for (int i = 0; i < Text_String.length; i++) {
                    // The ";" removed by split is appended back so each piece has the same form
                    // SetLayout expects.
                    String Single_Text_String = Text_String[i] + ";";

                    // Pieces without exactly three "|" fields are skipped.
                    if (Single_Text_String.split("\\|").length == 3) {

                        int enable_count = 0;
                        String device_deviceid = view_strIs.deviceIDs.split(",")[0];
                        // The ID must equal one of the comma-separated IDs in field 2.
                        // SetLayout then applies the same exact per-ID match.
                        int device_index = ("," + Single_Text_String.replace(";", "").split("\\|")[2] + ",").indexOf("," + device_deviceid + ",");
                        if (device_index != -1)enable_count = 1;
                        else enable_count = 0;

                        if (enable_count == 1) {

                            // Recording the reply time before applying it lets a pending timeout
                            // check see that this send was answered.
                            curDate_GetMsg_DO = new Date(System.currentTimeMillis());// 获取当前时间
                            SetLayout(Single_Text_String);
                        } else continue;
                    } else continue;
                }

            } catch (Exception ignored) {
            }

        }
    }


    //======================================== Set Switch Type ======================================================================
    void SetSwitchTrueType() {

        try {
            // The thumb is half the switch minimum width and about 32/42 of the switch height; a
            // height of 84 gives 84 - 20 = 64.
            int Switch_height = m_Switch_do.getSwitchMinWidth();


            Bitmap bmp = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.do_switch_on_btn)).getBitmap();

            // If the switch is not yet measured, a zero size makes createScaledBitmap throw, which
            // is swallowed and leaves the old thumb.
            bmp = Bitmap.createScaledBitmap(bmp, Switch_height / 2, m_Switch_do.getHeight() - (m_Switch_do.getHeight() * 10 / 42), true);

            BitmapDrawable drawable = new BitmapDrawable(contextIs.getResources(), bmp);
            m_Switch_do.setThumbDrawable(drawable);
            // Horizontal padding is 5/221 of the switch width on each side; 442 px gives 10 px.
            m_Switch_do.setPadding(m_Switch_do.getWidth() * 5 / 221, 0, m_Switch_do.getWidth() * 5 / 221, 0);


        } catch (Exception ignored) {
        }
    }

    /**
     * Same sizing as SetSwitchTrueType with the off image, so both states give thumbs of equal
     * size.
     */
    void SetSwitchFalseType() {

        try {
            int Switch_height = m_Switch_do.getSwitchMinWidth();


            Bitmap bmp = ((BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn)).getBitmap();

            bmp = Bitmap.createScaledBitmap(bmp, Switch_height / 2, m_Switch_do.getHeight() - (m_Switch_do.getHeight() * 10 / 42), true);

            BitmapDrawable drawable = new BitmapDrawable(contextIs.getResources(), bmp);
            m_Switch_do.setThumbDrawable(drawable);
            m_Switch_do.setPadding(m_Switch_do.getWidth() * 5 / 221, 0, m_Switch_do.getWidth() * 5 / 221, 0);


        } catch (Exception ignored) {
        }
    }
}
