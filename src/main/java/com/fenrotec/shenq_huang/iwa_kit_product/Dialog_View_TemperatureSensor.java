/*
 * Shows temperature, humidity and CO2 from one sensor, each as a number and a progress bar, fed by
 * socket status messages. Creation zeroes every reading and paints the binder's cached status.
 * Unless the dialog was opened from TypeTag_SituationSet3, it also requests a fresh status and
 * starts a 5.5-second timeout. MyReceiver_TemperatureSensor, registered in onStart, stamps each
 * matching reply's arrival time and passes it to SetLayout. When the timeout fires, the runnable
 * compares that time with the request time to decide whether to show the shared loading dialog.
 * Back, close and outside touches unregister the receiver, and back also cancels the pending
 * timeout.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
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

/**
 * Takes the hosting Activity context, the location entry giving the title and device IDs, the
 * shared InAllContent state, and the binder used for both cached status and sending requests.
 */
public class Dialog_View_TemperatureSensor extends Dialog {
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    Context contextIs;
    private WeakReference<Context> reference;
    ImageButton m_Btn_dialog_temperaturesensor_close;
    private MyReceiver_TemperatureSensor receiver_TemperatureSensor;

    TextView m_TV_Temperature;
    ProgressBar m_progressBar_temperature;
    TextView m_TV_Humidity;
    ProgressBar m_progressBar_humidity;
    TextView m_TV_co2;
    ProgressBar m_progressBar_co2;

    LinearLayout m_LinearLayout_temperaturesensor_over;
    TextView m_TV_CO2_ppmTitle;
    TextView m_TV_OverCO2;

    TextView m_TV_title_temperaturesensor;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    BootService.MyBinder m_Socket_HandlerService;
    boolean FIRSTOPEN=true;

    //逾時關閉出現重傳視窗變數
    private Handler handler_SocketSend_TimeOut_TemperatureSensor = new Handler();
    /**
     * Built once per dialog, so removeCallbacks cancels the very instance that postDelayed
     * scheduled.
     */
    private final Runnable runnable_TimeOut_TemperatureSensor = Runnable_by_TemperatureSensor();
    /**
     * Time of the last request, set each time the timeout is scheduled.
     */
    Date curDate_SendMsg_TemperatureSensor;
    /**
     * Arrival time of the last matching broadcast; it stays null until one arrives, and the
     * timeout check treats null as no reply.
     */
    Date curDate_GetMsg_TemperatureSensor;

