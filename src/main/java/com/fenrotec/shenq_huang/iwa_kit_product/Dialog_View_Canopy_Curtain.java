/*
 * Shows a dialog with a two-position slider and a stop button that control one curtain device
 * through the bound service, and shows the state the device reports. onCreate sizes the window,
 * wires the controls and loads the starting state; in the TypeTag_SituationSet3 host it reads a
 * stored value instead, or sends a down command. Releasing the slider and pressing the stop button
 * send "down", "up" or "pause" commands and start a 5.5 second check that shows the loading dialog
 * when no newer reply has arrived. Replies arrive as broadcasts to a receiver registered in
 * onStart and go through SetLayout, which dismisses the loading dialog and moves the slider; the
 * receiver is unregistered on close, back or a touch outside the dialog.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * The dialog keeps the context it was built with and onCreate casts that context to Activity, so
 * it must be one.
 */
public class Dialog_View_Canopy_Curtain extends Dialog {
    Context contextIs;
    SeekBar m_seekbar_by_Canopy_curtain;
    TextView m_TV_open_canopy_curtain,m_TV_close_canopy_curtain,m_TV_title_canopy_curtain;
    ImageButton m_Btn_dialog_Canopy_Curtain_close,m_ImgBtn_canopy_curtain_stop;
    /**
     * deviceIDs may hold several comma-separated IDs; only the first is matched against replies,
     * while commands append the whole string.
     */
    InAllContent.LOCATIONS_STR view_strIs;

    private WeakReference<Context> reference;

    /**
     * Field initializers, including CreatMain_Socket_Send, run before this body, so the sender
     * already exists when init is called with the service binder and the shared InAllContent.
     */
    public Dialog_View_Canopy_Curtain(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent inAllContentIs_Canopy_curtain,BootService.MyBinder m_Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs = inAllContentIs_Canopy_curtain;
        contextIs = reference.get();
        this.view_strIs = view_str;
        CreatMain_Socket_Send.init(m_Socket_HandlerService,InAllContentIs);
        this.m_Socket_HandlerService = m_Socket_HandlerService;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_canopy_curtain);

        // This cast is outside any try, so a context that is not an Activity throws
        // ClassCastException here.
        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout OutLayout_by_canopy_curtain = (LinearLayout) this.findViewById(R.id.OutLayout_by_canopy_curtain);
        // Width is 350/768 of the display width and height keeps a 350:235 ratio, so a
        // 1536-pixel-wide display gives 700 by 470.
        OutLayout_by_canopy_curtain.getLayoutParams().width = (display.getWidth()*350/768);
        OutLayout_by_canopy_curtain.getLayoutParams().height = (OutLayout_by_canopy_curtain.getLayoutParams().width*235/350);
        m_Btn_dialog_Canopy_Curtain_close = (ImageButton) this.findViewById(R.id.Btn_dialog_Canopy_Curtain_close);
        m_Btn_dialog_Canopy_Curtain_close.setOnClickListener(new Btn_dialog_canopy_curtain_close());
        m_TV_title_canopy_curtain = (TextView) this.findViewById(R.id.TV_title_canopy_curtain);
        m_seekbar_by_Canopy_curtain = (SeekBar) this.findViewById(R.id.seekbar_by_Canopy_curtain);
        m_TV_open_canopy_curtain = (TextView)this.findViewById(R.id.TV_open_canopy_curtain);
        m_TV_close_canopy_curtain = (TextView)this.findViewById(R.id.TV_close_canopy_curtain);
        m_ImgBtn_canopy_curtain_stop = (ImageButton)this.findViewById(R.id.ImgBtn_canopy_curtain_stop);
        m_ImgBtn_canopy_curtain_stop.setOnClickListener(Btn_cancopy_curtain_stop());

