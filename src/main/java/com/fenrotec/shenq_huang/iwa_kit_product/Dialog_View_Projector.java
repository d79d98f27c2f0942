/*
 * Shows a projector control dialog with an on/off switch, a source-change button and a close
 * button, and keeps the switch in step with state messages of the form flag|status|ids. Each user
 * action gets a tag string for the device from the bound service and sends it through
 * Main_Socket_Send. Outside the TypeTag_SituationSet3 screen, each send also arms a 5.5 s timer
 * that shows the shared loading dialog unless a matching reply has been recorded since the send.
 * Replies arrive as broadcasts, registered in onStart and unregistered on back, close or an
 * outside touch, and are filtered by the first device id before SetLayout redraws the switch.
 * Inside TypeTag_SituationSet3 the starting state comes from that activity's lists instead,
 * broadcasts are ignored and no timer runs.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Projector extends Dialog{
    /**
     * Strong handle to the constructor's context, used for toasts, resources, receiver
     * registration and the TypeTag_SituationSet3 checks.
     */
    Context contextIs;
    BootService.MyBinder m_Socket_HandlerService;
    /**
     * Set up in the constructor with the binder and InAllContent; every command this dialog sends
     * goes through it.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    Switch m_Switch_projector;
    TextView m_seekbar_text_open_projector,m_seekbar_text_close_projector,m_TV_title_projector;
    ImageButton m_Btn_dialog_projector_close;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog, and the timeout runnable runs on that thread.
     */
    private Handler handler_SocketSend_TimeOut_Projector = new Handler();
    //同一個逾時檢查物件，才能被 removeCallbacks 取消
    private Runnable runnable_TimeOut_Projector = Runnable_by_Projector();
    /**
     * The send time is set when the timer is armed and the reply time when a matching broadcast
     * arrives; the timeout runnable compares the two.
     */
    Date curDate_SendMsg_Projector,curDate_GetMsg_Projector;
    private WeakReference<Context> reference;
    InAllContent InAllContentIs;
    InAllContent.LOCATIONS_STR view_strIs;
    Button m_ImgBtn_projector_change;
    /**
     * The context must be an Activity, because onCreate casts it to read the display size outside
     * any try block.
     */
    public Dialog_View_Projector(@NonNull Context context,InAllContent.LOCATIONS_STR view_str, InAllContent InAllContent,BootService.MyBinder m_Socket_HandlerService) {
        super(context,R.style.Dialog_All);
        reference = new WeakReference(context);
        InAllContentIs = InAllContent;
        contextIs = reference.get();
        view_strIs = view_str;
        CreatMain_Socket_Send.init(m_Socket_HandlerService,InAllContentIs);
        this.m_Socket_HandlerService = m_Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_projector);

        Display display = ((Activity)contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout OutLayout_by_projector = (LinearLayout)findViewById(R.id.OutLayout_by_projector);
        // Width is 350/768 of the display width, and height keeps a 350:236 ratio; on a 1280 px
        // wide display that is 1280*350/768 = 583 wide and 583*236/350 = 393 high.
        OutLayout_by_projector.getLayoutParams().width = display.getWidth() * 350/768;
        OutLayout_by_projector.getLayoutParams().height = OutLayout_by_projector.getLayoutParams().width * 236/350;//設定比例 1280 x 768
        m_seekbar_text_close_projector = (TextView)findViewById(R.id.seekbar_text_close_projector);
        m_seekbar_text_open_projector = (TextView)findViewById(R.id.seekbar_text_open_projector);
        m_Switch_projector = (Switch)findViewById(R.id.Switch_projector);
        m_Btn_dialog_projector_close = (ImageButton)findViewById(R.id.Btn_dialog_projector_close);
        m_Btn_dialog_projector_close.setOnClickListener(new Btn_dialog_projector_close());
        m_Switch_projector.setOnCheckedChangeListener(new Switch_projector_ChangeListener());
        // Posted so it runs after layout, when the switch has a real size; a 221 px switch gets a
        // minimum width of 221*211.4/221.4 = 211. The thumb is drawn here because a SetLayout call
        // made earlier in onCreate sees a height of 0.
        m_Switch_projector.post(new Runnable() {
            public void run() {
                m_Switch_projector.setSwitchMinWidth((int)(m_Switch_projector.getWidth() * 211.4/221.4));
                if(m_Switch_projector.isChecked())//開機設定btn_switch的背景圖片
                {
                    SetSwitchTrueType();
                }
                else
                {
                    SetSwitchFalseType();
                }
            }
        });

        m_TV_title_projector = (TextView) findViewById(R.id.TV_title_projector);
        m_ImgBtn_projector_change = (Button) findViewById(R.id.ImgBtn_projector_change);
        m_ImgBtn_projector_change.setOnClickListener(OnClickChange());//OnClickChange
        String description = view_strIs.description;
        m_TV_title_projector.setText(description);

        {
            try {
                // Situation-editing mode, detected by the activity's simple class name; the state
                // comes from that activity rather than from the service.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    String deviceIDs = view_strIs.deviceIDs;
                    // The two SituationSet lists run in parallel, so the index of the device ids
                    // in one gives their stored value in the other.
                    int SituationID_idx = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceIDs);
                    if (SituationID_idx != -1)//表示場景的新增項目已經有選擇deviceid了
                    {
                        // Builds a message in the same flag|status|ids form the broadcasts use, so
                        // SetLayout applies the stored value; for deviceIDs "6,7" and a stored "1"
                        // this is "1|1|6,7;".
                        String CHECK_LayoutSetMsg = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(SituationID_idx) + "|" + deviceIDs + ";";
                        SetLayout(CHECK_LayoutSetMsg);
                    } else {
                        // No stored value yet, so the device's close command is sent instead.
                        String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                        if (tags_address.equals("")) {
                            ToastUtil.toast(contextIs, "tags_address = null");
                            return;
                        }
                        deviceIDs += ";";//先加上;
                        //========================================================================變數準備===================================
                        String topic = tags_address + deviceIDs;
                        // The parameter is the tag string without its first two and last
                        // characters, e.g. "ab123z" gives "123". A string shorter than three
                        // characters throws here, and the empty catch drops the send.
                        tags_address = tags_address.substring(2, tags_address.length());
                        int LengthIs = tags_address.length();
                        tags_address = tags_address.substring(0, LengthIs - 1);
                        String parts = "" + tags_address;//<-------------------------------target_tagsIS在傳送之後根據此當作參數
                        CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, topic, parts);
                    }
                } else//所有一般狀態
                {
                    //0|1|DeviceID;  0|0|DeviceID;
                    String deviceIDs = view_strIs.deviceIDs;
                    // Only the first id is used to ask the service for the cached state message.
                    String[] idArray = deviceIDs.split(",");
                    String SelectDeviceID = idArray[0];//新增情境時只送出一個deviceid即可
                    String ViewMsg = m_Socket_HandlerService.GetUIMessage_ByDeviceID(SelectDeviceID);
                    SetLayout(ViewMsg);
                }
            }catch (Exception e)
            {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unregisters the receiver and then clears it, so a later onStart registers a fresh one;
        // onTouchOutside alone leaves the field set.
        super.onBackPressed();
        onTouchOutside();
        receiver_Projector = null;
        try {
            handler_SocketSend_TimeOut_Projector.removeCallbacks(runnable_TimeOut_Projector);
        }
        catch (Exception e)
        {

        }
    }

    //更換投影片
    @NonNull
    private View.OnClickListener OnClickChange() {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Same tag lookup and send as the switch, using the "changeSource" tags, with
                    // the same prefix and suffix trimming.
                    String deviceIDs = view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"changeSource");
                    if(tags_address.equals(""))
                    {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    deviceIDs += ";";//先加上;
                    //========================================================================變數準備===================================
                    String topic = tags_address + deviceIDs;
                    tags_address = tags_address.substring(2,tags_address.length());
                    int LengthIs = tags_address.length();
                    tags_address = tags_address.substring(0,LengthIs-1);
                    String parts = ""+tags_address;//<-------------------------------target_tagsIS在傳送之後根據此當作參數
                    //===================================================================================================================
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,topic,parts);
                    // The timeout is armed only outside situation editing, where a broadcast reply
                    // is expected.
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    {
                        TimeCheck_LoadDialogShow_Projector();
                    }
                }catch (Exception e)
                {

                }
            }
        };
    }

    /**
     * The field is not cleared here, so a second call tries to unregister again; the
     * IllegalArgumentException for a receiver that is not registered ends in the catch.
     */
    protected void onTouchOutside() {
        if(receiver_Projector != null)
        {
            try
            {
                contextIs.unregisterReceiver(receiver_Projector);
            }
            catch(Exception e)
            {

            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only unregisters the receiver; any dismissal on an outside touch is left to
        // super.onTouchEvent.
        if(isOutOfBounds(getContext(),event)) {
            onTouchOutside();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the dialog window, and the bounds are widened by the touch slop;
     * with a slop of 16 and a 400 px wide decor view, x = -20 is outside and x = 410 is inside.
     */
    private boolean isOutOfBounds(Context c, MotionEvent e) {
        final int x = (int)e.getX();
        final int y = (int)e.getY();
        final int slop = ViewConfiguration.get(c).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }

    private MyReceiver_Projector receiver_Projector;
    @Override
    protected void onStart() {
        super.onStart();
        try
        {
            // The null check prevents a double registration when onStart runs again after a plain
            // touch-outside unregister.
            if(receiver_Projector == null) {
                receiver_Projector = new MyReceiver_Projector();
                // 實例化過濾器並設置要過濾的廣播
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                // 註冊廣播
                contextIs.registerReceiver(receiver_Projector, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        }
        catch (Exception e)
        {

        }
    }

    private void TimeCheck_LoadDialogShow_Projector()
    {
        try
        {
            curDate_SendMsg_Projector = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Projector.removeCallbacks(runnable_TimeOut_Projector);
            // The check runs 5.5 s after the send. Removing the callback first keeps only one
            // check pending per send.
            handler_SocketSend_TimeOut_Projector.postDelayed(runnable_TimeOut_Projector, 5500);//5.5秒後檢查是否有回應
        }
        catch (Exception e)
        {

        }
    }

    @NonNull
    private Runnable Runnable_by_Projector() {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if(curDate_GetMsg_Projector != null)
                    {
                        // Elapsed time runs from the last reply to the latest send. A last reply
                        // that came before the send means the send got no answer, so the loading
                        // dialog is shown. A reply that arrived after the send gives a negative
                        // value, and nothing is shown.
                        long currenttime = curDate_SendMsg_Projector.getTime() - curDate_GetMsg_Projector.getTime();
                        if(currenttime > 0)
                        {
                            // Checking isShowing stops a timer that outlives a close-button
                            // dismiss from showing the loading dialog.
                            if(Dialog_View_Projector.this.isShowing())
                            {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    }
                    else
                    {
                        // No reply has been recorded since this dialog was created, so every
                        // pending send counts as unanswered.
                        if(Dialog_View_Projector.this.isShowing())
                            InAllContentIs.LoadDialogShow();
                    }

                }
                catch (Exception e)
                {

                }
            }
        };
    }

    /**
     * Takes "flag|status|ids" with an optional ';'. It returns early for an empty message, another
     * device, "Error", several statuses or -1, and otherwise sets the switch to 1 (on) or 0 (off).
     * For example, "1|0|6,7;" with deviceIDs "6,9" matches id 6 and turns the switch off.
     */
    public void SetLayout(String ViewMsg)
    {
        //1|0|6,7;
        ViewMsg = ViewMsg.replace(";","");
        try
        {
            // The loading dialog is closed before any filtering, so any reply that reaches here
            // clears it, even one for another device.
            if (InAllContentIs.ViewShowDialog_Lodging != null && InAllContentIs.ViewShowDialog_Lodging.isShowing()) {// Check if the dialog is showing.
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }
        }catch (Exception e)
        {

        }
        try
        {
            // Returns leave the whole method; an exception in this block, such as a message with
            // fewer than three fields, is swallowed and the status step below still runs.
            if(ViewMsg.equals(""))
                return;

            boolean ISequal = false;
            String[] parts = ViewMsg.split("\\|");
            // Each id in the third field is compared exactly with the first id of this dialog.
            String[] Ids = parts[2].split(",");
            for(int i=0;i<Ids.length;i++)
            {
                if(Ids[i].equals(view_strIs.deviceIDs.split(",")[0]) )
                {
                    ISequal = true;
                    break;
                }
            }
            if(ISequal == false)//收到訊息但並非是自己的 忽略
            {
                return;
            }

            if(ViewMsg.split("\\|")[1].equals("Error"))
            {
                return;
            }

            // A status with commas, such as "0,1", carries several values, and this dialog shows
            // only one.
            if(ViewMsg.split("\\|")[1].split(",").length !=1)
            {
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                return;
            }
        }catch (Exception e)
        {

        }

        try {
            //1|0|4;
            String Key = ViewMsg.split("\\|")[1];
            // -1 leaves the switch as it is.
            if(Key.equals("-1"))
                return;

            int status = Integer.valueOf(Key);
            // Detaching the listener keeps setChecked from firing a new open or close command.
            m_Switch_projector.setOnCheckedChangeListener(null);//清除

            if(status == 1)//on
            {
                SetSwitchTrueType();
                m_Switch_projector.setChecked(true);
                m_seekbar_text_open_projector.setTextColor(Color.rgb(154, 134, 240));
                m_seekbar_text_close_projector.setTextColor((Color.argb(76, 255, 255, 255)));
            }
            else if(status == 0)//off
            {
                SetSwitchFalseType();
                m_Switch_projector.setChecked(false);
                m_seekbar_text_open_projector.setTextColor((Color.argb(76, 255, 255, 255)));
                m_seekbar_text_close_projector.setTextColor(Color.rgb(255, 255, 255));
            }

            // Status values other than 0 or 1 change nothing, but the listener is always
            // reattached.
            m_Switch_projector.setOnCheckedChangeListener(new Switch_projector_ChangeListener());
        }
        catch (Exception e)
        {
            // A status that is not a number, or a missing status field, still reattaches the
            // listener and then reports the raw message.
            m_Switch_projector.setOnCheckedChangeListener(new Switch_projector_ChangeListener());
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+ViewMsg);
        }
    }

    //設置開關圓點圖片大小
    void SetSwitchTrueType()
    {
        try
        {
            int size = m_Switch_projector.getSwitchMinWidth();

            int switch_on_res = R.mipmap.do_switch_on_btn;
            Bitmap btn = ((BitmapDrawable) ContextCompat.getDrawable(contextIs,switch_on_res)).getBitmap();
            // The thumb is half the minimum width wide and 32/42 of the switch height high; a 42
            // px tall switch with a 200 px minimum width gets a 100 x 32 thumb. A height of 0
            // makes the scaled bitmap fail into the empty catch.
            int val = (m_Switch_projector.getHeight() * 10 / 42);
            BitmapDrawable btndw = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(btn, size/2, m_Switch_projector.getHeight() - val, true));
            m_Switch_projector.setThumbDrawable(btndw);
            // The horizontal padding is 5/221 of the width on each side, e.g. 5 px for a 221 px
            // switch.
            m_Switch_projector.setPadding(m_Switch_projector.getWidth() * 5 / 221, 0, m_Switch_projector.getWidth() * 5 / 221, 0);
        }catch (Exception e)
        {

        }
    }
    /**
     * Same sizing as SetSwitchTrueType, but with the off image.
     */
    void SetSwitchFalseType()
    {
        try
        {
            int size = m_Switch_projector.getSwitchMinWidth();

            int switch_on_res = R.mipmap.switch_off_btn;
            Bitmap btn = ((BitmapDrawable) ContextCompat.getDrawable(contextIs,switch_on_res)).getBitmap();
            int val = (m_Switch_projector.getHeight() * 10 / 42);
            BitmapDrawable btndw = new BitmapDrawable(contextIs.getResources(), Bitmap.createScaledBitmap(btn, size/2, m_Switch_projector.getHeight() - val, true));
            m_Switch_projector.setThumbDrawable(btndw);
            m_Switch_projector.setPadding(m_Switch_projector.getWidth() * 5 / 221, 0, m_Switch_projector.getWidth() * 5 / 221, 0);
        }catch (Exception e)
        {

        }
    }

    //自定義廣播
    public class MyReceiver_Projector extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                // One broadcast can carry several ';'-separated state messages.
                String get_message = intent.getExtras().getString("Swe_sum");//1|4|481C4B2C69AE;

                Log.e("e", "Dialog_View_Projector  \u6536\u5230\u7684\u6307\u4ee4:" + get_message);
                // Situation editing takes its state from the activity, so live replies are ignored
                // there.
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                {
                    return;
                }

                String[] arr = get_message.split(";");

                for(int i=0;i<arr.length;i++) {
                    String Deviceid_value = arr[i];
                    Deviceid_value = Deviceid_value + ";";
                    // The ';' is added back before the field check, and SetLayout strips it again;
                    // a segment with other than three '|' fields is skipped.
                    if(Deviceid_value.split("\\|").length == 3)//1|0|6,7,8;
                    {
                        String id_view = view_strIs.deviceIDs.split(",")[0];
                        // This is an exact match on one id in the id field. SetLayout checks
                        // again before changing anything.
                        int idx = ("," + Deviceid_value.replace(";", "").split("\\|")[2] + ",").indexOf("," + id_view + ",");
                        if(idx!=-1)
                        {
                            // The reply time is recorded before SetLayout, so a pending timeout
                            // sees a reply later than the send and shows nothing.
                            curDate_GetMsg_Projector = new Date(System.currentTimeMillis());
                            SetLayout(Deviceid_value);
                        }
                    }
                }
            }catch (Exception e)
            {

            }
        }
    }

    class Btn_dialog_projector_close implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            try {
                // Each step has its own try, so the dialog is still unregistered and dismissed if
                // the InAllContent call fails.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception e) {}
            try {
                onTouchOutside();
                Dialog_View_Projector.this.dismiss();
            } catch (Exception e) {}

        }
    }

    class Switch_projector_ChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {

            try {
                String deviceIDs = view_strIs.deviceIDs;
                // The visuals change at once, before any reply; a later broadcast through
                // SetLayout confirms or reverts them.
                if (isCheck)//開啟
                {
                    SetSwitchTrueType();
                    m_seekbar_text_open_projector.setTextColor(Color.rgb(154, 134, 240));
                    m_seekbar_text_close_projector.setTextColor((Color.argb(76, 255, 255, 255)));
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"open");
                    if(tags_address.equals(""))
                    {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    deviceIDs = deviceIDs + ";";//先加上;
                    //========================================================================變數準備===================================
                    String topic = tags_address + deviceIDs;
                    tags_address = tags_address.substring(2,tags_address.length());
                    int LengthIs = tags_address.length();
                    tags_address = tags_address.substring(0,LengthIs-1);
                    String parts = ""+tags_address;//<-------------------------------target_tagsIS在傳送之後根據此當作參數
                    //===================================================================================================================

                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,topic,parts);
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    {
                        TimeCheck_LoadDialogShow_Projector();
                    }
                }
                else//關閉
                {
                    SetSwitchFalseType();
                    m_seekbar_text_open_projector.setTextColor((Color.argb(76, 255, 255, 255)));
                    m_seekbar_text_close_projector.setTextColor(Color.rgb(255, 255, 255));
                    // The off branch mirrors the on branch, using the "close" tags, the off
                    // colours and the off thumb.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    if(tags_address.equals(""))
                    {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    deviceIDs = deviceIDs + ";";//先加上;
                    //========================================================================變數準備===================================
                    String topic = tags_address + deviceIDs;
                    tags_address = tags_address.substring(2,tags_address.length());
                    int LengthIs = tags_address.length();
                    tags_address = tags_address.substring(0,LengthIs-1);
                    String parts = ""+tags_address;//<-------------------------------target_tagsIS在傳送之後根據此當作參數
                    //===================================================================================================================
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,topic,parts);
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    {
                        TimeCheck_LoadDialogShow_Projector();
                    }
                }
            }catch (Exception e)
            {

            }
        }
    }
}
