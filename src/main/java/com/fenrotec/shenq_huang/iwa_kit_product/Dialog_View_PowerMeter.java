/*
 * Shows an electricity meter panel for one device as a dialog with five readings, filled from text
 * messages of the form id|values|deviceIDs; whose values part holds five comma-separated numbers.
 * onCreate sizes the layout, sets the title and renders a first message, either built from the
 * scene-setting screen's stored values or taken from the binder's cache. onStart registers a
 * broadcast receiver that passes each matching live message to SetLayout. The receiver is
 * unregistered on back, on a touch outside the window and by the close button, so onStart must run
 * again before updates resume.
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
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_PowerMeter extends Dialog{
    InAllContent InAllContentIs;
    Context contextIs;
    private WeakReference<Context> reference;
    TextView m_TV_title_power_meter;
    TextView m_TV_ae_val,m_TV_be_val,m_TV_ce_val,m_TV_totle_e_val,m_TV_all_e_val;//電表變數
    ImageButton m_Btn_dialog_power_meter_close;
    Date curDate_GetMsg_Electric;//获取值的日期
    /**
     * Supplies the dialog title and a comma-separated deviceIDs list; only the first ID in that
     * list is matched against incoming messages.
     */
    InAllContent.LOCATIONS_STR  view_strIs;
    BootService.MyBinder m_Socket_HandlerService;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();//創建Socket 要送出的物件
    private MyReceiver_PowerMeter  receiver_PowerElectric;
    private Handler handler_SocketSend_TimeOut_PowerMeter = new Handler();

    public Dialog_View_PowerMeter(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent InAllContentIs_, BootService.MyBinder HandlerService) {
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
        setContentView(R.layout.dialog_power_meter);
        // Width is 350/768 of the display width and height keeps a 449:350 ratio, in integer math;
        // a 768 px wide display gives 350 x 449 and a 1536 px display gives 700 x 898.
        Display display_ = ((Activity)contextIs).getWindowManager().getDefaultDisplay(); // 為獲取屏幕寬、高
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.OutLayout_by_power_meter);
        linearLayout.getLayoutParams().width = display_.getWidth()*350/768; // 設置寬度
        linearLayout.getLayoutParams().height = linearLayout.getLayoutParams().width*449/350; // 設置高度

        m_Btn_dialog_power_meter_close = (ImageButton) findViewById(R.id.Btn_dialog_power_meter_close);
        m_Btn_dialog_power_meter_close.setOnClickListener(new Btn_dialog_electric_close());//設置按鈕監聽事件

        //電表項目
        m_TV_title_power_meter = (TextView) findViewById(R.id.TV_title_power_meter);//標題名字
        m_TV_ae_val = (TextView) findViewById(R.id.TV_ae_val);m_TV_be_val = (TextView) findViewById(R.id.TV_be_val);m_TV_ce_val = (TextView) findViewById(R.id.TV_ce_val);
        m_TV_totle_e_val = (TextView) findViewById(R.id.TV_totle_e_val);m_TV_all_e_val = (TextView) findViewById(R.id.TV_all_e_val);

        String tag_name_get = view_strIs.description;//描述
        m_TV_title_power_meter.setText(tag_name_get);

        //ex-- 1|10|4;

        try {
            // On the scene-setting screen the value comes from that screen's parallel ID and value
            // lists and is wrapped into the id|values|deviceIDs; shape SetLayout expects; if the
            // ID is not in the list nothing is rendered.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//場景模式
                String device_id_get = view_strIs.deviceIDs;
                int index = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(device_id_get);
                if (index != -1) {
                    String value_ = ((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(index);
                    String value_get_ex = "1|" + value_ + "|" + device_id_get + ";";
                    SetLayout(value_get_ex);
                }
            }
            else {
                // Otherwise the cached last message for the first device ID is rendered; an
                // exception in either branch is swallowed and the layout's default text stays.
                String device_id_get = view_strIs.deviceIDs.split(",")[0];
                String value_get = m_Socket_HandlerService.GetUIMessage_ByDeviceID(device_id_get);//取出緩存的數據
                SetLayout(value_get);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        onTouchOutside();
        super.onBackPressed();
    }

    /**
     * Unregisters the receiver and nulls the field so a later onStart can register a fresh one;
     * the null check makes repeated calls harmless.
     */
    protected void onTouchOutside() {

        if (receiver_PowerElectric != null) {
            try {
                contextIs.unregisterReceiver(receiver_PowerElectric);
            } catch (Exception e) {
            }
            receiver_PowerElectric = null;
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
     * A touch counts as outside when it lies more than the system window touch slop beyond the
     * decor view edges; with slop 16 and a 300 px wide view, x = 317 is outside but x = 316 is
     * not.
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
            // The null check prevents a second registration when onStart runs again before the
            // receiver was removed.
            if (receiver_PowerElectric == null) {
                receiver_PowerElectric = new MyReceiver_PowerMeter();//實例化廣播類
                IntentFilter filter = new IntentFilter();//實例化意圖過濾器IntentFilter
                filter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_PowerElectric, filter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
        }
    }


    public class MyReceiver_PowerMeter extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                // 获取消息
                String msg = bundle.getString("Swe_sum");
                Log.e("e","Dialog_View_PowerMeter " + " 收到的指令:" + msg);

                // In scene mode live broadcasts are ignored, so the stored scene value stays on
                // screen.
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//場景模式
                    return;
                }


                // One broadcast may carry several messages separated by ';'; each is handled on
                // its own, and the ';' is put back before SetLayout strips it again.
                String[] msg_One_str = msg.split(";");
                for (int i=0 ; i<msg_One_str.length ; i++) {
                    String msg_Get = msg_One_str[i] + ";";

                    if (msg_Get.split("\\|").length != 3) {//id|狀態|deviceid; //ex-- 1|10|4;
                        continue;
                    }

                    String device_id_get = view_strIs.deviceIDs.split(",")[0];

                    // Wrapping both sides in commas makes this a whole-ID match: for device 4 the
                    // list "4,7" becomes ",4,7," and matches, while "14" becomes ",14," and does
                    // not.
                    if (("," + msg_Get.replace(";", "").split("\\|")[2] + ",").indexOf("," + device_id_get + ",") == -1) {
                        continue;
                    }
                    curDate_GetMsg_Electric = new Date(System.currentTimeMillis());//获取当前时间
                    SetLayout(msg_Get);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Renders one id|values|deviceIDs message; each call first closes the shared loading dialog,
     * even when the message is then rejected.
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
            // The message is accepted only if its comma-separated device list contains this
            // dialog's first device ID exactly.
            for (int i=0;i<message_.split("\\|")[2].split(",").length;i++) {
                if (message_.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    YesOK = true;
                    break;
                }
            }

            if (YesOK == false) {
                return;
            }

            // A values part of "Error" reports a device fault and leaves the readings unchanged.
            if (message_.split("\\|")[1].equals("Error")) {
                Toast.makeText(contextIs, R.string.msg_device_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // Exactly five readings are required, in the order of the five TextViews below;
            // "1|5,6,7,18,30|4" fills all five.
            if (message_.split("\\|")[1].split(",").length != 5) {
                Toast.makeText(contextIs, R.string.msg_error, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
        }

        try {
            String [] value_get_ALL = {"0","0","0","0","0"};

            // A reading of "-1" is skipped and keeps the previous text, so "1|-1,6,-1,-1,-1|4"
            // updates only the second field.
            if (!message_.split("\\|")[1].split(",")[0].equals("-1")) {
                value_get_ALL[0] = message_.split("\\|")[1].split(",")[0];
                m_TV_ae_val.setText(value_get_ALL[0] + "");
            }

            if (!message_.split("\\|")[1].split(",")[1].equals("-1")) {
                value_get_ALL[1] = message_.split("\\|")[1].split(",")[1];
                m_TV_be_val.setText(value_get_ALL[1] + "");
            }

            if (!message_.split("\\|")[1].split(",")[2].equals("-1")) {
                value_get_ALL[2] = message_.split("\\|")[1].split(",")[2];
                m_TV_ce_val.setText(value_get_ALL[2] + "");
            }

            if (!message_.split("\\|")[1].split(",")[3].equals("-1")) {
                value_get_ALL[3] = message_.split("\\|")[1].split(",")[3];
                m_TV_totle_e_val.setText(value_get_ALL[3] + "");
            }

            if (!message_.split("\\|")[1].split(",")[4].equals("-1")) {
                value_get_ALL[4] = message_.split("\\|")[1].split(",")[4];
                m_TV_all_e_val.setText(value_get_ALL[4] + "");
            }
        } catch (Exception e) {
            // An index or other error while filling the fields shows the out-of-range text
            // followed by the raw message.
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range)+message_);
        }
    }

    class Btn_dialog_electric_close implements View.OnClickListener { // 取消

        @Override
        public void onClick(View view) {

            // Each step has its own try, so a failure to restore the background cannot stop the
            // receiver from being unregistered or the dialog from being dismissed.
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
