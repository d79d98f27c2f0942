/*
 * Shows a pressure reading for one device as a dialog with a number and a progress bar, filled
 * from messages of the form id|value|deviceIDs; that carry a single value. Outside the
 * scene-setting screen, onCreate renders the cached value, sends a status request and arms a
 * timer. The broadcast receiver registered in onStart stamps each matching reply with the time and
 * passes it to SetLayout. When the timer fires 5.5 s later, the shared loading dialog is shown if
 * no reply has arrived yet or the latest reply is at least 5 s older than the request; SetLayout
 * closes that loading dialog again on any reply.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Pressure extends Dialog{
    InAllContent InAllContentIs;
    Context contextIs;
    private WeakReference<Context> reference;
    TextView m_TV_title_pressure,m_TV_Val_pressure;//壓力變數
    ImageButton m_Btn_dialog_pressure_close;
    ProgressBar m_progressBar_pressure;//壓力進度條
    /**
     * Time of the last status request; set only by TimeCheck_LoadDialogShow_Pressure and read by
     * the timeout runnable.
     */
    Date curDate_SendMsg_Pressure;//传送值的日期
    /**
     * Time of the last reply matching this device, or null until one arrives; while null, the
     * timeout check shows the loading dialog.
     */
    Date curDate_GetMsg_Pressure;//获取值的日期
    InAllContent.LOCATIONS_STR  view_strIs;
    BootService.MyBinder m_Socket_HandlerService;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();//創建Socket 要送出的物件
    private MyReceiver_Pressure  receiver_Pressure;
    private Handler handler_SocketSend_TimeOut_Pressure = new Handler();
    /**
     * Built once so that the same instance can be removed from the handler before each repost and
     * on back.
     */
    private final Runnable runnable_TimeOut_Pressure = Runnable_by_Pressure();

    public Dialog_View_Pressure(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent InAllContentIs_, BootService.MyBinder HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        this.InAllContentIs = InAllContentIs_;
        this.contextIs = reference.get();
        view_strIs = view_str;

        CreatMain_Socket_Send.init(HandlerService,this.InAllContentIs);
        m_Socket_HandlerService = HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pressure);
        Display display_ = ((Activity)contextIs).getWindowManager().getDefaultDisplay(); // 為獲取屏幕寬、高
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.OutLayout_by_pressure);
        linearLayout.getLayoutParams().width = display_.getWidth()*350/768; // 設置寬度
        // Width is 350/768 of the display width and height is half of that width; a 1536 px
        // display gives 700 x 350.
        linearLayout.getLayoutParams().height = linearLayout.getLayoutParams().width*175/350; // 設置高度

        m_Btn_dialog_pressure_close = (ImageButton) findViewById(R.id.Btn_dialog_pressure_close);
        m_Btn_dialog_pressure_close.setOnClickListener(new Btn_dialog_pressure_close());//設置按鈕監聽事件

        //壓力項目
        m_TV_title_pressure = (TextView) findViewById(R.id.TV_title_pressure);//標題名字
        m_TV_Val_pressure = (TextView) findViewById(R.id.TV_Val_pressure);//壓力的值
        m_progressBar_pressure = (ProgressBar) findViewById(R.id.progressBar_pressure);//壓力進度條
        m_TV_Val_pressure.setText("0");
        // Progress is set to 1 and then 0, so the final call differs from the value just before
        // it; SetLayout uses the same pattern.
        m_progressBar_pressure.setProgress(1);
        m_progressBar_pressure.setProgress(0);

        String tag_name_get = view_strIs.description;//描述
        m_TV_title_pressure.setText(tag_name_get);
        try {

            // On the scene-setting screen the stored scene value is wrapped into the message shape
            // and shown, and no request is sent.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//場景模式

                String device_id_get = view_strIs.deviceIDs;
                int index = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(device_id_get);
                if (index != -1) {
                    String value_ = ((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(index);
                    String value_get_ex = "1|" + value_ + "|" + device_id_get + ";";
                    SetLayout(value_get_ex);
                }
            }
            else{

                String device_id_get = view_strIs.deviceIDs.split(",")[0];
                // The cached last message is shown at once, before the fresh status request below
                // is answered.
                String value_get = m_Socket_HandlerService.GetUIMessage_ByDeviceID(device_id_get);//取出緩存的數據
                SetLayout(value_get);


                // An empty tag address stops here before sending, so the timer is not armed and no
                // loading dialog follows.
                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs,"status");
                if (tags_address.equals("")) {
                    ToastUtil.toast(contextIs, "tags_address = null");
                    return;
                }

                // The request is the tag address followed by the first device ID and ';', sent to
                // the whole deviceIDs list with an empty value.
                String tag_Get = tags_address + device_id_get + ";";


                //發送
                String value = "";
                CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,tag_Get,value+"");

                // Inside this branch the context is never the scene-setting screen, so the timer
                // is armed after every send.
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    TimeCheck_LoadDialogShow_Pressure();
                }
            }


        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Removing the pending check keeps the loading dialog from appearing after this dialog is
        // gone; the receiver is then unregistered.
        super.onBackPressed();
        try {
            handler_SocketSend_TimeOut_Pressure.removeCallbacks(runnable_TimeOut_Pressure);
        } catch (Exception e) {
        }
        onTouchOutside();
    }

    /**
     * Removing the pending runnable before posting keeps only one check scheduled, timed from the
     * latest request.
     */
    private void TimeCheck_LoadDialogShow_Pressure()
    {
        try {
            //处理超时的loadding
            curDate_SendMsg_Pressure = new Date(System.currentTimeMillis());//获取当前时间
            handler_SocketSend_TimeOut_Pressure.removeCallbacks(runnable_TimeOut_Pressure);
            handler_SocketSend_TimeOut_Pressure.postDelayed(runnable_TimeOut_Pressure, 5500);//再過5.5秒檢查

        } catch (Exception e) {
        }
    }

    @NonNull
    private Runnable Runnable_by_Pressure() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (curDate_GetMsg_Pressure != null) {
                        // Whole seconds from the last reply to the request, truncated: a reply at
                        // 100 s and a request at 108 s give 8, so loading is shown, while a reply
                        // stamped after the request gives a negative value and nothing happens.
                        long DifVal = (curDate_SendMsg_Pressure.getTime() - curDate_GetMsg_Pressure.getTime()) / 1000;
                        if (DifVal >= 5) {
                            if (isShowing() == true) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    }
                    else {
                        if (isShowing() == true) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Unregisters the receiver and nulls the field so onStart can register again; the null check
     * makes repeated calls harmless.
     */
    protected void onTouchOutside() {

        if (receiver_Pressure != null) {
            try {
                contextIs.unregisterReceiver(receiver_Pressure);
            } catch (Exception e) {
            }
            receiver_Pressure = null;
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
     * A touch counts as outside when it is more than the window touch slop past any edge of the
     * decor view; with slop 16, y = -17 is outside and y = -16 is not.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();

        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    @Override
    protected void onStart() {
        super.onStart();

        try {
            // The null check avoids a second registration when onStart runs again before the
            // receiver was removed.
            if (receiver_Pressure == null) {
                receiver_Pressure = new MyReceiver_Pressure();//實例化廣播類
                IntentFilter filter = new IntentFilter();//實例化意圖過濾器IntentFilter
                filter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Pressure, filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
        }
    }


    public class MyReceiver_Pressure extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Bundle bundle = intent.getExtras();
                // 获取消息
                String msg = bundle.getString("Swe_sum");
                Log.e("e","Dialog_View_Pressure " + " 收到的指令:" + msg);

                // Scene mode ignores live replies, so the stored value is not overwritten.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//場景模式
                    return;
                }

                String[] msg_One_str = msg.split(";");
                for (int i=0 ; i<msg_One_str.length ; i++) {
                    String msg_Get = msg_One_str[i] + ";";

                    // Only fragments with exactly three '|' fields are handled; the ';' is
                    // re-added because SetLayout strips it.
                    if (msg_Get.split("\\|").length != 3) {//id|狀態|deviceid; //ex-- 1|10|4;
                        continue;
                    }

                    String device_id_get = view_strIs.deviceIDs.split(",")[0];

                    // Comma-wrapping makes this a whole-ID match: device 4 matches the list "4,7"
                    // but not "14".
                    if (("," + msg_Get.replace(";", "").split("\\|")[2] + ",").indexOf("," + device_id_get + ",") == -1) {
                        continue;
                    }

                    // Only matching replies refresh the reply time that the timeout check compares
                    // against.
                    curDate_GetMsg_Pressure = new Date(System.currentTimeMillis());//获取当前时间
                    SetLayout(msg_Get);
                }

            } catch (Exception e) {
            }

        }
    }


    /**
     * Renders one id|value|deviceIDs message, first closing the shared loading dialog even if the
     * message is then rejected for another device or a bad value.
     */
    public void SetLayout(String msg_str)
    {
        String message_ = msg_str.replace(";","");
        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }

        try {
            if (message_.equals("")) {
                return;
            }

            boolean YesOK = false;
            for (int i=0;i<message_.split("\\|")[2].split(",").length;i++) {
                if (message_.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    YesOK = true;
                    break;
                }
            }

            if (YesOK == false) {
                return;
            }

            // "Error" in the value field reports a device fault and leaves the display unchanged.
            if (message_.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error)) ;
                return;
            }

            // Exactly one value is allowed; "1|3,4|4" is rejected with the generic error toast.
            if (message_.split("\\|")[1].split(",").length != 1) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error)) ;
                return;
            }
        } catch (Exception e) {
        }

        try {
            String value_get_ALL = message_.split("\\|")[1];
            // A value of "-1" is skipped and the previous reading stays.
            if (value_get_ALL.equals("-1")) {
                return;
            }

            float ae_Num = Float.parseFloat(value_get_ALL);

            // The text shows the float form, so "12" displays as "12.0"; for 12.7 the bar is set
            // to 13 and then to the truncated 12, so the last call always changes the progress.
            m_TV_Val_pressure.setText(ae_Num + "");
            m_progressBar_pressure.setProgress((int) ae_Num + 1);
            m_progressBar_pressure.setProgress((int) ae_Num);
        } catch (Exception e) {
            // A value that does not parse as a number shows the out-of-range text followed by the
            // raw message.
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+message_);
        }
    }

    class Btn_dialog_pressure_close implements View.OnClickListener { // 取消

        @Override
        public void onClick(View view) {

            // Separate try blocks let unregistering and dismissal run even if restoring the
            // background fails.
            try{
                InAllContentIs.Img_TypeSet_ByMain_Re();//回復原來的背景
            } catch (Exception e) {
            }
            try{
                onTouchOutside();
                dismiss();
            } catch (Exception e) {
            }
        }
    }

}
