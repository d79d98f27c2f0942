/*
 * Shows a dialog for one heat-pump device that fills itself from a status record and then listens
 * for live records. The constructor keeps the caller's context, location entry and service binder.
 * onCreate wires the views and loads the first record into SetLayout, taking it either from the
 * situation-set screen's stored values or from the binder's cached message. onStart registers a
 * broadcast receiver that splits incoming records and passes those naming this device to
 * SetLayout, which checks the device ID and the value count. Closing, back or an outside touch
 * unregisters the receiver, and a timer pair can show the shared loading dialog when replies lag.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class Dialog_View_HeatPump  extends Dialog {
    Context contextIs;
    InAllContent InAllContentIs;
    InAllContent.LOCATIONS_STR view_strIs;
    /**
     * Initialised in the constructor with the same binder and InAllContent, before onCreate runs.
     */
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    BootService.MyBinder m_Socket_HandlerService;

    public Dialog_View_HeatPump(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent MainUIIs, BootService.MyBinder Socket_HandlerService) {
        super(context, R.style.Dialog_All);
        InAllContentIs = MainUIIs;
        contextIs = context;
        view_strIs = view_str;

        CreatMain_Socket_Send.init(Socket_HandlerService, InAllContentIs);

        m_Socket_HandlerService = Socket_HandlerService;
    }


    TextView m_TV_title_heatpump, m_textView_heatpump_SeekbarVal;
    ImageButton m_Btn_dialog_heatpump_close;

    RadioGroup m_radio_heatpump;
    SeekHeatPump m_seek_heatpump;

    CheckBox m_CheckBox_heatpump_1, m_CheckBox_heatpump_2, m_CheckBox_heatpump_3, m_CheckBox_heatpump_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_heatpump);

        m_TV_title_heatpump = (TextView) findViewById(R.id.TV_title_heatpump);
        m_textView_heatpump_SeekbarVal = (TextView) findViewById(R.id.textView_heatpump_SeekbarVal);
        m_Btn_dialog_heatpump_close = (ImageButton) findViewById(R.id.Btn_dialog_heatpump_close);
        m_Btn_dialog_heatpump_close.setOnClickListener(new Btn_dialog_HeatPump_close());


        m_radio_heatpump = (RadioGroup) findViewById(R.id.radio_heatpump);

        // Each setChecked goes through the group, which keeps one button checked, so after these
        // three calls radio3 is the checked one.
        RadioButton radioButton1_heatpump = (RadioButton) m_radio_heatpump.findViewById(R.id.radio1_heatpump);
        radioButton1_heatpump.setChecked(true);
        RadioButton radioButton2_heatpump = (RadioButton) m_radio_heatpump.findViewById(R.id.radio2_heatpump);
        radioButton2_heatpump.setChecked(true);
        RadioButton radioButton3_heatpump = (RadioButton) m_radio_heatpump.findViewById(R.id.radio3_heatpump);
        radioButton3_heatpump.setChecked(true);

        // Registered only after the initial setChecked calls, so those calls don't reach
        // heatpump_listener.
        m_radio_heatpump.setOnCheckedChangeListener(heatpump_listener);

        m_seek_heatpump = (SeekHeatPump) findViewById(R.id.seek_heatpump);
        m_seek_heatpump.SetInit(m_textView_heatpump_SeekbarVal);
        m_seek_heatpump.setOnTouchListener(new seek_heatpump_touch_listener());


        m_TV_title_heatpump.setText(view_strIs.description);    //標題

        m_CheckBox_heatpump_1 = (CheckBox) findViewById(R.id.CheckBox_heatpump_1);
        m_CheckBox_heatpump_2 = (CheckBox) findViewById(R.id.CheckBox_heatpump_2);
        m_CheckBox_heatpump_3 = (CheckBox) findViewById(R.id.CheckBox_heatpump_3);
        m_CheckBox_heatpump_4 = (CheckBox) findViewById(R.id.CheckBox_heatpump_4);

        m_CheckBox_heatpump_1.setOnCheckedChangeListener(new checkbox_HeatPump_OnClick());
        m_CheckBox_heatpump_2.setOnCheckedChangeListener(new checkbox_HeatPump_OnClick());
        m_CheckBox_heatpump_3.setOnCheckedChangeListener(new checkbox_HeatPump_OnClick());
        m_CheckBox_heatpump_4.setOnCheckedChangeListener(new checkbox_HeatPump_OnClick());


        //↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓有無從SituationSet進入↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
        try {
            // The caller is recognised by the simple class name of the context.
            // TypeTag_SituationSet3 keeps parallel lists of device IDs and stored values, looked
            // up here by this dialog's full deviceIDs string.
            if( contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3") )  //SituationSet Enter
            {
                String send_msg = view_strIs.deviceIDs;
                int temp_deviceID_inedx = ((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(send_msg);

                if( temp_deviceID_inedx != -1 )
                {
                    // Builds a record in the same 'type|values|IDs;' shape the broadcasts use,
                    // with the stored value string as the middle field, so SetLayout can parse it.
                    // An ID absent from the list loads nothing.
                    String _Swe_sum_LDO = "1|"+((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(temp_deviceID_inedx)+"|"+send_msg+";";
                    SetLayout( _Swe_sum_LDO );
                }
            }
            else    //MainUI Enter
            {
                String send_msg = view_strIs.deviceIDs;
                // Otherwise the binder supplies the last message it holds for these IDs.
                String _Swe_sum7 = m_Socket_HandlerService.GetUIMessage_ByDeviceID(send_msg);
                SetLayout( _Swe_sum7 );
            }
        } catch (Exception e) { }
        //↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑有無從SituationSet進入↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑

    }


    /*按鍵監聽返回*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The timeout runnable is removed so it can't show the loading dialog after this dialog is
        // gone.
        try {   handler_SocketSend_TimeOut_HeatPump.removeCallbacks(runnable_TimeOut_HeatPump); } catch (Exception e) {  }

        onTouchOutside();
        // Cleared after unregistering so that onStart registers a new receiver if the dialog is
        // shown again.
        receiver_HeatPump = null;

    }


    /*點擊外部返回*/
    protected void onTouchOutside() {
        // Unregistering a receiver that is not registered throws, which the catch absorbs. The
        // field is left as it is.
        if (receiver_HeatPump != null) {
            try {   contextIs.unregisterReceiver(receiver_HeatPump) ;}  catch (Exception ex){}
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to the dialog window, so points left of or above it are
        // negative.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The window touch slop widens the bounds, so a touch within a few pixels of the edge
        // still counts as inside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    @Override
    protected void onStart(){
        super.onStart();

        /*廣播*/
        try {
            // The null check keeps one registration per receiver object. Only broadcasts with the
            // test action, from a sender holding BootService.BROADCAST_PERMISSION, are delivered.
            if ( receiver_HeatPump == null )
            {
                receiver_HeatPump = new MyReceiver_HeatPump();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_HeatPump, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e) { }

    }
    private MyReceiver_HeatPump receiver_HeatPump;

    private Handler handler_SocketSend_TimeOut_HeatPump = new Handler();
    private final Runnable runnable_TimeOut_HeatPump = Runnable_by_HeatPump();
    Date curDate_SendMsg_HeatPump, curDate_GetMsg_HeatPump;
    /**
     * Marks a send time and restarts the 5.5 s timeout, so only the last call's schedule stays
     * pending.
     */
    private void TimeCheck_LoadDialogShow_HeatPump()    //排程時間檢查
    {
        try {
            curDate_SendMsg_HeatPump = new Date(System.currentTimeMillis());	//取得目前時間
            handler_SocketSend_TimeOut_HeatPump.removeCallbacks(runnable_TimeOut_HeatPump);	    //停掉原本的排程
            handler_SocketSend_TimeOut_HeatPump.postDelayed(runnable_TimeOut_HeatPump, 5500);	//重設新的排程
        } catch (Exception e) {}
    }
    @NonNull
    private Runnable Runnable_by_HeatPump() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if ( curDate_GetMsg_HeatPump != null )
                    {
                        // Integer division truncates. A send at 10.0 s after a reply at 4.0 s
                        // gives 6 and shows the loading dialog, while a gap of 4.9 s gives 4 and
                        // shows nothing.
                        long diff_second = (curDate_SendMsg_HeatPump.getTime() - curDate_GetMsg_HeatPump.getTime()) / 1000;	// 取得秒單位時間差
                        if( diff_second >= 5 ){ if (isShowing()) { InAllContentIs.LoadDialogShow(); } }
                    }
                    else    //連第1次送和收都沒有完成
                    {
                        // No reply has been recorded yet, so the loading dialog is shown whenever
                        // the timeout fires while this dialog is visible.
                        if (isShowing()) { InAllContentIs.LoadDialogShow(); }
                    }
                } catch (Exception e) {}
            }
        };
    }


    public void SetLayout(String str) {
        //msg_type = Swe_sum
        String t2 = str.replace(";", "");

        // The loading dialog is dismissed first, for every record, including empty or rejected
        // ones.
        try {   if( InAllContentIs.ViewShowDialog_Lodging != null) { if( InAllContentIs.ViewShowDialog_Lodging.isShowing() ){ InAllContentIs.ViewShowDialog_Lodging.dismiss(); } } } catch (Exception e) { }

        try {
            if ( t2.equals("") ) { return; }


            ////////解析得到回應的底下的深層過濾器(deviceName)是否符合View上的主控器(rec_deviceID)////////
            boolean is_pass;
            is_pass = false;
            // Once ';' is removed, the record is 'type|values|IDs'. A record with fewer fields
            // throws here, and the catch drops it silently.
            String temp_deviceID[] = t2.split("\\|")[2].split(",");
            // Only the first ID of the view's deviceIDs must equal one of the record's IDs
            // exactly. For example, 'D1' passes for '1|a,b,c,d,e,f,g|D1,D2'.
            for(int index=0; index<temp_deviceID.length; index++)
            { if( temp_deviceID[index].equals(view_strIs.deviceIDs.split(",")[0]) ) { is_pass = true; break; } }
            if( is_pass == false ) { return; }

            String split_str2[] = t2.split("\\|")[1].split(",");	//解析得到的回應資料是幾個指令(同key)
            // This check must stay before the count check, since 'Error' splits into one value and
            // would otherwise raise the generic message.
            if( t2.split("\\|")[1].equals("Error") ) { Toast.makeText(contextIs, R.string.msg_device_error, Toast.LENGTH_SHORT).show(); return; }

            // A record such as '1|a,b,c,d,e,f,g|D1' has seven values and passes without a toast.
            if( split_str2.length != 7 ) { Toast.makeText(contextIs, R.string.msg_error, Toast.LENGTH_SHORT).show(); return; }     //防呆，如果每次回來指令數量不是7個

        } catch (Exception e) { }
    }


    /**
     * Shows the seek arc's value on each touch event. A touch listener runs before the view's own
     * onTouchEvent, so the text reflects the value before this event is applied. Returning false
     * lets SeekHeatPump still handle the event.
     */
    class seek_heatpump_touch_listener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // 1: get value
            float x = m_seek_heatpump.getSeekArcVal();

            // 2: put to textView
            m_textView_heatpump_SeekbarVal.setText(""+x);

            // 3: action
            try { int action = event.getAction();
                switch (action) { case MotionEvent.ACTION_DOWN: break; case MotionEvent.ACTION_UP: break; }
            } catch (Exception e) { e.printStackTrace(); }

            return false;
        }
    }

    private RadioGroup.OnCheckedChangeListener heatpump_listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checked) {
            switch (checked) {
                case R.id.radio1_heatpump: {
                    break;
                }
                case R.id.radio2_heatpump: {
                    break;
                }
                case R.id.radio3_heatpump: {
                    break;
                }
            }
        }
    };



    class Btn_dialog_HeatPump_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //關閉dialog，1.手動轉換回來(通知Main選回來頁面圖示顯示效果)
            //關閉dialog，2.dialog底圖(點選四周取消)

            try {
                // Separate try blocks let the dialog still close if restoring the main screen's
                // icon fails.
                InAllContentIs.Img_TypeSet_ByMain_Re();  //Main選圖示(回歸，效果消失)
            } catch (Exception e) { }

            try {
                // The receiver is unregistered here because dismiss alone leaves it registered.
                onTouchOutside();
                dismiss();
            } catch (Exception e) { }


        }
    }


    class checkbox_HeatPump_OnClick implements CheckBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }
    }



    public class MyReceiver_HeatPump extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The whole payload is under the 'Swe_sum' extra and may hold several
                // ';'-terminated records. A missing extra throws, and the exception is swallowed.
                String msg_type = intent.getExtras().getString("Swe_sum");

                Log.e("e", "Dialog_View_HeatPump  收到的指令:"+msg_type);

                // A dialog opened from the situation-set screen shows only its stored values and
                // ignores live updates.
                if( contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3") )  //SituationSet Enter
                { return; }


                String msg_str[] = msg_type.split(";");
                for(int index=0; index<msg_str.length; index++ )
                {
                    // The ';' removed by split is restored because SetLayout receives whole
                    // records. Records without exactly three '|' fields are skipped.
                    String _SrcData = msg_str[index]+";";


                    //↓↓↓↓深層過濾器，此處只會回應，相對應戶戶別↓↓↓↓
                    if( _SrcData.split("\\|").length != 3 ) {continue;}

                    String temp_deviceID = view_strIs.deviceIDs.split(",")[0];
                    // This is an exact match on one comma-separated ID, like the comparison
                    // in SetLayout, which filters again.
                    int temp_int = ("," + _SrcData.replace(";", "").split("\\|")[2] + ",").indexOf("," + temp_deviceID + ",");

                    if( temp_int != -1 )   {


                        // The receive time is recorded before SetLayout, so the timeout runnable
                        // compares its send time against the latest matching reply.
                        curDate_GetMsg_HeatPump = new Date(System.currentTimeMillis());
                        SetLayout( _SrcData  );

                    }
                }

            } catch (Exception e) { }

        }
    }


}
