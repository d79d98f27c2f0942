/*
 * Lets the user set one device's analog output with a SeekAO slider and shows the value last
 * reported for it. onCreate sizes a square layout and takes one of two paths. With a
 * TypeTag_SituationSet3 host it shows the value stored there, or sends a setValue request with 0
 * when none is stored; otherwise it shows the binder's cached message for the device. Releasing
 * the slider builds a setValue request from the device's tag, with its "?" replaced by the slider
 * value, and sends it. Outside scene-setting mode it then starts a 5.5 second check that raises
 * the shared loading dialog. MyReceiver_AO, registered in onStart, passes matching replies to
 * SetLayout and stamps their time for that check; back, outside touches and the close button
 * unregister it.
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

public class Dialog_View_AO extends Dialog {
    Context contextIs;//主视图的context
    InAllContent.LOCATIONS_STR view_strIs;//主视图的view_str

    TextView m_TV_title_ao;
    ImageButton m_Btn_dialog_ao_close;
    SeekAO m_seek_ao;
    TextView m_textView_ao_SeekbarVal;



    InAllContent InAllContentIs;
    private MyReceiver_AO receiver_AO;
    /**
     * curDate_SendMsg_AO is stamped each time a slider release starts the check, and
     * curDate_GetMsg_AO on each matching broadcast; runnable_AO compares them.
     */
    Date curDate_SendMsg_AO,curDate_GetMsg_AO;
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    private Handler handler_SocketSend_TimeOut_AO = new Handler();
    /**
     * One instance is kept per dialog so that restarting the timer can remove the earlier post
     * before posting again.
     */
    private final Runnable runnable_AO = Runnable_by_AO();
    private WeakReference<Context> reference;
    BootService.MyBinder m_Socket_HandlerService;

    public Dialog_View_AO(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent inAllContent, BootService.MyBinder socket_handlerService) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs = inAllContent;
        contextIs=reference.get();
        view_strIs=view_str;
        // The sender must be given the binder and shared state before onCreate or a slider release
        // sends through it.
        CreatMain_Socket_Send.init(socket_handlerService,InAllContentIs);
        m_Socket_HandlerService=socket_handlerService;
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The receiver is unregistered and its field cleared so that the next onStart registers a
        // fresh one. The pending check is then cancelled so no loading dialog appears once this
        // dialog is gone.
        onTouchOutside();
        receiver_AO=null;
        try{
            handler_SocketSend_TimeOut_AO.removeCallbacks(runnable_AO);
        }catch (Exception ex){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ao);
        // The host context is cast to Activity, so an Activity context is required. The box is
        // 350/768 of the display width and the height equals the width, so a 1536 px display gives
        // 700 x 700.
        Display d = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        LinearLayout OutLayout=  findViewById(R.id.OutLayout_by_ao);
        int Layout_width = OutLayout.getLayoutParams().width=350*d.getWidth()/768;
        OutLayout.getLayoutParams().height = Layout_width*350/350;

        m_TV_title_ao= findViewById(R.id.TV_title_ao);
        m_Btn_dialog_ao_close=findViewById(R.id.Btn_dialog_ao_close);
        m_Btn_dialog_ao_close.setOnClickListener(new Btn_dialog_ao_close());
        m_seek_ao=findViewById(R.id.seek_ao);
        m_textView_ao_SeekbarVal=findViewById(R.id.textView_ao_SeekbarVal);
        m_textView_ao_SeekbarVal.getPaint().setFakeBoldText(true);//粗体字
        m_seek_ao.SetInit(m_textView_ao_SeekbarVal);
        // This listener runs before the slider's own touch handling; see its return value below.
        m_seek_ao.setOnTouchListener(new seek_ao_touch_listener());

        String description = view_strIs.description;
        m_TV_title_ao.setText(description);
        try{
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                String view_str_deviceID=view_strIs.deviceIDs;
                // The index of this dialog's deviceIDs string in the host's ID list selects the
                // stored value from the parallel value list. That value is wrapped as
                // "1|value|ids;" so that SetLayout treats it as a reply.
                int Index=((TypeTag_SituationSet3) contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(view_str_deviceID);
                if(Index!=-1){
                    String input= "1|"+((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(Index)+"|"+view_str_deviceID+";";
                    SetLayout(input);
                }else{
                    // With no stored value, a setValue request is sent with "?" replaced by 0.
                    // Outside the stored-value case, an empty tag stops here after the toast.
                    String Device_Tag_SetVal = m_Socket_HandlerService.getDevice_tags(view_strIs,"setValue");
                    if(Device_Tag_SetVal.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String Tag_Addr_tmp = Device_Tag_SetVal.replace("?","0");
                    String deviceID=view_strIs.deviceIDs;
                    String SunMsg = (Tag_Addr_tmp+deviceID+";");
                    // The status sent along is the tag text minus its first two characters and its
                    // last one, so "ab12c" gives "12". A tag shorter than three characters throws
                    // here; the outer catch swallows it and nothing is sent.
                    String Tags=Tag_Addr_tmp.substring(2,Tag_Addr_tmp.length());
                    String Tags1=Tags.substring(0,Tags.length()-1);
                    String status=""+Tags1;
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,SunMsg,status);
                }
            }else{
                String open = view_strIs.deviceIDs;//open是设备的deviceID
                // Unlike the reply matching, the cached lookup uses the whole deviceIDs string,
                // not just its first entry.
                String deviceID=open;
                String Current_TagVal = m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID);
                SetLayout(Current_TagVal);
            }
        }catch (Exception ex){}


    }
    //点击对话框意外空白处的处理事件
    protected void onTouchOutside() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is swallowed here, so the back, touch and close paths can all call this.
        if(receiver_AO!=null){
            try{
                contextIs.unregisterReceiver(receiver_AO);
            }catch (Exception ex){}
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no content view consumed arrive here. Points more than the scaled slop
        // beyond the decor view's edges count as outside.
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
            //注册收回广播
            if(receiver_AO==null){
                receiver_AO = new MyReceiver_AO();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_AO, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception ex){}
    }



    private void TimeCheck_LoadDialogShow_AO() {
        try{
            curDate_SendMsg_AO= new Date(System.currentTimeMillis());
            // Removing before posting moves the single pending check to 5.5 s after this release,
            // rather than queueing one per release.
            handler_SocketSend_TimeOut_AO.removeCallbacks(runnable_AO);//移除,用于修改延迟的时间
            handler_SocketSend_TimeOut_AO.postDelayed(runnable_AO, 5500);//发送时检测收到msg的时间
        }catch (Exception ex){}
    }
    @NonNull
    private Runnable Runnable_by_AO() {
        return new Runnable() {
            @Override
            public void run() {
                Date Temp_MsgBack_time=curDate_GetMsg_AO;
                try{
                    // If no reply has ever come, loading is shown outright. Otherwise the gap in
                    // milliseconds from the last reply to this send must be positive: a send at
                    // 100000 ms after a reply at 99999 ms gives 1 and shows loading, while a reply
                    // in the same millisecond or later gives 0 or less and does not.
                    if(Temp_MsgBack_time!=null){
                        long MsgSendTime=(curDate_SendMsg_AO.getTime()-Temp_MsgBack_time.getTime());
                        if(MsgSendTime>0){//发送后还没收到回复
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

    public  void SetLayout(String Msg_str){
        // The expected form after stripping ';' is "x|value|ids", with a single integer value. For
        // example, "1|42|D3" on a dialog whose first ID is D3 sets both the slider and the label
        // to 42.
        String Msg_str_When=Msg_str.replace(";","");
        try{
            // Every message closes the shared loading dialog first, including ones that are then
            // ignored.
            if(InAllContentIs.ViewShowDialog_Lodging!=null&&InAllContentIs.ViewShowDialog_Lodging.isShowing()){
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
            }
        }catch (Exception ex){}

        // These returns take effect only when a check finishes. An exception from a missing field
        // is swallowed and the display block below still runs.
        try{
            if(Msg_str_When.equals("")){return;}
            boolean comeMsg=false;//是否是对应传入的deviceid进行返回的反馈值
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
            // A value containing a comma is rejected with a toast, because this dialog takes only
            // one number.
            if(TempStrTemp.length!=1){
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error));
                return;
            }
        }catch (Exception ex){}

        try{
            // A value of "-1" keeps the slider and label as they are.
            if(Msg_str_When.split("\\|")[1].equals("-1")){
                return;
            }
            // parseInt rejects decimals such as "4.5", which ends in the out-of-range toast with
            // the stripped message.
            int i1 = Integer.parseInt(Msg_str_When.split("\\|")[1]);
            m_seek_ao.setSeekArcVal(i1);
            m_textView_ao_SeekbarVal.setText(""+i1);
        }catch (Exception ex){
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+Msg_str_When);
        }
    }


    public class MyReceiver_AO extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,Intent intent){
            try{
                // The "Swe_sum" extra can carry several ';'-separated replies. Each is given its
                // ';' back and must have exactly three '|' fields before its ID list is examined.
                Bundle msg_by_dialog=intent.getExtras();
                String msg_socket=msg_by_dialog.getString("Swe_sum");
                Log.e("e","Dialog_View_Test  收到的指令:"+msg_socket);
                // In scene-setting mode live replies are dropped so the stored value is not
                // overwritten.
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
                    // Wrapping both sides in commas makes the match whole-entry: ",D10,D2," does
                    // not contain ",D1,", so a dialog for D1 ignores that reply.
                    if(("," + Main_deviceID.replace(";", "") + ",").indexOf("," + open.split(",")[0] + ",")!=-1){
                        //收到回复,反馈给时间戳
                        curDate_GetMsg_AO = new Date(System.currentTimeMillis());
                        SetLayout(s1_temp);
                    }
                }
            }catch (Exception ex){   }

        }
    }

    class seek_ao_touch_listener implements View.OnTouchListener {//滑块监听

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event, including down and move, refreshes the label from the slider's
            // current value truncated to an int.
            int i1 = (int) m_seek_ao.getSeekArcVal();
            m_textView_ao_SeekbarVal.setText("" + i1);

            try{
                switch (event.getAction()) {// 得到事件类型
                    // A request is sent only when the finger lifts, so dragging does not flood the
                    // socket.
                    case MotionEvent.ACTION_UP:
                        // 监听滑动滚定后弹起状态
                        float f_i1 = i1;

                        String open = view_strIs.deviceIDs;//open是设备的deviceID
                        String deviceID=open;
                        String Device_Tag_SetVal = m_Socket_HandlerService.getDevice_tags(view_strIs,"setValue");
                        if(Device_Tag_SetVal.equals("")){
                            ToastUtil.toast(contextIs,"tags_address = null");
                            return false;
                        }


                        // Each "?" in the setValue tag becomes the integer slider value, for
                        // example 42.
                        String Tag_Addr_tmp = Device_Tag_SetVal.replace("?",""+((int)f_i1));
                        String SunMsg = (Tag_Addr_tmp+deviceID+";");
                        // As in onCreate, the status is the tag text without its first two
                        // characters and its last one.
                        String Tags=Tag_Addr_tmp.substring(2,Tag_Addr_tmp.length());
                        String Tags1=Tags.substring(0,Tags.length()-1);
                        String status=""+Tags1;//status内容放set时对应的tag_addr
                        CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,SunMsg,status);
                        // The reply timer is started only outside scene-setting mode, where
                        // replies are processed.
                        if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                            TimeCheck_LoadDialogShow_AO();
                        }
                        break;

                }

            }catch (Exception ex){ex.printStackTrace();}
            // Returning false leaves the event unconsumed, so the slider still handles the drag
            // itself.
            return false;
        }
    }
    class Btn_dialog_ao_close implements View.OnClickListener {//按钮监听
        @Override
        public void onClick(View v) {
            try{
                // The main view's image state is restored first. Because this sits in its own try,
                // a failure there does not stop the receiver from being unregistered and the
                // dialog from closing.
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
