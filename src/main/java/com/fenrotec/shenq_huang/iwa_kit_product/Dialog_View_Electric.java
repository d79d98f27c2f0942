/*
 * Shows one device's five electric readings in a dialog and keeps them current. On create it sets
 * the title and seeds the readings. When the owning context is TypeTag_SituationSet3 the seed is
 * that screen's stored value; otherwise it is the binder's last UI message for the first device
 * ID. While started, a broadcast receiver picks out the messages that name this device and passes
 * each one to SetLayout. SetLayout dismisses the shared loading dialog, checks the message and
 * writes the values. The receiver is unregistered on back press, on a touch outside the window and
 * by the close button.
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
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Electric  extends Dialog {
    InAllContent InAllContentIs;
    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    ImageButton m_Btn_dialog_electric_close;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    // Broadcast
    private MyReceiver_Electric receiver_Electric;
    /**
     * These views take positions 0 to 4 of the comma-separated value field, in the order they are
     * listed here.
     */
    TextView m_TV_title_electric,m_TV_e_val,m_TV_p_val,m_TV_max_val,m_TV_tp_val,m_TV_all_e_val;
    BootService.MyBinder m_Socket_HandlerService;
    // 依據廣播來 變更畫面
    Date curDate_SendMsg_Electric;
    Date curDate_GetMsg_Electric;
    private Handler handler_SocketSend_TimeOut_Electric = new Handler();

    private WeakReference<Context> reference;
    public Dialog_View_Electric(@NonNull Context context,
                                InAllContent.LOCATIONS_STR view_strIstemp,
                                InAllContent InAllContentIstemp,
                                BootService.MyBinder m_Socket_HandlerService1) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs = InAllContentIstemp;
        contextIs = reference.get();
        view_strIs = view_strIstemp;
        CreatMain_Socket_Send.init(m_Socket_HandlerService1,InAllContentIs);
        m_Socket_HandlerService = m_Socket_HandlerService1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.dialog_electric);
        m_Btn_dialog_electric_close = super.findViewById(R.id.Btn_dialog_electric_close);
        m_Btn_dialog_electric_close.setOnClickListener(new Btn_dialog_electric_close());
        m_TV_title_electric = super.findViewById(R.id.TV_title_electric);

        m_TV_e_val = super.findViewById(R.id.TV_e_val);
        m_TV_p_val = super.findViewById(R.id.TV_p_val);
        m_TV_max_val = super.findViewById(R.id.TV_max_val);
        m_TV_tp_val = super.findViewById(R.id.TV_tp_val);
        m_TV_all_e_val = super.findViewById(R.id.TV_all_e_val);


        // 設定標題
        String device_description = view_strIs.description;
        m_TV_title_electric.setText(device_description);

        try {
            // 判斷是否來自情境設定,如果是的話,就要設定原始值回來
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                String dID_temp = view_strIs.deviceIDs;
                int temp_pos = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(dID_temp);
                if(temp_pos!=-1){
                    String UI_Message_data = "1|"+((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(temp_pos)+"|"+dID_temp+";";
                    SetLayout(UI_Message_data);
                }
            }else{
                // Only the first ID of a comma list is used for the lookup. Any exception in this
                // block is swallowed, and the dialog then opens with whatever the layout shows.
                String temp_dID = view_strIs.deviceIDs.split(",")[0];
                String  MsgContent =    m_Socket_HandlerService.GetUIMessage_ByDeviceID(temp_dID);
                SetLayout(MsgContent);
            }
        }catch (Exception e){

        }
    }
    /**
     * 按返回键后触发的方法
     */
    @Override
    public void onBackPressed() {
        // Unregisters first and clears the field, so the next onStart registers a new receiver
        // instead of skipping registration.
        onTouchOutside();
        receiver_Electric = null;
        super.onBackPressed();
    }
    /**
     * 点击对话框外部后触发的方法
     */
    protected void onTouchOutside() {
        // This leaves the field set. A second unregister of the same receiver throws, and the
        // empty catch absorbs that.
        if (receiver_Electric != null){
            try {
                contextIs.unregisterReceiver(receiver_Electric);
            }catch (Exception e){
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are relative to the dialog window, so a negative value or one beyond
        // the decor view's size means the touch landed outside it.
        if (isOutOfBounds(this.getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }
    /**
     * 判斷觸控點是否在对话框外部
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop adds a margin on every side. With slop 16 and a decor width of 300, x = 310
        // still counts as inside and x = 320 counts as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
    class Btn_dialog_electric_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The main screen's image refresh runs before the receiver is released and the
                // dialog dismissed. A failure in that refresh does not stop the dialog from
                // closing.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception s){
            }
            try {
                onTouchOutside();
                dismiss();
            }catch (Exception s){
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Broadcast
            if(receiver_Electric == null){
                receiver_Electric = new MyReceiver_Electric();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Electric,filter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception s){
        }
    }

    public void  SetLayout(String MsgSocket) {
        // Expected shape after semicolons are removed: "status|v0,v1,v2,v3,v4|id1,id2". For
        // example, "1|12,34,56,78,90|A1,B2;" becomes "1|12,34,56,78,90|A1,B2" and splits into
        // three fields.
        String Message = MsgSocket.replace(";","");
        // 收到資料後,判斷信息,判斷後,成功即解除Loading
        try{

            // The loading dialog is dismissed on every call, before any check, so even an empty or
            // foreign message clears it.
            if(InAllContentIs.ViewShowDialog_Lodging!=null){
                if(InAllContentIs.ViewShowDialog_Lodging.isShowing()){
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }

        }catch (Exception s){

        }
        // 如果收到的值為空,就先不顯示,等待下一次
        try {

            if(Message.equals("")){
                return;
            }

            //判斷是不是這個Dialog的ID,不是,就不處理
            boolean IsMe_DeviceID = false;
            // Only this dialog's first ID is compared, and it is checked against every ID in the
            // message's third field.
            String dem = view_strIs.deviceIDs.split(",")[0];
            for (int i = 0; i < Message.split("\\|")[2].split(",").length; i++) {
                if(Message.split("\\|")[2].split(",")[i].equals(dem)){
                    IsMe_DeviceID = true;
                }
            }

            if(!IsMe_DeviceID){
                return;
            }



            if(Message.split("\\|")[1].equals("Error")){
                Toast.makeText(contextIs,R.string.msg_device_error,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // A value field that is neither "Error" nor exactly five comma-separated values gets a
            // generic error toast and changes nothing.
            if(Message.split("\\|")[1].split(",").length!=5){
                Toast.makeText(contextIs,R.string.msg_error,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (Exception er){
        }
        try {
            // A "-1" in any position keeps that view's current text. For example, "5,-1,7,8,9"
            // updates every view except the second.
            if(!Message.split("\\|")[1].split(",")[0].equals("-1")){
                m_TV_e_val.setText(""+Message.split("\\|")[1].split(",")[0]);
            }
            if(!Message.split("\\|")[1].split(",")[1].equals("-1")){
                m_TV_p_val.setText(""+Message.split("\\|")[1].split(",")[1]);
            }
            if(!Message.split("\\|")[1].split(",")[2].equals("-1")){
                m_TV_max_val.setText(""+Message.split("\\|")[1].split(",")[2]);
            }
            if(!Message.split("\\|")[1].split(",")[3].equals("-1")){
                m_TV_tp_val.setText(""+Message.split("\\|")[1].split(",")[3]);
            }
            if(!Message.split("\\|")[1].split(",")[4].equals("-1")){
                m_TV_all_e_val.setText(""+Message.split("\\|")[1].split(",")[4]);
            }
        }catch (Exception er){
            // If fewer than three fields or five values are present, the index error lands here
            // and the raw message is shown after the out-of-range text.
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+(Message));
        }
    }
    public class MyReceiver_Electric extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                //得到發送的廣播消息
                String Swe_sum = intent.getExtras().getString("Swe_sum");
                //解析并且显示
                Log.e("e", "Dialog_View_Electric  收到的指令:" + Swe_sum);
                // 如果是情境控制設定 控制的DIALOG 就不處理廣播
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    return;
                }

                // A broadcast may carry several messages joined by ";". Each piece gets its ";"
                // back so it has the same shape as a single message.
                String[] Swe_sumary = Swe_sum.split(";");
                for (int i = 0; i < Swe_sumary.length; i++) {
                    // | 符合 用來更改開關狀態
                    Swe_sum = Swe_sumary[i]+";";
                    if(Swe_sum.split("\\|").length==3){
                        String temp_dem = view_strIs.deviceIDs.split(",")[0];
                        // Wrapping both sides in commas makes the match whole-ID only. ",A1,B2,"
                        // contains ",A1," but not ",A,".
                        if(("," + Swe_sum.replace(";", "").split("\\|")[2] + ",").indexOf("," + temp_dem + ",") != -1){
                            curDate_GetMsg_Electric = new Date(System.currentTimeMillis());
                            SetLayout(Swe_sum);
                        }
                    }
                }

            }catch (Exception s){

            }
        }
    }

}
