/*
 * Shows a dialog that sends open, close and clean commands for one device through the socket
 * service and reacts to status broadcasts about that device. The constructor wires the sender to
 * the binder. onCreate builds the views and then, depending on the host context's class name,
 * either replays a stored setting or asks the service for the device's last UI message; both go
 * through SetLayout. Each user command follows one path: look up a tag string by keyword, append
 * the device IDs and a semicolon, send it, and, unless the host is TypeTag_SituationSet3, arm a
 * 5500 ms check that shows a loading dialog if no reply came. onStart registers the broadcast
 * receiver and onTouchOutside unregisters it; replies naming this device go to SetLayout, which
 * clears the loading dialog and reports an Error value.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_TotalHeatExchange_Switch extends Dialog {

    /**
     * Strong reference taken from the weak one in the constructor. It serves toasts, strings, the
     * class-name checks and receiver registration and unregistration, so one object registers and
     * unregisters the receiver.
     */
    Context contextIs;
    InAllContent InAllContentIs;
    /**
     * Command sender, usable only after the constructor's init() has given it the binder and
     * InAllContent.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    private WeakReference<Context> reference;
    /**
     * Device being controlled: description becomes the title, and deviceIDs is a comma-separated
     * list whose first entry is the ID matched against incoming messages.
     */
    InAllContent.LOCATIONS_STR view_strIs;

    Switch m_Switch_totalheatexchanger_switch;
    TextView m_TV_title_TotalHeatExchange_switch,m_seekbar_text_close_totalheatexchanger_switch , m_seekbar_text_open_totalheatexchanger_switch;
    ImageButton m_Btn_dialog_TotalHeatExchange_close_switch;
    BootService.MyBinder m_Socket_HandlerService;
    /**
     * One handler and one Runnable are shared by every send, so rearming removes the previous
     * pending check before posting a new one.
     */
    private Handler handler_SocketSend_TimeOut_TotalHeatExchange_Switch = new Handler();
    private Runnable runnable_TimeOut_TotalHeatExchange_Switch = Runnable_by_TotalHeatExchange_Switch();
    /**
     * Times of the last matching broadcast reply and the last command send, compared by the
     * timeout Runnable. The reply time stays null until a broadcast for this device arrives;
     * SetLayout calls from onCreate never set it.
     */
    Date curDate_GetMsg_TotalHeatExchange_Switch,curDate_SendMsg_TotalHeatExchange_Switch;

    LinearLayout m_Linear_clean_layout_switch;
    ImageView m_ImgView_OKClean_switch;

    /**
     * Initialises the sender before any view exists, so a command sent from onCreate already has
     * the binder.
     */
    public Dialog_View_TotalHeatExchange_Switch(@NonNull Context context, InAllContent.LOCATIONS_STR view_str , InAllContent inAllContent,BootService.MyBinder binder) {
        super(context,R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = inAllContent;
        contextIs = reference.get();
        view_strIs = view_str;
        CreatMain_Socket_Send.init(binder,InAllContentIs);
        m_Socket_HandlerService = binder;
    }

    /**
     * Views and listeners are bound before the initial state is loaded, so an early return or a
     * swallowed exception in the loading step still leaves a working dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_totalheatexchanger_switch);

        m_TV_title_TotalHeatExchange_switch = findViewById(R.id.TV_title_TotalHeatExchange_switch);
        m_seekbar_text_close_totalheatexchanger_switch = findViewById(R.id.seekbar_text_close_totalheatexchanger_switch);
        m_seekbar_text_open_totalheatexchanger_switch = findViewById(R.id.seekbar_text_open_totalheatexchanger_switch);

        m_Btn_dialog_TotalHeatExchange_close_switch = findViewById(R.id.Btn_dialog_TotalHeatExchange_close_switch);
        m_Btn_dialog_TotalHeatExchange_close_switch.setOnClickListener(Btn_dialog_TotalHeatExchange_Switch_close());
        m_Switch_totalheatexchanger_switch = findViewById(R.id.Switch_totalheatexchanger_switch);
        m_Switch_totalheatexchanger_switch.setOnCheckedChangeListener(Switch_Change());

        m_Linear_clean_layout_switch = findViewById(R.id.Linear_clean_layout_switch);
        m_ImgView_OKClean_switch = findViewById(R.id.ImgView_OKClean_switch);
        m_ImgView_OKClean_switch.setOnClickListener(OKClean_Switch());

        String title_txt = view_strIs.description;
        m_TV_title_TotalHeatExchange_switch.setText(title_txt);

        try {
            // The host's simple class name selects the mode. For TypeTag_SituationSet3 the
            // device's setting comes from that activity's parallel lists, where the ID and value
            // share an index.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
            {
                String deviceids = view_strIs.deviceIDs;
                int indextmp = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceids);
                if (indextmp != -1)
                {
                    //--设备已设置: 以 mode|value|devid 交给 SetLayout() 判断是否 error
                    String MSetUI = "1|" + (String)((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(indextmp) + "|" + deviceids + ";";
                    // Example: value On with deviceIDs 12,30 gives 1|On|12,30; which SetLayout
                    // accepts because its first ID 12 is in the third field.
                    SetLayout(MSetUI);
                }
                else
                {
                    //--设备未设置: 发送 close 指令
                    String tags_address  = m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    if (tags_address.equals(""))
                    {
                        //--tags内未匹配到
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    // The command is the tag followed directly by the device IDs and a semicolon.
                    // The fourth argument drops the tag's first two characters and its last one,
                    // e.g. abcdefg becomes cdefg and then cdef.
                    String SendMsgs_tmp_CloseOrOpen = tags_address + deviceids + ";";
                    tags_address = tags_address.substring(2,tags_address.length());
                    tags_address = tags_address.substring(0,tags_address.length() - 1);
                    // No timeout check is armed for this send; this branch runs only for the
                    // TypeTag_SituationSet3 host, whose replies the receiver ignores.
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,SendMsgs_tmp_CloseOrOpen,tags_address + "");
                }
            }
            else
            {
                String deviceids = view_strIs.deviceIDs;
                // Any other host takes the service's latest UI message for these device IDs and
                // feeds it through the same parser as a live reply.
                String MSetUI = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceids);
                SetLayout(MSetUI);
            }
        }catch (Exception e){}
    }

    /**
     * super closes the dialog first; then the receiver is released and any pending timeout check
     * is dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onTouchOutside();
        try{handler_SocketSend_TimeOut_TotalHeatExchange_Switch.removeCallbacks(runnable_TimeOut_TotalHeatExchange_Switch);}catch (Exception e){}
    }

    /**
     * Checking sends the open command and unchecking sends close. Both branches recolour the
     * labels before the tag lookup, so if no tag matches, the labels still show the new state
     * though nothing is sent. The 3C prefix is the ARGB alpha that dims the inactive label.
     */
    @NonNull
    private CompoundButton.OnCheckedChangeListener Switch_Change() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    m_seekbar_text_close_totalheatexchanger_switch.setTextColor(Color.parseColor("#3Cffffff"));
                    m_seekbar_text_open_totalheatexchanger_switch.setTextColor(Color.parseColor("#8ac1ff"));
                    String deviceids = view_strIs.deviceIDs;
                    String tags_address  = m_Socket_HandlerService.getDevice_tags(view_strIs,"open");
                    if (tags_address.equals(""))
                    {
                        //--tags内未匹配到
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String SendMsgs_tmp_CloseOrOpen = tags_address + deviceids + ";";
                    tags_address = tags_address.substring(2,tags_address.length());
                    tags_address = tags_address.substring(0,tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,SendMsgs_tmp_CloseOrOpen,tags_address + "");
                    // Only hosts other than TypeTag_SituationSet3 arm the reply timeout, which
                    // matches the receiver ignoring replies for that host.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){TimeCheck_LoadDialogShow_TotalHeatExchange_Switch();}
                }else{
                    m_seekbar_text_close_totalheatexchanger_switch.setTextColor(Color.parseColor("#ffffff"));
                    m_seekbar_text_open_totalheatexchanger_switch.setTextColor(Color.parseColor("#3Cffffff"));
                    String deviceids = view_strIs.deviceIDs;
                    String tags_address  = m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    if (tags_address.equals(""))
                    {
                        //--tags内未匹配到
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String SendMsgs_tmp_CloseOrOpen = tags_address + deviceids + ";";
                    tags_address = tags_address.substring(2,tags_address.length());
                    tags_address = tags_address.substring(0,tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,SendMsgs_tmp_CloseOrOpen,tags_address + "");
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){TimeCheck_LoadDialogShow_TotalHeatExchange_Switch();}
                }
            }
        };
    }

    /**
     * Runs Img_TypeSet_ByMain_Re before dismissing, in separate try blocks, so a failure there
     * does not keep the dialog open. A pending timeout stays posted, but its run() shows nothing
     * once isShowing() is false.
     */
    @NonNull
    private View.OnClickListener Btn_dialog_TotalHeatExchange_Switch_close() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{InAllContentIs.Img_TypeSet_ByMain_Re();}catch (Exception e){}
                try {onTouchOutside();Dialog_View_TotalHeatExchange_Switch.this.dismiss();}catch (Exception  e){}
            }
        };
    }

    /**
     * Hides the clean prompt before sending, so it disappears even if no clean tag is found.
     */
    @NonNull
    private View.OnClickListener OKClean_Switch() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    m_Linear_clean_layout_switch.setVisibility(View.GONE);
                    String deviceids = view_strIs.deviceIDs;
                    String tags_address  = m_Socket_HandlerService.getDevice_tags(view_strIs,"clean");
                    if (tags_address.equals(""))
                    {
                        //--tags内未匹配到
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    // Every ? in the clean tag becomes 0 before use, so both the sent command and
                    // the trimmed fourth argument carry the replacement.
                    tags_address = tags_address.replace("?","0");
                    String SendMsgs_tmp_CloseOrOpen = tags_address + deviceids + ";";
                    tags_address = tags_address.substring(2,tags_address.length());
                    tags_address = tags_address.substring(0,tags_address.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,SendMsgs_tmp_CloseOrOpen,tags_address + "");
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){TimeCheck_LoadDialogShow_TotalHeatExchange_Switch();}
                }catch (Exception e){}
            }
        };
    }

    /**
     * Unregisters at most once: the field is cleared afterwards, so repeated calls from back,
     * close and outside touches do nothing, and onStart can register a fresh receiver.
     */
    protected void onTouchOutside() {
        if (receiver_TotalHeatExchange_switch != null) {
            try{
                contextIs.unregisterReceiver(receiver_TotalHeatExchange_switch);
            }catch (Exception e){}
            receiver_TotalHeatExchange_switch = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Releases the receiver as soon as a touch lands outside the window, before the base
        // Dialog handles the event.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Null while unregistered; onStart creates it and onTouchOutside clears it.
     */
    private MyReceiver_TotalHeatExchange_switch receiver_TotalHeatExchange_switch;

    /**
     * Reads the Swe_sum extra as semicolon-separated mode|value|devid entries and forwards each
     * entry naming this device to SetLayout, with its semicolon restored.
     */
    public class MyReceiver_TotalHeatExchange_switch extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
            String Swe_sum = intent.getExtras().getString("Swe_sum");
                Log.e("e","Dialog_View_TotalHeatExchange_Switch  收到的指令:" + Swe_sum);
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    //--不处理Socket接收到的消息
                }else {

                    String[] SweArr = Swe_sum.split(";");
                    String SwePd_SP = "";
                    for (int i = 0; i < SweArr.length; i++) {
                        SwePd_SP = SweArr[i] + ";";
                        // Entries without exactly three |-separated fields are skipped; an empty
                        // piece from a doubled semicolon becomes ; and splits into one field.
                        if (SwePd_SP.split("\\|").length != 3){
                            //-- 命令格式错误
                            continue;
                        }
                        // Only the view's first ID is matched. Example: IDs 12,30 and entry
                        // 1|On|7,12; give ,7,12, which contains ,12, but an entry listing 112
                        // would not match.
                        String viewDeviceid = view_strIs.deviceIDs.split(",")[0];

                        // This pre-filter tests whether the ID equals one of the third field's
                        // comma-separated IDs. SetLayout() then requires the same exact
                        // match.
                        if (("," + SwePd_SP.replace(";", "").split("\\|")[2] + ",").indexOf("," + viewDeviceid + ",") != -1){
                            // Recording the reply time before SetLayout lets a pending timeout see
                            // that a reply came after the last send.
                            curDate_GetMsg_TotalHeatExchange_Switch = new Date(System.currentTimeMillis());
                            SetLayout(SwePd_SP);
                        }
                    }
                }
            }catch (Exception e){}
        }
    }



    /**
     * Registers only when no receiver is held, for the android.intent.action.test action and only
     * from senders holding BootService.BROADCAST_PERMISSION. Showing the dialog again after an
     * outside touch therefore registers anew.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (receiver_TotalHeatExchange_switch == null)
            {
                receiver_TotalHeatExchange_switch = new MyReceiver_TotalHeatExchange_switch();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_TotalHeatExchange_switch,filter, BootService.BROADCAST_PERMISSION, null);
            }

        }catch (Exception e){}
    }


    /**
     * Records the send time and rearms the single pending check; sending again within 5500 ms
     * pushes the check out, so only the last send is timed.
     */
    private void TimeCheck_LoadDialogShow_TotalHeatExchange_Switch() {
        try{
        curDate_SendMsg_TotalHeatExchange_Switch = new Date(System.currentTimeMillis());
        handler_SocketSend_TimeOut_TotalHeatExchange_Switch.removeCallbacks(runnable_TimeOut_TotalHeatExchange_Switch);
        // 1100 * 5 = 5500 ms before run() checks whether a reply has arrived.
        handler_SocketSend_TimeOut_TotalHeatExchange_Switch.postDelayed(runnable_TimeOut_TotalHeatExchange_Switch, 1100 * 5 );
        }catch (Exception e){}
    }

    /**
     * The Runnable is posted only after the send time is set, so that value is non-null here. The
     * null-reply branch covers a dialog that has sent but never received a matching broadcast, and
     * the loading dialog is shown. A diff of zero, a reply in the same millisecond as the send,
     * shows nothing. Both branches require the dialog to still be showing.
     */
    @NonNull
    private Runnable Runnable_by_TotalHeatExchange_Switch() {
        return new Runnable() {
            @Override
            public void run() {
                // 发送后未收到回复则显示加载框
                try{
                    if (curDate_GetMsg_TotalHeatExchange_Switch != null) {
                        // diff is milliseconds from the last reply to the last send. A positive
                        // diff means no reply has arrived since the send, so the loading dialog
                        // shows. A reply that arrives after the send makes diff negative, so
                        // nothing is shown.
                        long diff = (curDate_SendMsg_TotalHeatExchange_Switch.getTime() - curDate_GetMsg_TotalHeatExchange_Switch.getTime());
                        if (diff > 0) {
                            if (isShowing()){InAllContentIs.LoadDialogShow();}
                        }
                    } else {
                        if (isShowing()){InAllContentIs.LoadDialogShow();}
                    }
                }catch (Exception e){}
            }
        };
    }



    /**
     * Compares the event position, relative to the dialog window, against the decor view's bounds
     * widened by the window touch slop. Example: with slop 16 and width 600, x from -16 to 616
     * counts as inside and 617 as outside.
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

    //-------------------------------------------------------------------------
    public void SetLayout(String UIMessage) {
        // Strips every semicolon. The loading dialog is dismissed for any message, even one later
        // rejected for another device, in its own try, so a failure there does not stop parsing.
        String UIMessageIs = UIMessage.replace(";","");

        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null && InAllContentIs.ViewShowDialog_Lodging.isShowing())
            {
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }
        }catch (Exception e2){}

        try {
            if (UIMessageIs.equals("")){
                return;
            }

            //--消息格式: mode|value|devid
            boolean viewDevidFound = false;
            // The message needs at least three |-separated fields; fewer throws an index exception
            // that the catch swallows. Example: 1|Error|12,30 yields IDs 12 and 30, and a view
            // whose first ID is 12 matches.
            String[] UIMessageIs_DevidArr = UIMessageIs.split("\\|")[2].split(",");
            for (int ii = 0 ; ii < UIMessageIs_DevidArr.length; ii ++){
                if (UIMessageIs_DevidArr[ii].equals(view_strIs.deviceIDs.split(",")[0])){
                    viewDevidFound = true;
                    break;
                }
            }

            if (!viewDevidFound){return;}

            // Only the exact value Error produces the msg_device_error toast.
            if (UIMessageIs.split("\\|")[1].equals("Error")){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_device_error));
                return;
            }
        }catch (Exception e){}
    }

}
