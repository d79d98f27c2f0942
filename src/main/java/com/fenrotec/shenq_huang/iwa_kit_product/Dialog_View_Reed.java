/*
 * Shows the on/off state of one device, matched by the first ID in view_strIs.deviceIDs. In
 * onCreate the value comes either from the TypeTag_SituationSet3 context's lists, or from the
 * service's cached message followed by a status request over the socket and a 5.5 s reply timer.
 * Replies arrive as broadcasts to a receiver that onStart registers and that is unregistered on
 * back, outside touch or close. Both paths pass "x|value|ids;" strings to SetLayout, and
 * receiver_Reed being null marks the receiver as not registered.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Reed extends Dialog {
    TextView m_TV_reed_val;
    TextView m_TV_title_reed;
    ImageButton m_Btn_dialog_reed_close;
    InAllContent InAllContentIs;
    InAllContent.LOCATIONS_STR view_strIs;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    BootService.MyBinder m_Socket_HandlerService;
    Context contextIs;
    private WeakReference<Context> reference;
    private Handler handler_SocketSend_TimeOut_Reed = new Handler();
    /**
     * Built once at field setup, so removeCallbacks gets the same instance that postDelayed
     * queued.
     */
    private final Runnable runnable_TimeOut_Reed = Runnable_by_Reed();

    /**
     * Set when a matching broadcast is handled; the timeout runnable compares it with
     * curDate_SendMsg_Reed, which is set each time a request goes out.
     */
    Date curDate_GetMsg_Reed;
    Date curDate_SendMsg_Reed;

    public Dialog_View_Reed(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent InAllContent, BootService.MyBinder m_Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = InAllContent;
        this.contextIs = reference.get();
        this.view_strIs = view_str;
        // The sender is bound to the binder here, before onCreate sends through it.
        CreatMain_Socket_Send.init(m_Socket_HandlerService, InAllContentIs);
        this.m_Socket_HandlerService = m_Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reed);

        m_Btn_dialog_reed_close = (ImageButton) findViewById(R.id.Btn_dialog_reed_close);
        m_Btn_dialog_reed_close.setOnClickListener(new Btn_dialog_reed_close());
        m_TV_title_reed = (TextView) findViewById(R.id.TV_title_reed);
        final String title = view_strIs.description;
        m_TV_title_reed.setText(title);
        m_TV_reed_val = (TextView) findViewById(R.id.TV_reed_val);
        try {
            // The context type is matched by simple class name. For TypeTag_SituationSet3 the
            // value is read from two parallel lists at the device ID's index and no request is
            // sent. If the ID is at index 2, this builds "1|<value at 2>|ID;".
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String DeviceID = view_strIs.deviceIDs;
                int i_counts = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(DeviceID);
                if (i_counts != -1) {
                    SetLayout("1|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(i_counts) + "|" + DeviceID + ";");
                }
            } else {
                String DeviceID = view_strIs.deviceIDs;
                // Shows the cached message first, so the last known state appears before any
                // reply.
                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(DeviceID));
                String tag_type = "status";
                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, tag_type);
                if (!tags_address.equals("")) {
                    // The request is the status tag addresses followed by the device ID and ';'.
                    // An empty address string gives a toast instead and starts no timer.
                    tags_address += DeviceID + ";";
                    final String content = tags_address;
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, content, "" + "");
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                        TimeCheck_LoadDialogShow_Reed();
                } else
                    ToastUtil.toast(contextIs, "tags_address = null");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onTouchOutside();
        try {
            // Cancelling the timer here keeps the loading dialog from showing after the dialog is
            // gone.
            handler_SocketSend_TimeOut_Reed.removeCallbacks(runnable_TimeOut_Reed);
        } catch (Exception e) {
        }
    }

    /**
     * Nulling the field after unregistering lets onStart register again. An unregister that throws
     * leaves the field set.
     */
    protected void onTouchOutside() {
        if (receiver_Reed != null)
            try {
                contextIs.unregisterReceiver(receiver_Reed);
                receiver_Reed = null;
            } catch (Exception ignored) {
            }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, and slop adds tolerance. With slop 16 and
     * width 600, x = 610 is inside and x = 617 is outside.
     */
    private boolean isOutOfBounds(Context context, @NonNull MotionEvent event) {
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
            // The null check keeps a second onStart from registering twice.
            if (receiver_Reed == null) {
                receiver_Reed = new MyReceiver_Reed();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // From Android 13 on, a receiver must declare whether it is exported; older
                // versions filter senders by BootService.BROADCAST_PERMISSION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    contextIs.registerReceiver(receiver_Reed, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    contextIs.registerReceiver(receiver_Reed, filter, BootService.BROADCAST_PERMISSION, null);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private MyReceiver_Reed receiver_Reed;

    public class MyReceiver_Reed extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {
                // The "Swe_sum" extra may hold several records separated by ';'.
                String recv = arg1.getExtras().getString("Swe_sum");
                Log.e("e", "Dialog_View_Reed 收到的指令:" + recv);
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    return;
                final String[] str_msg = recv.split(";");
                for (int i = 0; i < str_msg.length; i++) {
                    String strings = str_msg[i] + ";";
                    // Only records with exactly three '|' fields go on. "1|0|A,B" splits into "1",
                    // "0" and "A,B;".
                    if (strings.split("\\|").length != 3) continue;
                    final String DeviceID = view_strIs.deviceIDs.split(",")[0];
                    // This is an exact match on one of the comma-separated IDs. SetLayout
                    // then checks it again.
                    if (("," + strings.replace(";", "").split("\\|")[2] + ",").indexOf("," + DeviceID + ",") != -1) {
                        curDate_GetMsg_Reed = new Date(System.currentTimeMillis());
                        SetLayout(strings);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removing before posting leaves at most one pending timeout. Each send restarts the 5500 ms
     * wait.
     */
    private void TimeCheck_LoadDialogShow_Reed() {
        try {
            curDate_SendMsg_Reed = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Reed.removeCallbacks(runnable_TimeOut_Reed);
            handler_SocketSend_TimeOut_Reed.postDelayed(runnable_TimeOut_Reed, 5500);
        } catch (Exception ignored) {
        }
    }

    // Shows the loading dialog if no reply arrived within the timeout
    @NonNull
    private Runnable Runnable_by_Reed() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The difference is in whole seconds: a send at 12.0 s after a reply at 10.0 s
                    // gives 2, so no loading dialog. A reply after the send gives a negative
                    // value. With no reply ever, the loading dialog shows whenever this dialog is
                    // still visible.
                    if (curDate_GetMsg_Reed != null) {
                        long diff_Get_Send = (curDate_SendMsg_Reed.getTime() - curDate_GetMsg_Reed.getTime()) / 1000;
                        if (diff_Get_Send >= 5 && isShowing()) {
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

    public void SetLayout(String res) {
        // Stripping ';' turns "1|1|A;" into "1|1|A", so field 2 is a clean comma list.
        res = res.replace(";", "");
        try {
            // The loading dialog is dismissed for any input, even one for another device or an
            // empty one.
            if (InAllContentIs.ViewShowDialog_Lodging != null && InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }
        } catch (Exception ignored) {
        }
        try {
            if (res.equals(""))
                return;
            boolean flag = false;
            // Each comma-separated ID in field 2 is compared exactly with this dialog's first ID;
            // no match ends the method.
            for (int i = 0; i < res.split("\\|")[2].split(",").length; i++) {
                if (res.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    flag = true;
                    break;
                }
            }
            if (!flag) return;

            // "Error" and multi-valued fields end with a toast. An exception in this block, such
            // as too few fields, is swallowed and parsing continues below.
            if (res.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            } else if (res.split("\\|")[1].split(",").length != 1) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception ignored) {
        }
        try {
            // "-1" leaves the shown value unchanged.
            if (res.split("\\|")[1].equals("-1")) {
                return;
            }
            // A non-integer value, or too few fields, throws here and shows the out_of_range toast
            // with the stripped string.
            final int set_val = Integer.valueOf(res.split("\\|")[1]);
            // Only 1 and 0 change the text; any other integer leaves it as it was.
            if (set_val == 1) {
                m_TV_reed_val.setText("On");
                m_TV_reed_val.setTextColor(Color.parseColor("#9a86f0"));
            } else if (set_val == 0) {
                m_TV_reed_val.setText("Off");
                m_TV_reed_val.setTextColor(Color.parseColor("#3Cffffff"));
            }
        } catch (Exception ex) {
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + res);
        }
    }

    /**
     * Closing notifies InAllContent first, then unregisters the receiver and dismisses. Each step
     * runs even if the one before it throws.
     */
    class Btn_dialog_reed_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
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
}