    public Dialog_View_TemperatureSensor(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent InAllContentG, BootService.MyBinder m_Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs = InAllContentG;
        contextIs = reference.get();
        view_strIs = view_str;
        //還原成主頁發送
        CreatMain_Socket_Send.init(m_Socket_HandlerService, InAllContentIs);
        this.m_Socket_HandlerService = m_Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FIRSTOPEN=true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//將標題列去除
        setContentView(R.layout.dialog_temperaturesensor);
        // The context must be an Activity, or this cast throws before the layout is sized.
        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();

        LinearLayout m_OutLayout_by_temperaturesensor = (LinearLayout) findViewById(R.id.OutLayout_by_temperaturesensor);
        // Width is 350/768 of the display width with a 350:495 ratio, truncated to integers; a
        // 768-pixel-wide display gives 350 by 495, and a 1536-pixel one gives 700 by 990.
        m_OutLayout_by_temperaturesensor.getLayoutParams().width = display.getWidth() * 350 / 768;
        m_OutLayout_by_temperaturesensor.getLayoutParams().height = m_OutLayout_by_temperaturesensor.getLayoutParams().width * 495 / 350;

        //CO2超過時
        m_LinearLayout_temperaturesensor_over = (LinearLayout) findViewById(R.id.LinearLayout_temperaturesensor_over);
        //溫度
        m_TV_Temperature = (TextView) findViewById(R.id.TV_Temperature);
        m_TV_Temperature.getPaint().setFakeBoldText(true); //加粗
        m_progressBar_temperature = (ProgressBar) findViewById(R.id.progressBar_temperature);
        //濕度
        m_TV_Humidity = (TextView) findViewById(R.id.TV_Humidity);
        m_TV_Humidity.getPaint().setFakeBoldText(true); //加粗
        m_progressBar_humidity = (ProgressBar) findViewById(R.id.progressBar_humidity);
        //CO2
        m_TV_co2 = (TextView) findViewById(R.id.TV_co2);
        m_TV_co2.getPaint().setFakeBoldText(true); //加粗
        m_progressBar_co2 = (ProgressBar) findViewById(R.id.progressBar_co2);

        m_TV_title_temperaturesensor = (TextView) findViewById(R.id.TV_title_temperaturesensor);

        m_TV_Temperature.setText("0");
        // Setting 1 and then 0 makes the last call a real change, so each bar is set to 0 even if
        // it already held 0.
        m_progressBar_temperature.setProgress(1);
        m_progressBar_temperature.setProgress(0);

        m_TV_Humidity.setText("0");
        m_progressBar_humidity.setProgress(1);
        m_progressBar_humidity.setProgress(0);

        m_TV_co2.setText("0");
        m_progressBar_co2.setProgress(1);
        m_progressBar_co2.setProgress(0);

        m_Btn_dialog_temperaturesensor_close = (ImageButton) findViewById(R.id.Btn_dialog_temperaturesensor_close);
        m_Btn_dialog_temperaturesensor_close.setOnClickListener(new Btn_dialog_temperaturesensor_close());

        //CO2 標題文字加大
        m_TV_CO2_ppmTitle = (TextView) findViewById(R.id.TV_CO2_ppmTitle);
        m_TV_OverCO2 = (TextView) findViewById(R.id.TV_OverCO2);
        // The span covers only index 2, the digit "2", at an absolute 20 pixels, and both CO2
        // labels share this one SpannableString.
        SpannableString spanString = new SpannableString("CO2");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(20);
        spanString.setSpan(span, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        m_TV_CO2_ppmTitle.setText(spanString);
        m_TV_OverCO2.setText(spanString);

        String text = view_strIs.description;
        m_TV_title_temperaturesensor.setText(text);

        //確認是否為所有設定頁打開
        try {
            // When the dialog was opened from TypeTag_SituationSet3, it sends no request and
            // starts no timeout, so the readings stay at zero.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                String deviceID_tmp = view_strIs.deviceIDs;
                ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID_tmp);

            } else {
                // Only the first comma-separated device ID is used for the cache lookup and the
                // tag suffix, while the send passes the full deviceIDs string.
                String deviceIDs_tmp = view_strIs.deviceIDs.split(",")[0];
                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceIDs_tmp));
                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "status");
                // With no tags the method returns before sending, so no timeout is scheduled
                // either.
                if (tags_address.equals("")) {
                    ToastUtil.toast(contextIs, "tags_address = null");
                    return;
                }
                tags_address += deviceIDs_tmp + ";";
                //還原成主頁發送
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, tags_address, "");

                if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    // The timeout starts only after the request has been handed to
                    // Main_Socket_Send.
                    TimeCheck_LoadDialogShow_TemperatureSensor();
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        // The default handling dismisses the dialog first, then the receiver is unregistered and
        // the pending timeout check is removed.
        super.onBackPressed();
        onTouchOutside();
        try{
            handler_SocketSend_TimeOut_TemperatureSensor.removeCallbacks(runnable_TimeOut_TemperatureSensor);
        }catch (Exception e){

        }
    }

    /**
     * Records the request time and reschedules the check. Removing first means repeated calls
     * leave a single pending check, 5.5 seconds after the latest call.
     */
    private void TimeCheck_LoadDialogShow_TemperatureSensor() {
        try {
            //獲取現在時間
            curDate_SendMsg_TemperatureSensor = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_TemperatureSensor.removeCallbacks(runnable_TimeOut_TemperatureSensor);//停止delay
            handler_SocketSend_TimeOut_TemperatureSensor.postDelayed(runnable_TimeOut_TemperatureSensor, 5500);//5.5秒後執行task裡
        } catch (Exception e) {
        }
    }

    @NonNull
    private Runnable Runnable_by_TemperatureSensor() {
        return new Runnable() {
            public void run() {
                try {
                    if (curDate_GetMsg_TemperatureSensor != null) {
                        // Compares the request time with the last reply time, not with the time
                        // the check runs. A request at 100.0 s and a last reply at 94.0 s give
                        // 6000 ms, so 6 ≥ 5 and the loading dialog shows; a reply at 96.0 s gives
                        // 4, and one after the request gives a negative value, so nothing shows.
                        long msec = curDate_SendMsg_TemperatureSensor.getTime() - curDate_GetMsg_TemperatureSensor.getTime();

                        if (msec / 1000 >= 5 ) {
                            // The isShowing check keeps the loading dialog from appearing for a
                            // dialog that has already been dismissed.
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } else {
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                } catch (Exception exception) {

                }
            }
        };
    }

    /**
     * The field is cleared only after a successful unregister, which lets a later onStart register
     * a new receiver.
     */
    protected void onTouchOutside() {
        if (receiver_TemperatureSensor != null) {
            try {
                contextIs.unregisterReceiver(receiver_TemperatureSensor);
                receiver_TemperatureSensor = null;
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the dialog window stops status updates before the default touch handling
        // runs.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();

        // A point counts as outside only when it lies past the decor view's edges by more than the
        // system touch slop.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The null check keeps onStart from registering a second receiver while one is still
            // held.
            if (receiver_TemperatureSensor == null) {

                receiver_TemperatureSensor = new MyReceiver_TemperatureSensor();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Only senders holding BootService.BROADCAST_PERMISSION reach this receiver, and
                // the null handler runs onReceive on the main thread.
                contextIs.registerReceiver(receiver_TemperatureSensor, filter, BootService.BROADCAST_PERMISSION, null);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Closing resets the main page's tile through InAllContent, then unregisters and dismisses.
     * The pending timeout is not removed here, but the runnable's isShowing check keeps it from
     * showing anything.
     */
    class Btn_dialog_temperaturesensor_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //還原格子為設定
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception ex) {
            }
            try {
                onTouchOutside();
                Dialog_View_TemperatureSensor.this.dismiss();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Handles an entry like "x|+25.5C_60%_800p|5,7;". The value field is split on '_', then '+',
     * 'C', '%' and 'p' are stripped, giving temperature 25.5, humidity 60.0 and CO2 800 ppm for a
     * dialog whose first device ID is 5.
     */
    public void SetLayout(String Get_message) {
        Get_message = Get_message.replace(";", "");
        try { //確認讀取資料是否有關閉
            // Any non-empty entry reaching this method, matching or not, first dismisses the
            // shared loading dialog.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }
        try {
            if (Get_message.equals("")) {
                return;
            }
            //判斷相同
            boolean check_status = false;
            // The entry is used only if its third field lists this dialog's first device ID
            // exactly; otherwise the view is left unchanged.
            for (int i = 0; i < Get_message.split("\\|")[2].split(",").length; i++) {
                if (Get_message.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    check_status = true;
                    break;

                } else {
                    check_status = false;
                }
            }
            if (check_status == false) {
                return;
            }
            //是否錯誤，若為錯誤直接離開
            if (Get_message.split("\\|")[1].equals("Error")) {
                // An "Error" value field means the device reported a fault, and a value field
                // containing a comma gets a generic error toast instead of being parsed.
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            } else if (Get_message.split("\\|")[1].split(",").length != 1) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }

        } catch (Exception e) {
        }
        // An exception in the checks above, such as an entry with fewer than three fields, is
        // swallowed, and this parsing block still runs.
        try {

            // A value field of exactly "-1" means no reading, and every number and bar keeps its
            // previous state.
            if (Get_message.split("\\|")[1].equals("-1")) {
                return;
            }

            String str_Readmsg = Get_message.split("\\|")[1].split("_")[0];
            String co2_Readmsg = Get_message.split("\\|")[1].split("_")[1];
            String co2_ppm = Get_message.split("\\|")[1].split("_")[2];

            str_Readmsg = str_Readmsg.replace("+", "");
            str_Readmsg = str_Readmsg.replace("C", "");
            co2_Readmsg = co2_Readmsg.replace("%", "");
            co2_ppm = co2_ppm.replace("p", "");
            // All three parts are parsed before any view changes, so a missing '_' part or a
            // non-number throws into the catch, which toasts the raw entry and leaves every
            // reading as it was.
            float Temperature = Float.parseFloat(str_Readmsg);
            float Humidity = Float.parseFloat(co2_Readmsg);
            int CO2_PPM = Integer.parseInt(co2_ppm);
            // A reading of exactly -1 leaves its number and bar unchanged. For the bar, the value
            // is truncated to an int, so 25.5 shows as 25, and the +1-then-exact pair makes sure
            // the final call is a change.
            if (Temperature != -1) {
                //溫度
                m_TV_Temperature.setText(Temperature+"");
                m_progressBar_temperature.setProgress((int) Temperature + 1);
                m_progressBar_temperature.setProgress((int) Temperature);
            }
            if (Humidity != -1) {
                //濕度
                m_TV_Humidity.setText(Humidity+"");
                m_progressBar_humidity.setProgress((int) Humidity + 1);
                m_progressBar_humidity.setProgress((int) Humidity);
            }
            if (CO2_PPM != -1) {
                //CO2
                m_TV_co2.setText(CO2_PPM + "");
                m_progressBar_co2.setProgress((int) CO2_PPM + 1);
                m_progressBar_co2.setProgress((int) CO2_PPM);
            }
            // The over-limit panel shows at 1000 ppm or more and is hidden otherwise, including
            // when CO2 is -1.
            if(CO2_PPM>=1000) {
                m_LinearLayout_temperaturesensor_over.setVisibility(View.VISIBLE);
            }else{
                m_LinearLayout_temperaturesensor_over.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + Get_message);
        }
    }

    /**
     * Receives the service's status broadcasts. Its "Swe_sum" extra holds ';'-separated entries,
     * and each entry with exactly three '|' fields whose ID list contains the dialog's first
     * device ID is handled.
     */
    public class MyReceiver_TemperatureSensor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String GetSweSum = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_TemperatureSensor  收到的指令:" + GetSweSum);

                //確認是否為所有設定頁打開
                try {
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        return;
                    }


                    String[] GetMsgmen = GetSweSum.split(";");
                    for (int i = 0; i < GetMsgmen.length; i++) {

                        // The ';' removed by split is put back here; SetLayout strips it again.
                        String device_status_msg_Main = GetMsgmen[i] + ";";
                        if (device_status_msg_Main.split("\\|").length == 3) {
                            String deviceIDs_tmp = Dialog_View_TemperatureSensor.this.view_strIs.deviceIDs;
                            deviceIDs_tmp = deviceIDs_tmp.split(",")[0];
                            // Wrapping both the ID list and the ID in commas matches whole IDs
                            // only: ",5,7," contains ",5," but not ",57,".
                            if (("," + device_status_msg_Main.replace(";", "").split("\\|")[2] + ",").indexOf("," + deviceIDs_tmp + ",") != -1) {
                                // The arrival time is recorded before SetLayout runs, so even an
                                // entry that SetLayout rejects, such as an "Error" value, counts
                                // as a reply for the timeout check.
                                curDate_GetMsg_TemperatureSensor = new Date(System.currentTimeMillis());
                                SetLayout(device_status_msg_Main);
                            }
                        }

                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }
    }

}
