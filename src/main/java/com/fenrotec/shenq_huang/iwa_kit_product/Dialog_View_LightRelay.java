/*
 * A dialog that shows and toggles the on/off state of one relay device. onCreate sizes the layout
 * from the display width, hooks up the switch and fills in the state from one of three sources. If
 * the host is TypeTag_SituationSet3, it uses the host's stored scene value or, when there is none,
 * sends a close command. Otherwise it uses the service's cached UI message. Broadcast records
 * arrive through the receiver registered in onStart and go to SetLayout, which sets the switch
 * with its listener detached so no command is echoed back. Toggling the switch sends an open or
 * close command and, outside the scene host, starts a timer that shows a loading dialog if no
 * reply follows.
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
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_LightRelay extends Dialog {
    Context contextIs;
    TextView m_TV_title_lightrelay;
    Switch m_Switch_LightRelay;
    private MyReceiver_LightRelay receiver_LightRelay;
    BootService.MyBinder m_Socket_HandlerService;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    TextView m_seekbar_text_close_lightrelay, m_seekbar_text_open_lightrelay;
    private WeakReference<Context> reference;
    ImageButton m_Btn_dialog_LightRelay_close;
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    /**
     * Holds at most one pending timeout runnable, because every post is preceded by
     * removeCallbacksAndMessages(null).
     */
    private Handler handler_SocketSend_TimeOut_LightRelay = new Handler();
    /**
     * GetMsg is stamped when a broadcast record matches this device, and SendMsg when a toggle
     * starts the timer; the timeout runnable compares the two.
     */
    Date curDate_GetMsg_LightRelay,curDate_SendMsg_LightRelay;
    public Dialog_View_LightRelay(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent InAllContentIs,BootService.MyBinder m_Socket_HandlerService ) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        this.InAllContentIs = InAllContentIs;
        this.contextIs = reference.get();
        this.view_strIs = view_str;
        CreatMain_Socket_Send.init(m_Socket_HandlerService,InAllContentIs);
        this.m_Socket_HandlerService = m_Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_lightrelay);
        // contextIs must be an Activity here; this cast is outside any try, so another Context
        // type would make onCreate throw.
        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout dialog_curtains_linear_layout = (LinearLayout) findViewById(R.id.OutLayout_by_lightrelay);
        // The box is 350/768 of the display width with a 350:176 aspect ratio; for a 1536 px
        // display the width is 700 and the height is 700*176/350 = 352.
        dialog_curtains_linear_layout.getLayoutParams().width = ((display.getWidth()) * 350 / 768);
        dialog_curtains_linear_layout.getLayoutParams().height = ((dialog_curtains_linear_layout.getLayoutParams().width) * 176 / 350);
        m_seekbar_text_close_lightrelay = (TextView) this.findViewById(R.id.seekbar_text_close_lightrelay);
        m_seekbar_text_open_lightrelay = (TextView) this.findViewById(R.id.seekbar_text_open_lightrelay);
        m_Btn_dialog_LightRelay_close = this.findViewById(R.id.Btn_dialog_lightrelay_close);
        m_Switch_LightRelay = this.findViewById(R.id.Switch_lightrelay);
        m_TV_title_lightrelay= this.findViewById(R.id.TV_title_lightrelay);
        m_Btn_dialog_LightRelay_close.setOnClickListener(new Btn_dialog_lightrelay_close());
        m_Switch_LightRelay.setOnCheckedChangeListener(new Switch_lightrelay_ChangeListener());
        // This is posted so that it runs after layout, when getWidth is nonzero; the thumb scaling
        // in SetSwitchTrueType/SetSwitchFalseType needs real sizes. For a 221 px switch the
        // minimum width becomes 221*211.4/221.4 = 211.
        m_Switch_LightRelay.post(new Runnable() {
            public void run() {
                m_Switch_LightRelay.setSwitchMinWidth((int) (m_Switch_LightRelay.getWidth() * 211.4 / 221.4));
                if (m_Switch_LightRelay.isChecked()) {
                    SetSwitchTrueType();
                } else {
                    SetSwitchFalseType();
                }
            }
        });
        String m_TV_title_lightrelay_read=view_strIs.description;
        m_TV_title_lightrelay.setText(m_TV_title_lightrelay_read);
        try {
            // The host's class name picks the data source: the scene editor keeps values in two
            // parallel lists indexed by device id.
            String name_by_view_str = contextIs.getClass().getSimpleName();
            if(name_by_view_str.equals("TypeTag_SituationSet3")) {
                String device_add=view_strIs.deviceIDs;
                int deviceNUM=((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(device_add);
            if(deviceNUM!=-1) {
               String data= ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(deviceNUM);
               // The stored value is wrapped into the same "x|value|ids;" shape that SetLayout
               // parses; for value "1" and id "A" this gives "1|1|A;".
               String data2="1|"+data+"|"+device_add+";";
               SetLayout(data2);
            }
            else
            {
                // With no stored value, a close command (setType 0) is sent; unlike a user toggle,
                // no timeout timer is started. An empty tag string stops here with a toast.
                String tags_address=m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                if(tags_address.equals("")) { ToastUtil.toast(contextIs,"tags_address = null"); return;}
                int setType=0;
                String endmessage_By_SocketSend_Logitech_LightRelay=tags_address+""+device_add+";";
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, endmessage_By_SocketSend_Logitech_LightRelay, String.valueOf(setType));
            }
            }
            else
            {
                String device_add=view_strIs.deviceIDs;
                // Outside the scene editor the state comes from the service's last known message
                // for this device id.
                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(device_add));
            }
        }
        catch (Exception e){
        }
    }
    @Override
    public void onBackPressed() {
        // The pending timeout is cancelled so it cannot show a loading dialog after the dialog
        // closes. Clearing the field lets a later onStart register a fresh receiver.
        super.onBackPressed();
        try { handler_SocketSend_TimeOut_LightRelay.removeCallbacksAndMessages(null); }catch (Exception e){}
        onTouchOutside();
        receiver_LightRelay = null;
    }


    /**
     * Unregisters the broadcast receiver; an exception from unregistering, such as a receiver
     * already removed, is swallowed, so repeated calls are harmless.
     */
    protected void onTouchOutside() {
        if (receiver_LightRelay != null) {
            try { this.contextIs.unregisterReceiver(receiver_LightRelay); }catch (Exception e){}
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An outside touch only unregisters the receiver here; the event still goes to the Dialog
        // superclass, which decides whether to cancel.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The event coordinates are relative to the dialog window, so anything past the decor view's
     * edges by more than the touch slop counts as outside.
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
            // The null check keeps onStart from registering a second receiver while one is still
            // held.
            if (receiver_LightRelay == null) {
                receiver_LightRelay = new MyReceiver_LightRelay();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_LightRelay, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {

        }
    }
    public class MyReceiver_LightRelay extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Swe_sum holds ';'-separated records of the form "x|value|ids". Records are
                // ignored entirely when the host is the scene editor, whose state comes from its
                // own lists.
                String Swe_sum = intent.getExtras().getString("Swe_sum");
                Log.e("e", "Dialog_View_LightRelay  收到的指令:" + Swe_sum);
                String name_by_view_str = contextIs.getClass().getSimpleName();
                if(name_by_view_str.equals("TypeTag_SituationSet3")) { return; }
                String records[] = Swe_sum.split(";");
                for (int i = 0; i < records.length; i++) {
                    String record = records[i];
                    record = record + ";";
                    // After ';' is appended, a record must split into exactly three '|' fields, or
                    // it is skipped.
                    if (record.split("\\|").length != 3) continue;
                    // Only the first id in deviceIDs is matched, exactly against each comma
                    // field; SetLayout then checks it again.
                    String device_id_num = view_strIs.deviceIDs.split(",")[0] ;
                    // For record ids "3,12" and device "12", ",3,12," contains ",12,", but device
                    // "2" is not found.
                    int idIndex = ("," + record.replace(";", "").split("\\|")[2] + ",").indexOf("," + device_id_num + ",");
                    if(idIndex!=-1) {
                        // This reply timestamp is what the timeout runnable compares against the
                        // last send time.
                        curDate_GetMsg_LightRelay = new Date(System.currentTimeMillis());
                        Dialog_View_LightRelay.this.SetLayout(record);
                    }
                }


            } catch (Exception e) {
            }
        }
    }
    /**
     * Restarting the timer on each toggle means only the most recent send is timed; the check runs
     * 5500 ms later.
     */
    private void TimeCheck_LoadDialogShow_LightRelay(){
        try {
            curDate_SendMsg_LightRelay = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_LightRelay.removeCallbacksAndMessages(null);
            handler_SocketSend_TimeOut_LightRelay.postDelayed(Runnable_by_LightRelay(), 5500);
        }catch (Exception e){}
    }
    @NonNull
    private Runnable Runnable_by_LightRelay() {
        return new Runnable() {
            public void run() {
                try {
                    // With no reply ever received, the loading dialog shows. Otherwise it shows
                    // only if the last reply came before the send.
                    if(curDate_GetMsg_LightRelay!=null){
                        // The values are in milliseconds; a send at t=1000 with a reply at t=1200
                        // gives -200, so no loading dialog is shown.
                        long diff = curDate_SendMsg_LightRelay.getTime() - curDate_GetMsg_LightRelay.getTime();
                        if(diff > 0 ){
                            if(isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    }
                    else {
                        if(isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                }catch (Exception e){}
            }
        };
    }
    /**
     * Takes one record "x|value|ids" with or without ';'. Any call first dismisses the shared
     * loading dialog, even for a record that is then rejected as belonging to another device.
     */
    public void SetLayout(String textNum_demo) {
        textNum_demo = textNum_demo.replace(";", "");
        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }
        try {
            if(textNum_demo.equals(""))
            {return;}
            boolean found = false;
            for (int i = 0; i < textNum_demo.split("\\|")[2].split(",").length; i++) {
                if(textNum_demo.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    found = true;
                    break;
                }
            }
            if(found==false) {return;}
            // The value field "Error" and any comma-separated multi-value field are reported with
            // a toast and leave the switch unchanged.
            if (textNum_demo.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            if (textNum_demo.split("\\|")[1].split(",").length != 1) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception e) {
        }
        try {
            // A value of "-1" leaves the switch as it is.
            if(textNum_demo.split("\\|")[1].equals("-1")) {
                return;
            }
            else {
                int Num = Integer.valueOf(textNum_demo.split("\\|")[1]);
                // The listener is detached so that setChecked does not fire onCheckedChanged and
                // send a command back to the device. Values other than 0 and 1 change nothing, but
                // the listener is still restored.
                m_Switch_LightRelay.setOnCheckedChangeListener(null);
                if (Num == 1) {
                    SetSwitchTrueType();
                    m_Switch_LightRelay.setChecked(true);
                    m_seekbar_text_open_lightrelay.setTextColor(Color.rgb(255, 241, 89));
                    m_seekbar_text_close_lightrelay.setTextColor(Color.rgb(104, 108, 114));
                } else if (Num == 0) {
                    SetSwitchFalseType();
                    m_Switch_LightRelay.setChecked(false);
                    m_seekbar_text_open_lightrelay.setTextColor(Color.rgb(104, 108, 114));
                    m_seekbar_text_close_lightrelay.setTextColor(Color.rgb(255, 255, 255));
                }
                m_Switch_LightRelay.setOnCheckedChangeListener(new Switch_lightrelay_ChangeListener());
            }
        } catch (Exception e) {
            // A non-numeric value fails in Integer.valueOf; the listener is restored here too, and
            // the raw record is shown in the toast.
            m_Switch_LightRelay.setOnCheckedChangeListener(new Switch_lightrelay_ChangeListener());
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+textNum_demo);
        }
    }

    /**
     * Reacts to both user toggles and programmatic changes made while the listener is attached. It
     * builds the command as tag string + deviceIDs + ";", so tag "X" and id "5" give "X5;", and
     * then sends it with setType 1 for open or 0 for close.
     */
    class Switch_lightrelay_ChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                int setType = 0;
                String tags_address;
                String endmessage_By_SocketSend_Logitech_LightRelay;
                String deviceid=view_strIs.deviceIDs;
                if (m_Switch_LightRelay.isChecked()) {
                    SetSwitchTrueType();
                    setType= 1;
                    m_seekbar_text_open_lightrelay.setTextColor(Color.rgb(255, 241, 89));
                    // The inactive label becomes white at alpha 76 of 255, about 30%, unlike the
                    // solid grey that SetLayout uses for the same state.
                    m_seekbar_text_close_lightrelay.setTextColor(Color.argb(76, 255, 255, 255));
                    tags_address=m_Socket_HandlerService.getDevice_tags(view_strIs,"open");
                    if(tags_address.equals("")) { ToastUtil.toast(contextIs,"tags_address = null"); return;}
                    endmessage_By_SocketSend_Logitech_LightRelay=tags_address+""+deviceid+";";
                } else {
                    SetSwitchFalseType();
                    setType = 0;
                    m_seekbar_text_open_lightrelay.setTextColor(Color.argb(76, 255, 255, 255));
                    m_seekbar_text_close_lightrelay.setTextColor(Color.rgb(255, 255, 255));
                    tags_address=m_Socket_HandlerService.getDevice_tags(view_strIs,"close");
                    if(tags_address.equals("")) { ToastUtil.toast(contextIs,"tags_address = null"); return;}
                    endmessage_By_SocketSend_Logitech_LightRelay=tags_address+""+deviceid+";";
                }
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, endmessage_By_SocketSend_Logitech_LightRelay, String.valueOf(setType));
                String name_by_view_str = contextIs.getClass().getSimpleName();
                // The loading-dialog timeout applies only outside the scene editor, where replies
                // arrive through the receiver.
                if(!name_by_view_str.equals("TypeTag_SituationSet3")) { TimeCheck_LoadDialogShow_LightRelay();}
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scales the yellow "on" thumb to half the switch's minimum width and the height minus 10/42
     * of it. For a 211×42 switch, h = 10 and the thumb is 105×32, with side padding of 5/221 of
     * the width. Before layout, zero sizes make createScaledBitmap throw, which is swallowed.
     */
    void SetSwitchTrueType() {
        try {
            int iSwitchMinWidth = m_Switch_LightRelay.getSwitchMinWidth();
            Drawable drawable = ContextCompat.getDrawable(contextIs, R.mipmap.switch_on_yellow);
            // 将drawable转换成bitmap
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int h = m_Switch_LightRelay.getHeight() * 10 / 42;
            // 重新生成bitmap,缩放图片
            bitmap = Bitmap.createScaledBitmap(bitmap, iSwitchMinWidth / 2, m_Switch_LightRelay.getHeight() - h, true);
            Drawable newdrawable = new BitmapDrawable(contextIs.getResources(), bitmap);
            m_Switch_LightRelay.setThumbDrawable(newdrawable);

            m_Switch_LightRelay.setPadding(5 * m_Switch_LightRelay.getWidth() / 221, 0, 5 * m_Switch_LightRelay.getWidth() / 221, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Same scaling as SetSwitchTrueType, applied to the "off" thumb image.
     */
    void SetSwitchFalseType() {
        try {
            int iSwitchMinWidth = m_Switch_LightRelay.getSwitchMinWidth();
            Drawable drawable = ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn);
            // 将drawable转换成bitmap
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int h = m_Switch_LightRelay.getHeight() * 10 / 42;
            // 重新生成bitmap,缩放图片
            bitmap = Bitmap.createScaledBitmap(bitmap, iSwitchMinWidth / 2, m_Switch_LightRelay.getHeight() - h, true);
            Drawable newdrawable = new BitmapDrawable(contextIs.getResources(), bitmap);
            m_Switch_LightRelay.setThumbDrawable(newdrawable);
            m_Switch_LightRelay.setPadding(5 * m_Switch_LightRelay.getWidth() / 221, 0, 5 * m_Switch_LightRelay.getWidth() / 221, 0);

        } catch (Exception e) {
        }
    }
    /**
     * Refreshes the main view's type image, then unregisters the receiver and dismisses; the
     * separate try blocks let the dismiss still run if the refresh throws.
     */
    class Btn_dialog_lightrelay_close implements View.OnClickListener {

        @Override
        public void onClick(View view) {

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

}
