/*
 * Shows one device's on/off input state in a dialog and keeps it updated from broadcast messages.
 * onCreate sizes the layout from the screen width and shows the description. If the host activity
 * is TypeTag_SituationSet3, it takes the value from that activity's lists. Otherwise it shows the
 * service's cached message, sends a status query and arms a 5.5-second reply timeout. onStart
 * registers a receiver that passes matching messages to SetLayout, which validates the
 * "prefix|value|ids" text and sets the label; back, outside touches and the close button
 * unregister the receiver.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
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
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_DI extends Dialog {

    private WeakReference<Context> reference;
    Context contextIs;
    InAllContent InAllContentIs;
    InAllContent.LOCATIONS_STR view_strIs;
    BootService.MyBinder m_Socket_HandlerService;
    ImageButton m_Btn_dialog_di_close;
    TextView m_TV_title_di,m_TV_di_val;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    /**
     * Time of the last status query and of the last matching reply; the timeout runnable compares
     * them to decide whether to show the loading dialog.
     */
    Date curDate_SendMsg_DI,curDate_GetMsg_DI;
    private MyReceiver_DI receiver_DI;
    private Handler handler_SocketSend_TimeOut_DI = new Handler();
    /**
     * Built once at construction so removeCallbacks always cancels the same instance that
     * postDelayed scheduled.
     */
    private final Runnable runnable_TimeOut_DI = Runnable_by_DI();

    public Dialog_View_DI(@NonNull Context context, InAllContent.LOCATIONS_STR images_it, InAllContent InAllContent_temp, BootService.MyBinder Socket_HandlerService) {
        super(context,R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = InAllContent_temp;
        contextIs = reference.get();
        view_strIs = images_it;
        // The sender is initialised with the service and shared content here, before onCreate
        // sends its query through it.
        CreatMain_Socket_Send.init(Socket_HandlerService,InAllContentIs);
        m_Socket_HandlerService = Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_di);
        Display d =((Activity)contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout OutLayout_by_di = (LinearLayout) findViewById(R.id.OutLayout_by_di);

        // The box takes 350/768 of the screen width and keeps a 350:176 ratio, e.g. a 1536 px
        // screen gives 700 px wide and 700*176/350 = 352 px high.
        OutLayout_by_di.getLayoutParams().width = d.getWidth()*350/768;
        OutLayout_by_di.getLayoutParams().height = OutLayout_by_di.getLayoutParams().width *176/350;

        m_Btn_dialog_di_close = (ImageButton) findViewById(R.id.Btn_dialog_di_close);
        m_Btn_dialog_di_close.setOnClickListener(new Btn_dialog_di_close());

        m_TV_title_di = (TextView)findViewById(R.id.TV_title_di);
        String descr = view_strIs.description;
        m_TV_title_di.setText(descr);

        m_TV_di_val = (TextView)findViewById(R.id.TV_di_val);
        try {
            // The branch depends on the host activity's simple class name; this path sends no
            // socket query and arms no timeout.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String deviceIDs = view_strIs.deviceIDs;
                int idx = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceIDs);
                if (idx != -1) {
                    // Builds a message in the same "prefix|value|ids;" form that SetLayout parses,
                    // so both paths share one display routine.
                    String messageReceive = "1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(idx) + "|" + deviceIDs + ";";
                    SetLayout(messageReceive);
                }
            } else {
                String deviceIDs = view_strIs.deviceIDs;
                String messageReceive = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceIDs);
                SetLayout(messageReceive);

                String m_str = m_Socket_HandlerService.getDevice_tags(view_strIs, "status");
                // An empty tag string means no address to query, so the method returns before
                // sending and before arming the timeout.
                if (m_str.equals("")) {
                    ToastUtil.toast(contextIs, "tags_address = null");
                    return;
                }
                String messageSend = m_str + deviceIDs + ";";
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, messageSend, "" + "");

                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    TimeCheck_LoadDialogShow_DI();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back both unregisters the receiver and cancels any pending timeout so it
        // cannot fire after the dialog closes.
        onTouchOutside();
        try {
            handler_SocketSend_TimeOut_DI.removeCallbacks(runnable_TimeOut_DI);
        } catch (Exception ignored) {

        }
    }

    protected void onTouchOutside() {
        if(receiver_DI!=null){  //反注册广播
            try {
                contextIs.unregisterReceiver(receiver_DI);
            }catch (Exception ignored){}
            // Cleared so a later onStart registers a fresh receiver.
            receiver_DI = null;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }

        return super.onTouchEvent(event);
    }
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        int slop = vc.getScaledWindowTouchSlop();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Event coordinates are relative to the window, so a touch counts as outside only when it
        // lies more than the touch slop beyond the decor view's edges.
        if((x < -slop) || (y < -slop)||(x > (getWindow().getDecorView().getWidth()+slop))||(y > (getWindow().getDecorView().getHeight()+slop))){
            return true;
        }
        return false;
    }

    class Btn_dialog_di_close implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The shared content's Img_TypeSet_ByMain_Re runs before the receiver is
                // unregistered and the dialog dismissed; a failure there does not stop the
                // dismissal.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception ignored) {
            }
            try {
                onTouchOutside();
                dismiss();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册广播
        try {
            // The null check prevents a second registration if onStart runs again while the
            // receiver is still registered.
            if(receiver_DI ==null) {
                receiver_DI = new MyReceiver_DI();
                IntentFilter filter= new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Only senders holding BootService.BROADCAST_PERMISSION can deliver to this
                // receiver.
                contextIs.registerReceiver(receiver_DI,filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception ignored) {

        }
    }

    private void TimeCheck_LoadDialogShow_DI(){
        try {
            curDate_SendMsg_DI = new Date(System.currentTimeMillis());
            // Removing before posting keeps at most one pending timeout when queries are repeated.
            handler_SocketSend_TimeOut_DI.removeCallbacks(runnable_TimeOut_DI);
            handler_SocketSend_TimeOut_DI.postDelayed(runnable_TimeOut_DI, 5500);
        }catch (Exception ignored){}
    }

    @NonNull
    private Runnable Runnable_by_DI() {
        return new Runnable() {
            @Override
            public void run() {
                try{
                    if(curDate_GetMsg_DI!=null){
                        // Seconds from the last reply to the latest query: a reply 6 s before the
                        // query gives 6 and shows loading, while a reply after the query gives a
                        // negative value and does not.
                        long diff = (curDate_SendMsg_DI.getTime()-curDate_GetMsg_DI.getTime())/1000;
                        if (diff >= 5&&isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }else {
                        // With no reply yet, the loading dialog is shown whenever this dialog is
                        // still visible.
                        if(isShowing())
                            InAllContentIs.LoadDialogShow();
                    }
                }catch (Exception ignored){}
            }
        };
    }
    public void SetLayout(String messageReceive) {
        // After removing ';' the '|' fields are: prefix, value, comma-separated IDs, e.g.
        // "1|1|D5,D6;" becomes "1|1|D5,D6".
        messageReceive = messageReceive.replace(";","");
        try {
            // Any incoming message closes the shared loading dialog, even one for another device.
            if (InAllContentIs.ViewShowDialog_Lodging != null && InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }
        }catch (Exception ignored){}
        try {
            if (!messageReceive.equals("")) {
                boolean SACK = false;
                // Only the first ID in this dialog's deviceIDs is looked for among the message's
                // IDs; if absent, the message is ignored.
                for (int i = 0 ; i < messageReceive.split("\\|")[2].split(",").length ; i++) {
                    if (messageReceive.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                        SACK = true;
                        break;
                    }
                }
                if (!SACK)
                    return;
                if (messageReceive.split("\\|")[1].equals("Error")) {
                    ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                    return;
                }
                // A value field holding several comma-separated values is rejected.
                if (messageReceive.split("\\|")[1].split(",").length != 1) {
                    ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                    return;
                }
            } else
                return;
        }catch (Exception ignored){}
        try {
            // "-1" leaves the label as it is; values other than 0 or 1 also leave it unchanged,
            // and a non-numeric value shows the out-of-range toast with the message.
            if (!messageReceive.split("\\|")[1].equals("-1")) {
                int value1 = Integer.valueOf(messageReceive.split("\\|")[1]);
                if (value1 == 1) {
                    m_TV_di_val.setText(contextIs.getString(R.string.seekbar_text_open));
                    m_TV_di_val.setTextColor(Color.parseColor("#9a86f0"));
                } else if (value1 == 0) {
                    m_TV_di_val.setText(contextIs.getString(R.string.seekbar_text_close));
                    m_TV_di_val.setTextColor(Color.parseColor("#3Cffffff"));
                }
            }
        }catch (Exception e){
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+messageReceive);
        }
    }
    public class MyReceiver_DI extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The "Swe_sum" extra may carry several ';'-separated commands, each handled on
                // its own.
                String messageReceive = intent.getExtras().getString("Swe_sum");
                Log.e("e", "Dialog_View_DI  收到的指令:" + messageReceive);
                // With TypeTag_SituationSet3 as host, broadcasts are ignored and the value stays
                // as set in onCreate.
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                } else {
                    String[] allCommand = messageReceive.split(";");
                    for(int i=0;i<allCommand.length;i++){
                        String s = allCommand[i]+";";
                        // Only commands with exactly three '|' fields are considered.
                        if (s.split("\\|").length==3) {
                            String deviceID = view_strIs.deviceIDs.split(",")[0];
                            String strReceive = s.split("\\|")[2];
                            // Wrapping both sides in commas makes the match whole-ID: for deviceID
                            // "D1" and IDs "D12,D3", ",D12,D3," does not contain ",D1,".
                            if(("," + strReceive.replace(";", "") + ",").indexOf("," + deviceID + ",") != -1) {
                                // Stamping the reply time before updating lets the timeout
                                // runnable see that an answer arrived.
                                curDate_GetMsg_DI = new Date(System.currentTimeMillis());
                                SetLayout(s);
                            }
                        }
                    }
                }
            }catch (Exception ignored){}
        }
    }
}
