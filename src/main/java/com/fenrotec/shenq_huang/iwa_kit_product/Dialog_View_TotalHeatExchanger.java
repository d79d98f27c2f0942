/*
 * Shows a control dialog for one device or device group, sends it command strings over a bound
 * socket service, and checks the status replies that come back by broadcast. The constructor wires
 * the sender, onCreate binds the views and loads a starting status, and onStart registers the
 * receiver. Button clicks and radio changes each fetch a tag template from the service, insert a
 * value, append the device IDs, send the result, and arm a 5.5 s timer. That timer shows the
 * shared loading dialog unless a matching reply has been stamped since the send. Replies pass
 * through the receiver, which keeps only records for this dialog's first device ID, and then go to
 * SetLayout. The receiver is unregistered on close, back, or a touch outside the window.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;

public class Dialog_View_TotalHeatExchanger extends Dialog {
    /**
     * The context is read through this reference once, in the constructor, into contextIs; every
     * later use goes through contextIs.
     */
    private WeakReference<Context> reference;
    InAllContent InAllContentIs;
    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    BootService.MyBinder m_Socket_HandlerService;
    /**
     * Initialised in the constructor with the binder and the shared content object, so it is ready
     * before any listener calls SendSocketMessage.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    ImageButton m_Btn_dialog_TotalHeatExchanger_close, m_ImgBtn_Open_totalheatexchanger;
    ImageView m_ImgView_OKClean;
    TextView m_TV_title_TotalHeatExchanger;
    LinearLayout m_Linear_clean_layout;
    RadioGroup m_radio_TotalHeatExchanger, m_radio_TotalHeatExchanger_mode;

    /**
     * Set when a matching reply arrives and when a send arms the timeout; the timeout runnable
     * compares the two.
     */
    Date curDate_GetMsg_TotalHeatExchanger, curDate_SendMsg_TotalHeatExchanger;
    /**
     * new Handler() binds to the Looper of the thread that constructs the dialog, so the timeout
     * runnable runs on that thread.
     */
    private Handler handler_SocketSend_TimeOut_TotalHeatExchanger = new Handler();
    //same instance must be used for posting and removing the timeout
    private final Runnable runnable_TimeOut_TotalHeatExchanger = Runnable_by_TotalHeatExchanger();
    /**
     * Null means not registered. onStart registers only while it is null, and onBackPressed resets
     * it so that a later onStart registers again.
     */
    private MyReceiver_TotalHeatExchange receiver_TotalHeatExchange;

    public Dialog_View_TotalHeatExchanger(@NonNull Context context, InAllContent.LOCATIONS_STR view_str,
                                          InAllContent inAllContent, BootService.MyBinder m_Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = inAllContent;
        contextIs = reference.get();
        view_strIs = view_str;
        CreatMain_Socket_Send.init(m_Socket_HandlerService, InAllContentIs);
        this.m_Socket_HandlerService = m_Socket_HandlerService;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_totalheatexchanger);

        m_ImgBtn_Open_totalheatexchanger = (ImageButton) findViewById(R.id.ImgBtn_Open_totalheatexchanger);
        m_Btn_dialog_TotalHeatExchanger_close = (ImageButton) findViewById(R.id.Btn_dialog_TotalHeatExchanger_close);
        m_Btn_dialog_TotalHeatExchanger_close.setOnClickListener(Btn_dialog_TotalHeatExchange_close());

        m_radio_TotalHeatExchanger = (RadioGroup) findViewById(R.id.radio_TotalHeatExchanger);
        m_radio_TotalHeatExchanger_mode = (RadioGroup) findViewById(R.id.radio_TotalHeatExchanger_mode);
        m_TV_title_TotalHeatExchanger = (TextView) findViewById(R.id.TV_title_TotalHeatExchanger);
        m_ImgView_OKClean = (ImageView) findViewById(R.id.ImgView_OKClean);
        m_Linear_clean_layout = (LinearLayout) findViewById(R.id.Linear_clean_layout);

        m_radio_TotalHeatExchanger.setOnCheckedChangeListener(fan_radioGroup_listener);
        m_radio_TotalHeatExchanger_mode.setOnCheckedChangeListener(fan_radioGroup_listener_mode);

        m_ImgView_OKClean.setOnClickListener(OKClean());
        m_ImgBtn_Open_totalheatexchanger.setOnClickListener(Open());

        String deviceFriendlyNameIs = view_strIs.description;
        m_TV_title_TotalHeatExchanger.setText(deviceFriendlyNameIs);

        try{
            // The situation-setting screen is recognised by its host context's simple class name.
            // On that screen, stored values replace live status, and no loading timeout is armed.
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//情境設定
                String deviceIDs = view_strIs.deviceIDs;
                // The device-ID and value lists are parallel, so the same index reads this
                // device's stored value.
                int tag_situationSet_Index = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceIDs);//第幾項
                if (tag_situationSet_Index != -1) {//上次情境設定過

                    // Rebuilds a status record in the three-field broadcast format
                    // "type|values|ids;". For example, a stored value V and ids "A" give "1|V|A;",
                    // which SetLayout checks like a live reply.
                    String situation_strIs =
                            "1" +
                            "|" +
                            //value
                            ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(tag_situationSet_Index) +
                            //Device_id
                            "|" +
                            deviceIDs +
                            ";";
                    SetLayout(situation_strIs);
                } else {
                    // With no stored value, the device's "close" tag template is sent instead.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "close");
                    if(tags_address.equals("")) {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String Data_whole_Send = tags_address + deviceIDs + ";";
                    //For Situation Setting (Make it shorter)
                    String sub_pre = tags_address.substring(2, tags_address.length());
                    String Data_one_Send = sub_pre.substring(0, sub_pre.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Data_whole_Send, "" + Data_one_Send);
                }
            } else {
                // For a group, the ids are comma-separated; the cached status is looked up by the
                // first id only.
                String devide_ID = view_strIs.deviceIDs.split(",")[0];                    //有群組-則只取第一個
                String status = m_Socket_HandlerService.GetUIMessage_ByDeviceID(devide_ID);
                SetLayout(status);
            }
        }catch (Exception e){

        }
    }
    @Override
    public void onBackPressed() {
        // Timeout cancellation and unregistering sit in separate try blocks, so a failure in one
        // still lets the other run.
        super.onBackPressed();
        try {
            // Cancelling the pending timeout stops the loading dialog from appearing after this
            // dialog has gone.
            handler_SocketSend_TimeOut_TotalHeatExchanger.removeCallbacks(runnable_TimeOut_TotalHeatExchanger);
        } catch (Exception e){}
        try {
            onTouchOutside();
            receiver_TotalHeatExchange = null;
        } catch (Exception e){}
    }

    @NonNull
    private View.OnClickListener Btn_dialog_TotalHeatExchange_close() {
        return new View.OnClickListener() {
            //關閉監視器(x)
            @Override
            public void onClick(View view) {
                try {
                    // Failures here are swallowed on their own, so the receiver is still
                    // unregistered and the dialog still dismissed.
                    InAllContentIs.Img_TypeSet_ByMain_Re();
                } catch (Exception e) {
                }

                try {
                    onTouchOutside();
                    dismiss();
                } catch (Exception e) {
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener Open() {
        return new View.OnClickListener() {  //開啟
            @Override
            public void onClick(View view) {
                try {
                    // The open button hides once pressed; the mode listener shows it again when
                    // the fourth mode is chosen.
                    m_ImgBtn_Open_totalheatexchanger.setVisibility(View.GONE);

                    String devide_ID = view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "open");
                    if(tags_address.equals("")) {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    // Same build as the close request in onCreate: the whole form is template plus
                    // ids plus ";", and the short form is the template trimmed by two leading
                    // characters and one trailing.
                    String Data_whole_Send = tags_address + devide_ID + ";";
                    //For Situation Setting (Make it shorter)
                    String sub_pre = tags_address.substring(2, tags_address.length());
                    String Data_one_Send = sub_pre.substring(0, sub_pre.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Data_whole_Send, "" + Data_one_Send);
                    //如果是情境設定，不顯示訊息
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_TotalHeatExchanger();
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener OKClean() {
        return new View.OnClickListener() {  //清潔
            @Override
            public void onClick(View view) {
                try {
                    // The clean prompt hides after one press and is not shown again by any code in
                    // this dialog.
                    m_Linear_clean_layout.setVisibility(View.GONE);//隱藏

                    String devide_ID = view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "clean");
                    if(tags_address.equals("")) {
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    //Batch-不含群組
                    String Data_whole_Send = tags_address.replace("?",""+0) + devide_ID + ";";
                    CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Data_whole_Send, ""+0 + "");
                    //如果是情境設定，不顯示訊息
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_TotalHeatExchanger();
                    }

                } catch (Exception e) { }
            }
        };
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the
     * catch covers repeated calls from close, back and outside touches.
     */
    protected void onTouchOutside() {
        if(receiver_TotalHeatExchange != null){try{
            contextIs.unregisterReceiver(receiver_TotalHeatExchange);
        }catch (Exception e){}
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touch is always true, so the result is simply super.onTouchEvent; the only extra effect
        // is unregistering on an outside touch.
        boolean touch = true;
        if (!isOutOfBounds(getContext(), event)) {
            // User did touch the dialog
            touch = true;
        } else {
            // User touched outside the dialog window
            onTouchOutside();
            touch = true;
        }
        return touch && super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the dialog window. With a decor width of 600 and a slop of
     * 16, x = 610 counts as inside and x = 620 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            //動態廣播註冊
            if (receiver_TotalHeatExchange == null) {
                receiver_TotalHeatExchange = new MyReceiver_TotalHeatExchange();
                IntentFilter filter_test = new IntentFilter();
                filter_test.addAction("android.intent.action.test");
                //註冊廣播
                contextIs.registerReceiver(receiver_TotalHeatExchange, filter_test, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) {
        }
    }

    public class MyReceiver_TotalHeatExchange extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                Bundle bundle = intent.getExtras();
                // The "Swe_sum" extra holds ";"-separated status records. A missing bundle or
                // extra is caught, or skipped by the null check.
                String str = bundle.getString("Swe_sum");
                Log.e("e","Dialog_View_TotalHeatExchange 收到的指令:" + str);
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {//如果是情境設定跳出
                    return;
                }
                if (str != null) {
                    // Each record gets its ";" back and is kept only if it has exactly three "|"
                    // fields. For "1|a,b,c,d|A,B;9|x;" the first record passes and matches a
                    // dialog whose first id is A or B; the second has two fields and is skipped.
                    String[] getVlaue_arr = str.split(";");
                    int total_len = getVlaue_arr.length;

                    for (int i = 0; i < total_len; i++) {
                        String sub_getVlaue_str = getVlaue_arr[i] + ";";
                        int space_Value = sub_getVlaue_str.split("\\|").length;
                        if (space_Value == 3) {//類型:裝置ID
                            String tags_address_type = view_strIs.deviceIDs.split(",")[0];
                            // The first id is compared exactly against each comma-separated id in
                            // field 2.
                            int done_devide = Arrays.asList(sub_getVlaue_str.replace(";", "").split("\\|")[2].split(",")).indexOf(tags_address_type);

                            if (done_devide != -1) {//有此裝置ID
                                // The time is stamped before SetLayout, so a pending timeout sees
                                // the reply even if SetLayout later rejects its contents.
                                curDate_GetMsg_TotalHeatExchanger = new Date(System.currentTimeMillis());
                                SetLayout(sub_getVlaue_str);
                            }
                        }
                    }
                }
            }catch (Exception e){
            }
        }//onReceive
    }

    private void TimeCheck_LoadDialogShow_TotalHeatExchanger() {
        try {
            // The send time is stamped when the timer is armed; the runnable measures it against
            // the last reply time.
            curDate_SendMsg_TotalHeatExchanger = new Date(System.currentTimeMillis());
            // Posting the same runnable again after removing it restarts the 5.5 s window on every
            // send instead of stacking several timeouts.
            handler_SocketSend_TimeOut_TotalHeatExchanger.removeCallbacks(runnable_TimeOut_TotalHeatExchanger);
            handler_SocketSend_TimeOut_TotalHeatExchanger.postDelayed(runnable_TimeOut_TotalHeatExchanger, 5500);
        } catch (Exception e) {
        }
    }

    @NonNull
    private Runnable Runnable_by_TotalHeatExchanger() {
        return new Runnable() {
            public void run() {
                try {
                    // A null reply time means no matching record has arrived since the dialog was
                    // created, so the loading dialog is shown.
                    if (curDate_GetMsg_TotalHeatExchanger != null) {
                        // Send time minus last receive time. For example, a send at 10,000 ms with
                        // the last reply at 3,000 ms gives 7,000, meaning no reply since the send,
                        // and shows the loading dialog. A reply at 10,400 gives -400, which shows
                        // nothing.
                        long diff =
                                curDate_SendMsg_TotalHeatExchanger.getTime() -
                                        curDate_GetMsg_TotalHeatExchanger.getTime();//时间差的毫秒数

                        if (diff > 0) {//發送後未收到回覆
                            // The loading dialog is shown only while this dialog is still on
                            // screen.
                            if (Dialog_View_TotalHeatExchanger.this.isShowing()) {//Dialog正在顯示
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } else {//沒反應(沒有收到資料)
                        if (Dialog_View_TotalHeatExchanger.this.isShowing()) {//Dialog正在顯示
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    public void SetLayout(String str_III) {
        String str = str_III.replace(";", "");

        try {
            // Any call, even one whose record is rejected below, first closes the shared loading
            // dialog.
            if (InAllContentIs.ViewShowDialog_Lodging != null) {//等待圖
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {//Dialog正在顯示
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        } catch (Exception e) {
        }

        try {
            // An empty record has nothing to check.
            if (str.equals("")) {//避免"null"
                return;
            }

            boolean isEquals_ID_State = false;
            // The same id match as the receiver, repeated here because onCreate calls this method
            // directly with cached or stored records.
            for (int n = 0; n < str.split("\\|")[2].split(",").length; n++) {
                if (str.split("\\|")[2].split(",")[n].equals(view_strIs.deviceIDs.split(",")[0])) {//取得的裝置ID 和 要顯示Layout的裝置ID是否一樣
                    isEquals_ID_State = true;
                    break;
                }
            }

            if (isEquals_ID_State) {//一樣
            } else {
                return;
            }
            //離線
            if (str.split("\\|")[1].equals("Error")) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
                return;
            }
            //参数不够
            if (str.split("\\|")[1].split(",").length != 4) {
                ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
                return;
            }
        } catch (Exception e) {
        }

        // This block is also reached when the checks above threw. A record with exactly two fields
        // fails at the id lookup but still has its values parsed here; a record with fewer fields
        // makes the [1] index throw, and that also ends in the toast.
        try {
            // Each of the four values must be a number. A failed parse shows out_of_range together
            // with the whole stripped string.
            for (String num : str.split("\\|")[1].split(",")) Float.parseFloat(num);
        } catch (Exception e) {
            ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range) + str);
        }
    }

    /**
     * Fan-speed radio handler. While the fourth mode is selected, it clears every speed choice and
     * sends nothing.
     */
    RadioGroup.OnCheckedChangeListener fan_radioGroup_listener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                if (m_radio_TotalHeatExchanger_mode.getCheckedRadioButtonId() == R.id.radio4_TotalHeatExchanger_mode) {/*四个子控件中的第四个*/
                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio1_TotalHeatExchanger)).setChecked(false);
                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio2_TotalHeatExchanger)).setChecked(false);
                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio3_TotalHeatExchanger)).setChecked(false);
                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio4_TotalHeatExchanger)).setChecked(false);
                    String devide_ID = view_strIs.deviceIDs;
                    return;
                }

                String devide_ID = view_strIs.deviceIDs;

                String value="-1";
                // Buttons map to device values out of order: radio1→"2", radio2→"3", radio3→"1",
                // radio4→"0". With none checked, "-1" is substituted as it is.
                switch(m_radio_TotalHeatExchanger.getCheckedRadioButtonId()) {
                    case R.id.radio1_TotalHeatExchanger:
                        value = "2";
                        break;
                    case R.id.radio2_TotalHeatExchanger:
                        value = "3";
                        break;
                    case R.id.radio3_TotalHeatExchanger:
                        value = "1";
                        break;
                    case R.id.radio4_TotalHeatExchanger:
                        value = "0";
                        break;
                }

                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "fanSpeed"/*String Name_getTags*/);
                if(tags_address.equals("")) {
                    ToastUtil.toast(contextIs,"tags_address = null");
                    return;
                }
                //Batch-不含群組
                String tags_value = tags_address.replace("?",""+value);
                String Data_whole_Send = tags_value + devide_ID + ";";
                // The short form is trimmed like the others: two leading characters and one
                // trailing character removed.
                String sub_pre = tags_value.substring(2, tags_value.length());
                String Data_one_Send = sub_pre.substring(0, sub_pre.length() - 1);
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Data_whole_Send, ""+Data_one_Send + "");
                //如果是情境設定，不顯示訊息
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    TimeCheck_LoadDialogShow_TotalHeatExchanger();
                }

            } catch (Exception e){ }
        }
    };

    /**
     * Mode radio handler. Choosing the fourth mode shows the open button again and clears the
     * speed choices, then still sends a mode value.
     */
    RadioGroup.OnCheckedChangeListener fan_radioGroup_listener_mode = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                if (m_radio_TotalHeatExchanger_mode.getCheckedRadioButtonId() == R.id.radio4_TotalHeatExchanger_mode) {/*点击第四个*/
                    //檢查開關，跳出對話(檢查有無開關)
                    m_ImgBtn_Open_totalheatexchanger.setVisibility(View.VISIBLE);

                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio1_TotalHeatExchanger)).setChecked(false);
                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio2_TotalHeatExchanger)).setChecked(false);
                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio3_TotalHeatExchanger)).setChecked(false);
                    ((RadioButton)m_radio_TotalHeatExchanger.findViewById(R.id.radio4_TotalHeatExchanger)).setChecked(false);
                }

                String devide_ID = view_strIs.deviceIDs;
                String value="-1";
                // Mode values map as radio1→"3", radio2→"2", and both radio3 and radio4→"1"; with
                // none checked, "-1" is sent.
                switch(m_radio_TotalHeatExchanger_mode.getCheckedRadioButtonId()) {
                    case R.id.radio1_TotalHeatExchanger_mode:
                        value = "3";
                        break;
                    case R.id.radio2_TotalHeatExchanger_mode:
                        value = "2";
                        break;
                    case R.id.radio3_TotalHeatExchanger_mode:
                        value = "1";
                        break;
                    case R.id.radio4_TotalHeatExchanger_mode:
                        value = "1";
                        break;
                }

                String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs, "mode"/*String Name_getTags*/);
                if(tags_address.equals("")) {
                    ToastUtil.toast(contextIs,"tags_address = null");
                    return;
                }
                //Batch-不含群組
                String tags_value = tags_address.replace("?",""+value);
                String Data_whole_Send = tags_value + devide_ID + ";";
                // The short form is trimmed as in the fan-speed handler, and the loading timeout
                // is armed below except on the situation-setting screen.
                String sub_pre = tags_value.substring(2, tags_value.length());
                String Data_one_Send = sub_pre.substring(0, sub_pre.length() - 1);
                CreatMain_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, Data_whole_Send, ""+Data_one_Send + "");
                //如果是情境設定，不顯示訊息
                if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    TimeCheck_LoadDialogShow_TotalHeatExchanger();
                }

            } catch (Exception e){ }
        }
    };

}
