/*
 * Shows one device's analog reading, a value and its unit, in a titled dialog and keeps it current
 * from socket replies. onCreate sizes the layout and fills in the reading from one of two sources:
 * a value list held by a TypeTag_SituationSet3 host, or the binder's cached message. In the second
 * case it also sends a status request and starts a 5.5 second check that raises the shared loading
 * dialog if no fresh reply has come. onStart registers MyReceiver_AI, which picks out reply
 * segments naming the dialog's first device ID, stamps the reply time and passes them to
 * SetLayout. Back, outside touches and the close button unregister that receiver.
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
import java.util.Arrays;
import java.util.Date;

public class Dialog_View_AI extends Dialog {
    Context contextIs;//主视图的context
    InAllContent.LOCATIONS_STR view_strIs;//主视图的view_str
    ImageButton m_Btn_dialog_ai_close;
    TextView m_TV_title_ai;
    TextView m_unit_by_ai;
    TextView m_TV_ai_val;
    InAllContent InAllContentIs;
    private MyReceiver_AI receiver_AI;
    /**
     * curDate_SendMsg_AI is set when the timeout check is started and curDate_GetMsg_AI on each
     * matching broadcast; the timeout runnable compares the two.
     */
    Date curDate_SendMsg_AI,curDate_GetMsg_AI;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    private Handler handler_SocketSend_TimeOut_AI = new Handler();
    /**
     * Built once per dialog so that the same instance can be removed from the handler and posted
     * again when the timer restarts.
     */
    private final Runnable runnable_TimeOut_AI = Runnable_by_AI();
    private WeakReference<Context> reference;
    BootService.MyBinder m_Socket_HandlerService;

    public Dialog_View_AI(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent inAllContent, BootService.MyBinder socket_handlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs = inAllContent;
        contextIs=reference.get();
        view_strIs=view_str;
        // The sender is given the binder and shared state here, before onCreate can send through
        // it.
        CreatMain_Socket_Send.init(socket_handlerService,InAllContentIs);
        m_Socket_HandlerService=socket_handlerService;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ai);
        // The host context is cast to Activity, so this dialog must be created with an Activity
        // context. The outer box is 350/768 of the display width with a 350:176 aspect, so a 1536
        // px wide display gives 700 x 352.
        Display d = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout OutLayout=  findViewById(R.id.OutLayout_by_ai);
        int Layout_width = OutLayout.getLayoutParams().width=350*d.getWidth()/768;
        OutLayout.getLayoutParams().height = Layout_width*176/350;

        m_unit_by_ai= findViewById(R.id.unit_by_ai);
        m_Btn_dialog_ai_close= findViewById(R.id.Btn_dialog_ai_close);
        m_Btn_dialog_ai_close.setOnClickListener(new Btn_dialog_ai_close());
        m_TV_title_ai= findViewById(R.id.TV_title_ai);

        String description = view_strIs.description;
        m_TV_title_ai.setText(description);
        m_TV_ai_val= findViewById(R.id.TV_ai_val);
        m_TV_ai_val.getPaint().setFakeBoldText(true);
        try {
            // In scene-setting mode the value comes from the host's two parallel lists. The index
            // of this dialog's deviceIDs string in the ID list picks the value, which is wrapped
            // as "1|value|ids;" so SetLayout parses it like a socket reply. No request is sent,
            // and nothing is shown when the ID is absent.
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                String view_str_deviceID=view_strIs.deviceIDs;
                int Index=((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(view_str_deviceID);
                if(Index!=-1){
                    String input= "1|"+((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(Index)+"|"+view_str_deviceID+";";
                    SetLayout(input);
                }
            }else{
                String open = view_strIs.deviceIDs;//open是设备的deviceID
                // Only the first of the comma-separated IDs is queried and requested, so "D7,D8"
                // uses D7.
                String open2 =open.split(",")[0];
                String deviceID=open2;
                String Current_TagVal = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID);
                SetLayout(Current_TagVal);//UI显示第一个设备的当前数值
                String Device_Tag_Status=m_Socket_HandlerService.getDevice_tags(view_strIs,"status");
                // An empty status tag means no request can be built, so the method stops after the
                // toast and no timer is started.
                if(Device_Tag_Status.equals("")){
                    ToastUtil.toast(contextIs,"tags_address = null");
                    return;
                }
                // The request is the status tag text followed by the device ID and a ';'
                // terminator.
                String SunMsg = (Device_Tag_Status+deviceID+";");
                String status=""+"";
                CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,SunMsg,status);
                if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    TimeCheck_LoadDialogShow_AI();
                }
            }
        }catch (Exception ex){}


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try{
            // Cancelling the pending check first keeps the loading dialog from appearing after
            // this dialog has gone. Clearing receiver_AI afterwards lets the next onStart register
            // a new receiver.
            handler_SocketSend_TimeOut_AI.removeCallbacks(runnable_TimeOut_AI);
        }catch (Exception ex){}
        onTouchOutside();
        receiver_AI = null;
    }

    //点击对话框意外空白处的处理事件
    protected void onTouchOutside() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That exception is swallowed here, so repeated calls from touches, back and
        // close do not crash.
        if(receiver_AI!=null){
            try{
                contextIs.unregisterReceiver(receiver_AI);
            }catch (Exception ex){}
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no content view consumed reach here. Coordinates are window-relative,
        // so points beyond the decor view plus the slop count as outside: with a 16 px slop and a
        // 700 px width, any x above 716 or below -16 qualifies.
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
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            // Registration is skipped while a receiver is still held, so repeated onStart calls do
            // not register twice. The broadcast permission restricts which senders can reach the
            // receiver.
            if(receiver_AI==null){
                receiver_AI = new MyReceiver_AI();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_AI, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }

        }catch (Exception ex){}
    }
    private void TimeCheck_LoadDialogShow_AI() {
        try{
            curDate_SendMsg_AI= new Date(System.currentTimeMillis());
            // Removing the queued runnable before posting restarts the 5.5 s window from this send
            // instead of stacking checks.
            handler_SocketSend_TimeOut_AI.removeCallbacks(runnable_TimeOut_AI);//移除,用于修改延迟的时间
            handler_SocketSend_TimeOut_AI.postDelayed(runnable_TimeOut_AI, 5500);//发送时检测收到msg的时间
        }catch (Exception ex){}
    }
    @NonNull
    private Runnable Runnable_by_AI() {
        return new Runnable() {
            @Override
            public void run() {
                Date Temp_MsgBack_time=curDate_GetMsg_AI;
                try{
                    // If no reply has ever been received, the loading dialog is raised outright.
                    // Otherwise the code takes the gap in whole seconds from the last reply to
                    // this send. A send at 100 s with the last reply at 90 s gives 10, so loading
                    // is shown. A reply at 98 s gives 2, and a reply after the send gives a
                    // negative gap; neither shows it.
                    if(Temp_MsgBack_time!=null){
                        long MsgSendTime=(curDate_SendMsg_AI.getTime()-Temp_MsgBack_time.getTime())/1000;
                        if(MsgSendTime>=5){//大于5秒,还没消除
                            if(isShowing()){
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    }else{
                        if(isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                }catch (Exception ex){}
            }
        };
    }

    public void SetLayout(String Msg_str){
        // The expected form after stripping ';' is "x|value,unit|id1,id2". For example,
        // "1|23.5,mA|D7" matches a dialog whose first ID is D7, passes the two-part check and
        // shows 23.5 with unit mA.
        String Msg_str_When=Msg_str.replace(";","");
        try{
            // Every incoming message first closes the shared loading dialog, even one that is
            // ignored afterwards.
            if(InAllContentIs.ViewShowDialog_Lodging!=null&&InAllContentIs.ViewShowDialog_Lodging.isShowing()){
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }
        }catch (Exception ex){}
        // The early returns here happen only when a check completes. If a field index is missing,
        // the exception is swallowed and control continues to the display block below.
        try{
            if(Msg_str_When.equals("")){return;}
            boolean comeMsg=false;//是否是对应传入的deviceid进行返回的反馈值
            // The reply counts only when one of its listed IDs equals this dialog's first device
            // ID exactly.
            for (int i=0;i<Msg_str_When.split("\\|")[2].split(",").length;i++){//多少设备
                if(Msg_str_When.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])){
                    comeMsg=true;
                    break;
                }
            }
            if(!comeMsg){return;}
            if(Msg_str_When.split("\\|")[1].equals("Error")){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_device_error));
                return;
            }
            String[] TempStrTemp = Msg_str_When.split("\\|")[1].split(",");
            if(TempStrTemp.length!=2){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                return;
            }
        }catch (Exception ex){}

        try{
            // A value of "-1" leaves the current display untouched, without a toast.
            if(Msg_str_When.split("\\|")[1].equals("-1")){
                return;
            }
            //第2个是参数
            String main_str = Msg_str_When.split("\\|")[1];
            m_TV_ai_val.setText(""+main_str.split(",")[0]);
            m_unit_by_ai.setText(""+main_str.split(",")[1]);
        }catch (Exception ex){
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+Msg_str_When);
        }
    }


    public class MyReceiver_AI extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,Intent intent){
            try{
                Bundle msg_by_dialog=intent.getExtras();
                String msg_socket=msg_by_dialog.getString("Swe_sum");
                Log.e("e","Dialog_View_AI  收到的指令:"+msg_socket);
                // In scene-setting mode live replies are ignored, so the stored value stays on
                // screen.
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    return;
                }
                String[] ss = msg_socket.split(";");
                for (int m=0;m<ss.length;m++){
                    String s1_temp = ss[m]+";";
                    int main = s1_temp.split("\\|").length;
                    if(main!=3){
                        continue;
                    }
                    String Main_deviceID=s1_temp.split("\\|")[2];
                    String open = view_strIs.deviceIDs;//open是设备的deviceID
                    String target=open.split(",")[0];
                    // Whole list entries are compared, so a target of D1 does not match D10. The
                    // reply time is stamped only for matching segments.
                    if(Arrays.asList(Main_deviceID.replace(";","").split(",")).contains(target)){
                        //收到回复,反馈给时间戳
                        curDate_GetMsg_AI = new Date(System.currentTimeMillis());
                        SetLayout(s1_temp);
                    }
                }
            }catch (Exception ex){   }

        }
    }

    class Btn_dialog_ai_close implements View.OnClickListener {//对话框取消按钮
        @Override
        public void onClick(View v) {
            try{
                // Restoring the main view's image state is tried first. A failure there still lets
                // the dialog unregister its receiver and close.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception ex){
            }
            try{
                onTouchOutside();
                dismiss();
            }catch (Exception ex){
            }
        }
    }
}