        // The middle is the default; the state read below replaces it.
        m_seekbar_by_Canopy_curtain.setProgress(50);
        // Posted so that it runs after layout. Before layout the seekbar's width and height are 0,
        // createScaledBitmap throws on a zero size, and the empty catch would hide it. The thumb is
        // drawn for the position that the bar holds then.
        m_seekbar_by_Canopy_curtain.post(new Runnable()   {
            @Override
            public void run() {
                try {
                    int width = m_seekbar_by_Canopy_curtain.getWidth();
                    // Picks the on image only when the bar already sits at 100 by the time this
                    // runs, for example after SetLayout below applied an open state before layout.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(contextIs, m_seekbar_by_Canopy_curtain.getProgress() == 100 ? R.mipmap.switch_on_yellow : R.mipmap.switch_off_btn);
                    Bitmap scaledbitmap = bitmapDrawable.getBitmap();
                    int PADDING_Android = m_seekbar_by_Canopy_curtain.getHeight()*10/42;
                    Resources resource = contextIs.getResources();
                    BitmapDrawable bmDrawable = new BitmapDrawable(resource, Bitmap.createScaledBitmap(scaledbitmap, width/2, m_seekbar_by_Canopy_curtain.getHeight()-PADDING_Android, true));
                    m_seekbar_by_Canopy_curtain.setThumb(bmDrawable);
                    m_seekbar_by_Canopy_curtain.setPadding(width/4+PADDING_Android/2,PADDING_Android/2,width/4+PADDING_Android/2,PADDING_Android/2);
                } catch (Exception e) {

                }
            }
        });
        m_seekbar_by_Canopy_curtain.setOnSeekBarChangeListener(SetSeekBarOnClick(m_seekbar_by_Canopy_curtain));

