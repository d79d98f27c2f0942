/*
 * Shows four readings from one electric meter device, taken from the second field of a
 * "flag|value|ids" message with four comma-separated values. onCreate sizes the layout and fills
 * it in one of two ways. One is a value stored by the TypeTag_SituationSet3 activity. The other is
 * the binder's cached message, followed by a status request and a 5.5 s timeout. A broadcast
 * receiver registered in onStart splits incoming messages, passes those for this device to
 * SetLayout, and stamps their arrival time. The timeout runnable uses that stamp to decide whether
 * to show the shared loading dialog. onTouchOutside unregisters the receiver, and it runs on the
 * close button, on back press, and on a touch outside the window.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class Dialog_View_Digit_Electric extends Dialog {

    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    ImageButton m_Btn_dialog_digit_electric_close;
    TextView m_TV_title_digit_electric;
    TextView m_TV_v_val_digit;
    TextView m_TV_p_val;
    TextView m_TV_digit_kw_val;
    TextView m_TV_digit_kWh_val;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    BootService.MyBinder m_Socket_HandlerService;
    private WeakReference<Context> reference;
    /**
     * Runs the reply timeout on the looper of the thread that built the dialog.
     */
    private Handler handler_SocketSend_TimeOut_Digit_Electric = new Handler();
    /**
     * curDate_GetMsg_Digit_Electric is set by the receiver for each matching message and stays
     * null until the first one. curDate_SendMsg_Digit_Electric is set each time the timeout is
     * armed.
     */
    Date curDate_GetMsg_Digit_Electric;
    Date curDate_SendMsg_Digit_Electric;
    /**
     * Resolves the weak reference once into contextIs and initialises the sender before onCreate
     * uses it.
     */
    public Dialog_View_Digit_Electric(@NonNull Context context, InAllContent.LOCATIONS_STR view_str,InAllContent InAllContentIn,BootService.MyBinder m_Socket_Handler_In) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = InAllContentIn;
        contextIs = reference.get();
        view_strIs = view_str;
        CreatMain_Socket_Send.init(m_Socket_Handler_In, InAllContentIs);
        m_Socket_HandlerService = m_Socket_Handler_In;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ///////////去除標題 一定要放在 setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_digit_electric);
        Display display_dialog_digit_electric = ((Activity) contextIs).getWindowManager().getDefaultDisplay();

        LinearLayout OutLayout_by_digit_electric = (LinearLayout) findViewById(R.id.OutLayout_by_digit_electric);

        OutLayout_by_digit_electric.getLayoutParams().width = display_dialog_digit_electric.getWidth()*350/768;
        // Width is 350/768 of the screen and height is scaled 449/350, so a 768 px screen gives
        // 350 x 449.
        OutLayout_by_digit_electric.getLayoutParams().height = OutLayout_by_digit_electric.getLayoutParams().width*449/350;
        m_Btn_dialog_digit_electric_close = (ImageButton)findViewById(R.id.Btn_dialog_digit_electric_close);
        m_Btn_dialog_digit_electric_close.setOnClickListener(new Btn_dialog_digit_electric_close());

        m_TV_title_digit_electric =(TextView)findViewById(R.id.TV_title_digit_electric);
        String title = view_strIs.description;
        m_TV_title_digit_electric.setText(title);

        m_TV_v_val_digit = (TextView)findViewById(R.id.TV_v_val_digit);
        m_TV_v_val_digit.getPaint().setFakeBoldText(true);

        m_TV_p_val = (TextView)findViewById(R.id.TV_p_val);
        m_TV_p_val.getPaint().setFakeBoldText(true);

        m_TV_digit_kw_val = (TextView)findViewById(R.id.TV_digit_kw_val);
        m_TV_digit_kw_val.getPaint().setFakeBoldText(true);

        m_TV_digit_kWh_val = (TextView)findViewById(R.id.TV_digit_kWh_val);
        m_TV_digit_kWh_val.getPaint().setFakeBoldText(true);

        try {
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
            {
                // This branch feeds a synthetic "1|value|deviceIDs;" message to SetLayout and
                // sends no request, so no timeout is armed.
                int TypeTag_SituationSet3_Index_in = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(view_strIs.deviceIDs);
                if(TypeTag_SituationSet3_Index_in != -1) {
                    String msg_Situation_MsgAll = "1" + "|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(TypeTag_SituationSet3_Index_in) + "|" + view_strIs.deviceIDs + ";";
                    SetLayout(msg_Situation_MsgAll);
                }
            }
            else
            {
                /////////////send 指令
                String position_delet_space = view_strIs.deviceIDs.split(",")[0];
                String msg_delet_space = "";

                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(position_delet_space));
                String device_tags = m_Socket_HandlerService.getDevice_tags(view_strIs, "status");
                msg_delet_space = device_tags;

                if(device_tags.equals("")) {
                    ToastUtil.toast(contextIs,"tags_address = null");
                    return;
                }
                String find_gw = position_delet_space;
                String msg = msg_delet_space + find_gw + ";";
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, msg, "" + "");

                if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                {
                    // The timeout is armed only after the request has gone out.
                    TimeCheck_LoadDialogShow_Digit_Electric();
                }
            }
        }catch (Exception e)
        {
            Log.e("e", "Dialog_View_Digit_Electric send status failed", e);
            ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
        }


    }

    /**
     * After the default back handling, any pending timeout is dropped and the receiver is
     * unregistered.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            handler_SocketSend_TimeOut_Digit_Electric.removeCallbacks(runnable_TimeOut_Electric);
        } catch (Exception e) {
        }
        onTouchOutside();
    }

    /**
     * Setting the receiver to null lets onStart register a fresh one. The exception
     * unregisterReceiver throws for a receiver that is not registered is swallowed.
     */
    protected void onTouchOutside() {
        try
        {
            if(receiver_Electric != null) {
                contextIs.unregisterReceiver(receiver_Electric);
                receiver_Electric = null;
            }
        } catch(Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop gives a tolerance, so with a slop of 8 a touch at x = -5 counts as inside and
        // one at x = -9 as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop)) || (y > (decorView.getHeight()+slop));
    }

    @Override
    protected void onStart() {
        super.onStart();

        try{
            // The null check prevents a second registration when onStart runs again while the
            // receiver is still registered.
            if(receiver_Electric == null)
            {
                receiver_Electric = new MyReceiver_Electric();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Only broadcasters holding BootService.BROADCAST_PERMISSION can deliver. The null
                // scheduler makes onReceive run on the main thread.
                contextIs.registerReceiver(receiver_Electric, filter, BootService.BROADCAST_PERMISSION, null); //註冊廣播消息
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removing the callback first keeps at most one timeout pending, and each new send restarts
     * the 5.5 s count.
     */
    private void TimeCheck_LoadDialogShow_Digit_Electric() {
        try {
            curDate_SendMsg_Digit_Electric = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Digit_Electric.removeCallbacks(runnable_TimeOut_Electric);
            handler_SocketSend_TimeOut_Digit_Electric.postDelayed(runnable_TimeOut_Electric,5500);
        } catch (Exception e) {
        }
    }

    private final Runnable runnable_TimeOut_Electric = Runnable_by_Electric();

    @NonNull
    private Runnable Runnable_by_Electric() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if(curDate_GetMsg_Digit_Electric != null) {
                        // If a reply arrived after the send, the difference is negative and no
                        // loading dialog appears. With a last reply at 90 s and a send at 103 s
                        // the difference is 13, so loading shows. At 100 s and 103 s it is 3, so
                        // it does not.
                        long datesubtract = (curDate_SendMsg_Digit_Electric.getTime() - curDate_GetMsg_Digit_Electric.getTime()) / 1000;
                        if(datesubtract >= 5L){
                            // The isShowing check stops the loading dialog from appearing after
                            // this dialog has closed.
                            if(isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                            ////time up
                        }
                    }
                    else {
                        ///is no get data
                        if(isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
    }



    /**
     * The receiver calls this as well as onCreate. The loading dialog is dismissed even for an
     * empty message. The ID check, the "Error" check and the four-field check each return early.
     * If parsing in this first block throws, the exception is swallowed and the display block
     * below runs. With fewer than three fields, that block's indexing throws and ends in the
     * out_of_range toast.
     */
    public void SetLayout(String msg_in)
    {
        String NewMessage = msg_in.replace(";","");
        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {//LodgingDialog
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        }catch (Exception e)
        {

        }
        try {
            boolean msg_gw_is_look = false;
            if (NewMessage.equals("")) return;
            for (int i = 0; i < NewMessage.split("\\|")[2].split(",").length; i++) {
                if (NewMessage.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0]))
                    msg_gw_is_look = true;
            }
            if (!msg_gw_is_look) return;

            if (NewMessage.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_device_error)); //% Error
                return;
            }
            if (NewMessage.split("\\|")[1].split(",").length != 4) {
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error)); // error message
                return;
            }

        }catch (Exception e) {

        }
        try
        {
            // A "-1" in any position keeps that view's previous text, so "1|220,0.98,1.5,-1|D1"
            // updates three values and leaves the accumulated consumption unchanged.
            if(!NewMessage.split("\\|")[1].split(",")[0].equals("-1"))
                m_TV_v_val_digit.setText("" + NewMessage.split("\\|")[1].split(",")[0]);//電壓
            if(!NewMessage.split("\\|")[1].split(",")[1].equals("-1"))
                m_TV_p_val.setText("" + NewMessage.split("\\|")[1].split(",")[1]);//功率因子
            if(!NewMessage.split("\\|")[1].split(",")[2].equals("-1"))
                m_TV_digit_kw_val.setText("" + NewMessage.split("\\|")[1].split(",")[2]);//有功功率
            if(!NewMessage.split("\\|")[1].split(",")[3].equals("-1"))
                m_TV_digit_kWh_val.setText("" + NewMessage.split("\\|")[1].split(",")[3]);//累積耗電量
        }
        catch (Exception e)
        {
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range) + NewMessage); //% out of range
        }

    }


    /**
     * The receiver is unregistered before dismiss, and both steps share one try.
     */
    class Btn_dialog_digit_electric_close implements View.OnClickListener {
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


    /**
     * A null value means no receiver is registered.
     */
    private MyReceiver_Electric receiver_Electric;
    public class MyReceiver_Electric extends BroadcastReceiver {  //廣播返回的值

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // One broadcast can carry several ';'-separated messages. While the context is
                // TypeTag_SituationSet3, broadcasts are ignored, so only the stored value is
                // shown.
                String MsgGet_Deivce = intent.getExtras().getString("Swe_sum");
                Log.e("e","Dialog_View_Electric  收到的指令:" + MsgGet_Deivce);

                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
                    return;

                String[] messageSplit_Electric = MsgGet_Deivce.split(";");

                for(int k=0;k<messageSplit_Electric.length;k++)
                {
                    // The ';' is added back because the split removed it. Only messages with
                    // exactly three '|' fields are checked.
                    String target_message = messageSplit_Electric[k] + ";";
                    if (target_message.split("\\|").length == 3) {
                        String deviceID_is = view_strIs.deviceIDs.split(",")[0];
                        // Wrapping both sides in commas matches whole IDs only. For device "D1",
                        // ",D10,D1," matches at index 4, while ",D10," never matches.
                        int findMsg = ("," + target_message.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceID_is + ",");
                        if(findMsg != -1) {
                            // Stamping the arrival time lets the timeout runnable treat this reply
                            // as received.
                            curDate_GetMsg_Digit_Electric = new Date(System.currentTimeMillis());
                            SetLayout(target_message);
                        }
                    }
                }
            }catch ( Exception e)
            {
            }
        }
    }

}