        String description=view_strIs.description;
        m_TV_title_canopy_curtain.setText(description);
        try{
            // In the TypeTag_SituationSet3 host the starting state comes from the host's lists,
            // and the value list is read at the same index as the device ID list.
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                String deviceid=view_strIs.deviceIDs;
                int NowDeviceID_Position = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceid);
                if(NowDeviceID_Position!=-1) {
                    // Wraps the stored value as a reply-shaped record "1|value|id;" so that
                    // SetLayout parses it like a broadcast.
                    SetLayout("1|" + (String) ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(NowDeviceID_Position) + "|" + deviceid + ";");
                }else{
                    // With no stored value a down command is sent instead, and no timeout check is
                    // started.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"down");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String str = tags_address + deviceid + ";";
                    // tags is tags_address without its first two characters and its last one, so
                    // "AB5,6|" gives "5,6"; an address shorter than three characters throws
                    // StringIndexOutOfBoundsException.
                    String tags = tags_address.substring(2, tags_address.length());
                    tags = tags.substring(0, tags.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,str,"" + tags);
                }
            }else {
                // Other hosts ask the service for the last known message of the first ID;
                // SetLayout returns early when that message is empty.
                String deviceid=view_strIs.deviceIDs.split(",")[0];
                String value = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceid);
                SetLayout(value);
            }
        } catch
        (Exception e){

            }
    }
    InAllContent InAllContentIs;
    BootService.MyBinder m_Socket_HandlerService;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unregisters the receiver and cancels a pending timeout check, so neither runs after the
        // dialog is gone.
        onTouchOutside();
        try {
            handler_SocketSend_TimeOut_Canopy_Curtain.removeCallbacks(runnable_SocketSend_TimeOut_Canopy_Curtain);
        } catch (Exception e) {
        }
    }

    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    @NonNull
    private SeekBar.OnSeekBarChangeListener SetSeekBarOnClick(SeekBar seekBar) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Only the release acts: positions 0 to 50 snap to 0 and send "down", and 51 to
                // 100 snap to 100 and send "up". Dragging alone sends nothing.
                if (seekBar.getProgress() <= 50) {
                    SetSwitchFalseType();
                    // "#3Cffffff" is an #AARRGGBB colour, white at alpha 0x3C out of 0xFF, used
                    // for the dimmed label.
                    m_TV_close_canopy_curtain.setTextColor(Color.parseColor("#ffffff"));
                    m_TV_open_canopy_curtain.setTextColor(Color.parseColor("#3Cffffff"));

                    String deviceid=view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"down");
                    // An empty address shows a toast and returns before anything is sent or any
                    // timeout is started.
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String str = tags_address + deviceid + ";";
                    String tags = tags_address.substring(2, tags_address.length());
                    tags = tags.substring(0, tags.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,str,"" + tags);
                    // The receiver ignores replies in the TypeTag_SituationSet3 host, so no
                    // timeout check is started there.
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Canopy_Curtain();
                    }
                } else {
                    SetSwitchTrueType();
                    m_TV_close_canopy_curtain.setTextColor(Color.parseColor("#3Cffffff"));
                    m_TV_open_canopy_curtain.setTextColor(Color.parseColor("#fff159"));

                    String deviceid=view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"up");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String str = tags_address + deviceid + ";";
                    String tags = tags_address.substring(2, tags_address.length());
                    tags = tags.substring(0, tags.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,str,"" + tags);
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Canopy_Curtain();
                    }
                }

            }
        };
    }

    @NonNull
    private View.OnClickListener Btn_cancopy_curtain_stop() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // In the TypeTag_SituationSet3 host the stop button does nothing.
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        return;
                    }

                    String deviceid=view_strIs.deviceIDs;
                    // Sends "pause" with the same address, device ID and tags framing as the
                    // slider commands.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"pause");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String str = tags_address + deviceid + ";";
                    String tags = tags_address.substring(2, tags_address.length());
                    tags = tags.substring(0, tags.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, str, "" + tags);
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Canopy_Curtain();
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Receives replies as a ";"-separated list of records in the "Swe_sum" extra, where each
     * record's second "|" field is the value and its third is the ID list; it runs only while
     * registered from onStart.
     */
    public class MyReceiver_Canopy_Curtain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String SweMessage=intent.getExtras().getString("Swe_sum");

                Log.e("e","Dialog_View_Canopy_Curtain  收到的指令:"+SweMessage);

                // Replies are ignored in the TypeTag_SituationSet3 host, whose state comes from
                // its stored lists.
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    return;
                }

                // Each ";"-separated entry gets its ";" back and is used only if it has exactly
                // three "|" fields and this device's ID is one of its comma-separated IDs. SetLayout
                // then checks the ID list again.
                String[] records=SweMessage.split(";");
                for(int z=0;z<records.length;z++){
                    String record=records[z]+";";
                    if(record.split("\\|").length==3){
                        String deviceid = view_strIs.deviceIDs.split(",")[0];
                        if(("," + record.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceid + ",")!=-1){
                            // Stamps the reply time that the timeout runnable compares with the
                            // last send time.
                            curDate_GetMsg_Canopy_Curtain = new Date(System.currentTimeMillis());
                            SetLayout(record);
                        }
                    }
                }
            }catch(Exception e){

            }
        }
    }

    /**
     * Send and reply times for the timeout check; the reply time stays null until the first
     * matching broadcast arrives.
     */
    Date curDate_SendMsg_Canopy_Curtain;
    Date curDate_GetMsg_Canopy_Curtain;
    private Handler handler_SocketSend_TimeOut_Canopy_Curtain=new Handler();
    // Kept as one instance so removeCallbacks can cancel a pending timeout check
    private final Runnable runnable_SocketSend_TimeOut_Canopy_Curtain = Runnable_by_Canopy_Curtain();

        /**
         * Every send restarts the window, because the pending check is removed before the new one
         * is posted; rapid sends give a single check 5500 ms after the last one.
         */
        private void TimeCheck_LoadDialogShow_Canopy_Curtain(){
        try{
            curDate_SendMsg_Canopy_Curtain = new Date(System.currentTimeMillis());

            handler_SocketSend_TimeOut_Canopy_Curtain.removeCallbacks(runnable_SocketSend_TimeOut_Canopy_Curtain);
            handler_SocketSend_TimeOut_Canopy_Curtain.postDelayed(runnable_SocketSend_TimeOut_Canopy_Curtain,5500);
        }catch(Exception e){

        }}

    @NonNull
    private Runnable Runnable_by_Canopy_Curtain() {
        return new Runnable() {
            @Override
            public void run() {
                try{

                    if(curDate_GetMsg_Canopy_Curtain!=null){
                    // Milliseconds from the last reply to the last send. A last reply older than
                    // the last send gives a positive value, so the loading dialog is shown.
                    // A reply that arrives after the send gives a negative value, and nothing is
                    // shown.
                    long time_long = (curDate_SendMsg_Canopy_Curtain.getTime() - curDate_GetMsg_Canopy_Curtain.getTime());
                    // A reply at 1000 ms and a send at 1200 ms give 200, so the loading dialog
                    // appears; a reply at 1300 ms gives -100 and nothing is shown.
                    if (time_long > 0) {
                        if(isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }

                }else{
                    // No matching reply has ever arrived, so any timed-out send shows the loading
                    // dialog, but only while this dialog is still on screen.
                    if(isShowing()) {
                        InAllContentIs.LoadDialogShow();
                    }
                }

                }catch (Exception e){
                }
            }
        };
    }

    /**
     * Applies one record to the slider and labels. The loading dialog is dismissed first, whatever
     * the record holds, so any reply or stored value ends the wait.
     */
    public void SetLayout(String SweMessage) {
        SweMessage = SweMessage.replace(";", "");

        try {
            if(InAllContentIs.ViewShowDialog_Lodging!=null){
                if(InAllContentIs.ViewShowDialog_Lodging.isShowing()){
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }

        try{
            // The checks run in this order: empty record, device ID in the third field, "Error"
            // value, then exactly one value. An exception thrown by these checks is swallowed, and
            // the parsing block below still runs.
            if (SweMessage.equals("")) {
                return;
            }
            boolean check = false;
            for (int a = 0; a < SweMessage.split("\\|")[2].split(",").length; a++) {
                if (SweMessage.split("\\|")[2].split(",")[a].equals(view_strIs.deviceIDs.split(",")[0])) {
                    check = true;
                    break;
                }
            }
            if (!check) {
                return;
            }


            if (SweMessage.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }

            if (SweMessage.split("\\|")[1].split(",").length != 1) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        }catch(Exception e){

        }

        try{
            // "-1" leaves the slider as it is and shows no toast.
            if(SweMessage.split("\\|")[1].equals("-1")) {
                return;
            }
            float val = Float.parseFloat(SweMessage.split("\\|")[1]);
            // The listener is removed while the code moves the bar, and a new one is installed on
            // both the normal and the failing path.
            m_seekbar_by_Canopy_curtain.setOnSeekBarChangeListener(null);

            // Value 0 moves the bar to 100 and lights the open label, 2 moves it to 0 and lights
            // the close label, and 1 puts it at 50 with both labels dimmed; the record "1|2|5"
            // ends at 0. Any other number changes nothing.
            if (val == 0) {
                SetSwitchTrueType();
                m_TV_close_canopy_curtain.setTextColor(Color.parseColor("#3Cffffff"));
                m_TV_open_canopy_curtain.setTextColor(Color.parseColor("#fff159"));
            } else if (val == 2) {
                SetSwitchFalseType();
                m_TV_close_canopy_curtain.setTextColor(Color.parseColor("#ffffff"));
                m_TV_open_canopy_curtain.setTextColor(Color.parseColor("#3Cffffff"));
            } else if (val == 1) {
                SetSwitchMidType();
                m_TV_close_canopy_curtain.setTextColor(Color.parseColor("#3Cffffff"));
                m_TV_open_canopy_curtain.setTextColor(Color.parseColor("#3Cffffff"));
            }

            m_seekbar_by_Canopy_curtain.setOnSeekBarChangeListener(SetSeekBarOnClick(m_seekbar_by_Canopy_curtain));
        }catch(Exception e){
            m_seekbar_by_Canopy_curtain.setOnSeekBarChangeListener(SetSeekBarOnClick(m_seekbar_by_Canopy_curtain));
            // A value that does not parse as a float shows the out_of_range text followed by the
            // record.
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + SweMessage);
            return;
        }
    }

    /**
     * Each SetSwitch method redraws the thumb from the bar's current size. Padding is
     * height*10/42, the thumb is half the width by the height minus that padding, and each side is
     * padded by a quarter of the width plus half the padding. A 400 by 84 bar gives padding 20, a
     * 200 by 64 thumb, side padding 110 and top and bottom padding 10.
     */
    void SetSwitchTrueType() {
        try {
            // Progress is set before the thumb is scaled, so the position still changes when a
            // zero size before layout makes the scaling throw.
            m_seekbar_by_Canopy_curtain.setProgress(100);
            int width = m_seekbar_by_Canopy_curtain.getWidth();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_on_yellow);
            Bitmap scaledbitmap = bitmapDrawable.getBitmap();
            int PADDING_Android = m_seekbar_by_Canopy_curtain.getHeight()*10/42;
            Resources resource = contextIs.getResources();
            BitmapDrawable bmDrawable = new BitmapDrawable(resource, Bitmap.createScaledBitmap(scaledbitmap, width/2, m_seekbar_by_Canopy_curtain.getHeight()-PADDING_Android, true));
            m_seekbar_by_Canopy_curtain.setThumb(bmDrawable);
            m_seekbar_by_Canopy_curtain.setPadding(width/4+PADDING_Android/2,PADDING_Android/2,width/4+PADDING_Android/2,PADDING_Android/2);
        } catch (Exception e) {

        }
    }

    void SetSwitchFalseType() {
        try {
            m_seekbar_by_Canopy_curtain.setProgress(0);
            int width = m_seekbar_by_Canopy_curtain.getWidth();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn);
            Bitmap scaledbitmap = bitmapDrawable.getBitmap();
            int PADDING_Android = m_seekbar_by_Canopy_curtain.getHeight()*10/42;
            Resources resource = contextIs.getResources();
            BitmapDrawable bmDrawable = new BitmapDrawable(resource, Bitmap.createScaledBitmap(scaledbitmap, width/2, m_seekbar_by_Canopy_curtain.getHeight()-PADDING_Android, true));
            m_seekbar_by_Canopy_curtain.setThumb(bmDrawable);
            m_seekbar_by_Canopy_curtain.setPadding(width/4+PADDING_Android/2,PADDING_Android/2,width/4+PADDING_Android/2,PADDING_Android/2);
        } catch (Exception e) {

        }
    }

    /**
     * The middle position uses the same off image as the closed position.
     */
    void SetSwitchMidType() {
        try {
            m_seekbar_by_Canopy_curtain.setProgress(50);
            int width = m_seekbar_by_Canopy_curtain.getWidth();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn);
            Bitmap scaledbitmap = bitmapDrawable.getBitmap();
            int PADDING_Android = m_seekbar_by_Canopy_curtain.getHeight()*10/42;
            Resources resource = contextIs.getResources();
            BitmapDrawable bmDrawable = new BitmapDrawable(resource, Bitmap.createScaledBitmap(scaledbitmap, width/2, m_seekbar_by_Canopy_curtain.getHeight()-PADDING_Android, true));
            m_seekbar_by_Canopy_curtain.setThumb(bmDrawable);
            m_seekbar_by_Canopy_curtain.setPadding(width/4+PADDING_Android/2,PADDING_Android/2,width/4+PADDING_Android/2,PADDING_Android/2);
        } catch (Exception e) {

        }
    }

    /**
     * Refreshing the main screen's images has its own try, so a failure there still lets the
     * receiver be unregistered and the dialog dismissed.
     */
    class Btn_dialog_canopy_curtain_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception e) {
            }

            try {
                onTouchOutside();
                dismiss();
            } catch (Exception e) {
            }

        }
    }

    private MyReceiver_Canopy_Curtain receiver_Canopy_Curtain;

    /**
     * The receiver field is assigned only in onStart and never cleared, so after this unregister a
     * later onStart does not register it again. A second unregister throws, and the exception is
     * swallowed.
     */
    protected void onTouchOutside() {
        if (receiver_Canopy_Curtain != null) {
            try {
                contextIs.unregisterReceiver(receiver_Canopy_Curtain);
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
     * Event coordinates are relative to the dialog window, so a touch counts as outside only when
     * it lies more than the window touch slop beyond the decor view's edges.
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
            // The null check makes registration happen once per instance. The receiver then
            // handles "android.intent.action.test" broadcasts only from senders that hold
            // BootService.BROADCAST_PERMISSION.
            if (receiver_Canopy_Curtain == null) {
                //注册广播
                receiver_Canopy_Curtain = new MyReceiver_Canopy_Curtain();
                IntentFilter intentFileter = new IntentFilter();
                intentFileter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Canopy_Curtain, intentFileter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
        }

    }
}
