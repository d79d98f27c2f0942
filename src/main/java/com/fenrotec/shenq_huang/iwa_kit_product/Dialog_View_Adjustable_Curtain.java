/*
 * Shows a square dialog that sets one curtain device's position with a seek bar and a stop button,
 * sending each command through Main_Socket_Send and a BootService binder. onCreate fills the view
 * from a value the binder already holds or, on the TypeTag_SituationSet3 screen, from that
 * screen's saved lists or by sending a query built with 0. Replies arrive as broadcasts to a
 * receiver registered in onStart, and matching segments go to SetLayout, which hides the loading
 * dialog, checks the device ID and value count, and moves the seek bar. After each live send, a
 * runnable posted 5.5 seconds later shows the loading dialog if no reply has come since that send.
 * Closing, back and outside touches unregister the receiver.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Adjustable_Curtain extends Dialog {
    ImageButton m_Btn_dialog_adjustable_curatin_close;
    TextView m_TV_title_adjustable_curtain;
    SeekBar m_seekbar_by_adjustable_curtain;
    TextView m_TV_showVal_by_adjustable_curtain;
    Button m_Btn_stop_by_adjustable_curtain;

    /**
     * Built with the dialog and bound in the constructor to the service binder and InAllContent;
     * every command this dialog sends goes through it.
     */
    Main_Socket_Send CreatMain_Socket_Send=new Main_Socket_Send();//傳送指令

    InAllContent InAllContentIs;
    Context contextIs;
    /**
     * The context must be an Activity, since onCreate casts it to read the display size; view_str
     * supplies the title, the device IDs and the key every tag lookup and send uses.
     */
    public Dialog_View_Adjustable_Curtain(@NonNull Context context,InAllContent.LOCATIONS_STR view_str,InAllContent InAllContentFun, BootService.MyBinder m_Socket_HandlerService ) {
        super(context, R.style.Dialog_All);
        reference=new WeakReference<>(context);
        InAllContentIs=InAllContentFun;
        contextIs=reference.get();
        view_strIs=view_str;
        CreatMain_Socket_Send.init(m_Socket_HandlerService,InAllContentIs);
        this.m_Socket_HandlerService=m_Socket_HandlerService;
    }

    BootService.MyBinder m_Socket_HandlerService;
    private WeakReference<Context> reference;
    /**
     * Set just before a timeout is posted and read by the timeout runnable.
     */
    Date curDate_SendMsg_Adjustable_Curtain;
    /**
     * Set when the receiver accepts a segment for this device; it stays null until the first
     * reply, which the runnable treats as no reply at all.
     */
    Date curDate_GetMsg_Adjustable_Curtain;
    /**
     * Created with no Looper argument, so the timeout runs on the thread that builds the dialog.
     */
    private Handler handler_SocketSend_TimeOut_Adjustable_Curtain = new Handler();
    //同一個Runnable 才能被 removeCallbacks 取消
    private final Runnable runnable_TimeOut_Adjustable_Curtain = Runnable_by_Adjustable_Curtain();
    //--------------------------------------------------
    //檢查指令是否有收到回傳 並判斷是否要啟動過場動畫
    @NonNull
    private Runnable Runnable_by_Adjustable_Curtain() {
        // Each branch shows loading only while this dialog is still showing, so a timeout that
        // fires after dismiss does nothing visible.
        return new Runnable() {
            @Override
            public void run() {
                //參數帶入本地變數   避免其他地方修改到此變數
                Date curDate_GetMsg= curDate_GetMsg_Adjustable_Curtain;
                try {
                    // A null reply time means nothing has arrived since the dialog was built, so
                    // the 5.5 second wait passed with no reply.
                    if(curDate_GetMsg!=null)
                    {
                        // Milliseconds from the last reply to the latest send. A last reply
                        // before the send gives a positive diff, so loading is shown. A reply after
                        // the send gives a negative diff, so nothing is shown.
                        long diff_time = curDate_SendMsg_Adjustable_Curtain.getTime() - curDate_GetMsg.getTime();
                        // Example: a send at 10,000 ms and a last reply at 9,000 ms give 1,000, so
                        // loading shows.
                        if(diff_time  > 0){
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    }else{
                        //根本沒收到回傳 時間超過5秒
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                }catch (Exception E){

                }
            }
        };
    }
    //檢查時間 和 過場動畫
    private void TimeCheck_LoadDialogShow_Adjustable_Curtain() {
        try {
            // Each send restarts the wait: removing the pending run first means only the latest
            // send is timed, so repeated sends leave one pending check.
            curDate_SendMsg_Adjustable_Curtain=new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Adjustable_Curtain.removeCallbacks(runnable_TimeOut_Adjustable_Curtain);
            handler_SocketSend_TimeOut_Adjustable_Curtain.postDelayed(runnable_TimeOut_Adjustable_Curtain, 5500);
        }catch (Exception e){}
    }
    //--------------------------------------------------
    //--------------------------------------------------
    InAllContent.LOCATIONS_STR view_strIs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adjustable_curtain);
        // With a 1080-pixel display width, 1080*350/768 is 492 by integer division, and
        // 492*350/350 stays 492, so the layout is square.
        Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay();
        int layout_W=display.getWidth() *350/ 768;
        int layout_H=layout_W *350/ 350;
        LinearLayout OutLayout_by_adjustable_curtain= (LinearLayout) findViewById(R.id.OutLayout_by_adjustable_curtain);
        OutLayout_by_adjustable_curtain.getLayoutParams().width=layout_W;
        OutLayout_by_adjustable_curtain.getLayoutParams().height=layout_H;

        m_Btn_dialog_adjustable_curatin_close=findViewById(R.id.Btn_dialog_adjustable_curatin_close);
        m_Btn_dialog_adjustable_curatin_close.setOnClickListener(new Btn_dialog_adjustable_curatin_close());

        m_TV_title_adjustable_curtain= findViewById(R.id.TV_title_adjustable_curtain);
        m_TV_showVal_by_adjustable_curtain=findViewById(R.id.TV_showVal_by_adjustable_curtain);
        m_TV_showVal_by_adjustable_curtain.getPaint().setFakeBoldText(true);//加粗
        m_seekbar_by_adjustable_curtain=findViewById(R.id.seekbar_by_adjustable_curtain);
        // The thumb side follows the layout width: 30*492/350 gives 42 pixels in the 492 example;
        // the mipmap must be a BitmapDrawable or the cast throws.
        int seekbar_Thumb_W_H=30*layout_W/350;
        Drawable drawable_Thumb= ContextCompat.getDrawable(contextIs, R.mipmap.btn_light_controldot);
        Bitmap bitmap_Thumb = ((BitmapDrawable)drawable_Thumb).getBitmap();
        bitmap_Thumb= Bitmap.createScaledBitmap(bitmap_Thumb,seekbar_Thumb_W_H,seekbar_Thumb_W_H,true);
        Drawable  Thumb_drawable=new BitmapDrawable(contextIs.getResources(),bitmap_Thumb);
        m_seekbar_by_adjustable_curtain.setThumb(Thumb_drawable);
        m_seekbar_by_adjustable_curtain.setOnSeekBarChangeListener(SeekBarChangeList_by_Adjustable_Curtain());

        m_Btn_stop_by_adjustable_curtain=findViewById(R.id.Btn_stop_by_adjustable_curtain);
        m_Btn_stop_by_adjustable_curtain.setOnClickListener(Btn_Stop_Click());

        String title=view_strIs.description;
        m_TV_title_adjustable_curtain.setText(title);

        try {
            // The test is on the runtime class's simple name, so only that exact class takes this
            // branch; its ID and value lists are read at the same index.
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                String deviceID_NODE=view_strIs.deviceIDs;
                int idx=((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID_NODE);
                if(idx!=-1){
                    String MsgString=((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(idx);
                    // Wraps the saved value in the shape a reply has, e.g. value 40 with IDs
                    // 1,0,25 gives 1|40|1,0,25;, so SetLayout parses it like a reply.
                    MsgString="1|"+MsgString+"|"+deviceID_NODE+";";
                    SetLayout(MsgString);
                }else{
                    // No saved value for this device, so the set-value tag is sent with 0 in place
                    // of the ? marker.
                    String tags_address=m_Socket_HandlerService.getDevice_tags(view_strIs,"setValue");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    String deviceID=view_strIs.deviceIDs;
                    tags_address = tags_address.replace("?", "0");//傳送值 改
                    String Send_Msg=tags_address+deviceID+";";//傳送
                    // cmd drops the first two characters and then the last one: tags 1|0| become
                    // 0| and then 0.
                    String cmd = tags_address.substring(2, tags_address.length());//本機從新組成字串
                    cmd = cmd.substring(0, cmd.length() - 1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,Send_Msg,""+cmd);//包裝好交給 callback去判斷成功影藏過場動畫

                }

            }else{
                // Outside that screen the binder's held message for this device fills the view; an
                // empty message leaves the seek bar untouched.
                String deviceID_NODE=view_strIs.deviceIDs;
                String str_deviceID=m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceID_NODE);
                SetLayout(str_deviceID);
            }
        }catch (Exception e){

        }
    }
    @Override
    public void onBackPressed() {
        // super closes the dialog first; removing the timeout keeps a late check from running, and
        // onTouchOutside drops the broadcast receiver.
        super.onBackPressed();
        try {
            handler_SocketSend_TimeOut_Adjustable_Curtain.removeCallbacks(runnable_TimeOut_Adjustable_Curtain);
        }catch (Exception E){

        }
        onTouchOutside();
    }

    @NonNull
    private SeekBar.OnSeekBarChangeListener SeekBarChangeList_by_Adjustable_Curtain() {
        return  new SeekBar.OnSeekBarChangeListener() {
            //拉桿
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Runs for user drags and also for SetLayout's setProgress calls, so the
                    // number shown always tracks the bar.
                    m_TV_showVal_by_adjustable_curtain.setText(""+m_seekbar_by_adjustable_curtain.getProgress());
                } catch (Exception e) {

                }
            }
            //拉完放手
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A command is sent only when the finger lifts, so one drag sends one value.
                try {
                    String deviceID=view_strIs.deviceIDs;
                    String tags_address=m_Socket_HandlerService.getDevice_tags(view_strIs,"setValue");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    // Example: tags 1|?| with progress 40 and IDs 1,0,25 give 1|40|1,0,25; as the
                    // message sent.
                    tags_address = tags_address.replace("?", ""+m_seekbar_by_adjustable_curtain.getProgress());//傳送值 改
                    String Send_Msg=tags_address+deviceID+";";//傳送
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,Send_Msg,""+m_seekbar_by_adjustable_curtain.getProgress());//包裝好交給 callback去判斷成功影藏過場動畫
                    // No timeout is armed on the TypeTag_SituationSet3 screen, since its receiver
                    // ignores replies.
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                        TimeCheck_LoadDialogShow_Adjustable_Curtain();
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };
    }
    @NonNull
    private View.OnClickListener Btn_Stop_Click() {
        return  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The stop button sends nothing on the TypeTag_SituationSet3 screen.
                    if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                        return;
                    }
                    String deviceID=view_strIs.deviceIDs;
                    String tags_address=m_Socket_HandlerService.getDevice_tags(view_strIs,"setValue");
                    if(tags_address.equals("")){
                        ToastUtil.toast(contextIs,"tags_address = null");
                        return;
                    }
                    // -1 is the stop value; SetLayout skips a message whose first value is -1, so
                    // the bar keeps its last position.
                    tags_address = tags_address.replace("?", "-1");//傳送值 改
                    String Send_Msg=tags_address+deviceID+";";//傳送
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,Send_Msg,"-1");//包裝好交給callback 判斷成功影藏過場動畫
                    if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                        TimeCheck_LoadDialogShow_Adjustable_Curtain();
                    }
                } catch (Exception e) {}
            }
        };
    }

    class Btn_dialog_adjustable_curatin_close implements View.OnClickListener {
        public void onClick(View v) {
            try {
                // Kept in its own try so a failure here still lets the receiver be dropped and the
                // dialog dismissed.
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception e){}
            try {
                onTouchOutside();
                dismiss();
            }catch (Exception e){}
        }
    }
    //---------------------------------------------------------
    protected void onTouchOutside() {
        // The field keeps its value after unregistering, so a later onStart sees it non-null and
        // registers nothing; a second unregister throws IllegalArgumentException, which the catch
        // absorbs.
        if (receiver_Adjustable_Curtain != null) {
            try {
                contextIs.unregisterReceiver(receiver_Adjustable_Curtain);//取消監聽
            }catch (Exception e){}
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The receiver is dropped before super handles the event, which may then cancel the
        // dialog.
        final boolean touchOutside = isOutOfBounds(getContext(), event);
        if (touchOutside){
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        // Coordinates are relative to the dialog window, so negative values or values past the
        // decor view's size lie outside; the slop widens the border, e.g. slop 16 counts x = -10
        // as inside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }
    //---------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The null check makes registration happen once per receiver instance.
            if (receiver_Adjustable_Curtain == null) {
                receiver_Adjustable_Curtain = new MyReceiver_Pressure();//接收服務 傳過來的資料
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");//動作
                // Only broadcasts with this action, from senders holding
                // BootService.BROADCAST_PERMISSION, reach the receiver.
                contextIs.registerReceiver(receiver_Adjustable_Curtain, filter, BootService.BROADCAST_PERMISSION, null);//事件監聽
            }
        }catch (Exception e){

        }
    }
    //--------------------------------------------------
    private Dialog_View_Adjustable_Curtain.MyReceiver_Pressure receiver_Adjustable_Curtain;
    public class MyReceiver_Pressure extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //Bundle是一個數據包 裏面裝了剛才我們intent裝的字元串
                Bundle bundle = intent.getExtras();
                //bundle裏面取字元串
                String Swe_send_getGateWayControlSet = bundle.getString("Swe_sum");
                // Swe_sum carries one or more reply segments, each ended by ;.
                Log.e("e", "Dialog_View_Adjustable_Curtain  收到的指令:" + Swe_send_getGateWayControlSet);
                //--------------------------------------------------
                try {
                    // On the TypeTag_SituationSet3 screen replies are ignored and the view keeps
                    // the saved value.
                    if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                        return;
                    }
                    String[] Swe_send_getGateWayControlSet_split = Swe_send_getGateWayControlSet.split(";");//切割
                    for(int i=0;i<Swe_send_getGateWayControlSet_split.length;i++){
                        //   1|0,0,0,0,0,0,0,0,0,0,0,0,?,0,0,0,0,0,0,0,0,0,0|1,0,25;
                        String One_content=Swe_send_getGateWayControlSet_split[i]+";";
                        String[] Swe_send_getGateWayControlSet_onecontent_split = One_content.split("\\|");//以|切割
                        if(Swe_send_getGateWayControlSet_onecontent_split.length==3){
                            // Only the first ID of deviceIDs is matched against the segment's ID
                            // list.
                            String deviceID_NODE=view_strIs.deviceIDs.split(",")[0];//取一個出來	一個一個判斷
                            String nodeLit=Swe_send_getGateWayControlSet_onecontent_split[2];//取的是ID
                            // This is an exact match on one comma field. SetLayout repeats the
                            // same check.
                            int idx_deviceID = ("," + nodeLit.replace(";", "") + ",").indexOf("," + deviceID_NODE + ",");//node有沒有出現在這個設備動作列裏面
                            if(idx_deviceID!=-1){
                                // Stamping the reply time before SetLayout makes a pending timeout
                                // see a reply newer than the send and stay quiet.
                                curDate_GetMsg_Adjustable_Curtain=new Date(System.currentTimeMillis());
                                SetLayout(One_content);
                            }
                        }
                        //   1|0,0,0,0,0,0,0,0,0,0,0,0,?,0,0,0,0,0,0,0,0,0,0|1,0,25;
                    }
                }catch (Exception e){

                }
                //--------------------------------------------------
            } catch (Exception e) {

            }
        }
    }
    public void SetLayout(String Msg) {
        String Swe_send_getGateWayControlSet = Msg;
        // Every ; is removed so the last field compares as plain comma values.
        Swe_send_getGateWayControlSet = Swe_send_getGateWayControlSet.replace(";", "");
        //   1|0,0,0,0,0,0,0,0,0,0,0,0,?,0,0,0,0,0,0,0,0,0,0|1,0,25;
        try {
            //--------------------------------------------------------------------------
            try {
                // Loading is hidden for any message, even one that is empty or for another device.
                if (InAllContentIs.ViewShowDialog_Lodging!= null) {
                    if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {
                        InAllContentIs.ViewShowDialog_Lodging.dismiss();
                    }
                }
            }catch (Exception e){

            }
            //--------------------------------------------------------------------------
            if(Swe_send_getGateWayControlSet.equals("")){
                return;
            }
            //--------------------------------------------------------------------------
            String deviceID_NODE=view_strIs.deviceIDs;//取一個出來	一個一個判斷
            // A message with fewer than three | fields throws here; the catch below swallows it
            // and flow still reaches the value parsing.
            int i_NODE_len=Swe_send_getGateWayControlSet.split("\\|")[2].split(",").length;
            boolean IDinList=false;

            for (int i=0;i<i_NODE_len;i++) {
                String NNN = Swe_send_getGateWayControlSet.split("\\|")[2].split(",")[i];
                // Exact equality with the first ID, e.g. ID 1 matches field 1 of 1,0,25 but not
                // 10.
                String ONE_IDsuff =deviceID_NODE.split(",")[0];
                if(NNN.equals(ONE_IDsuff)){
                    IDinList=true;
                    break;
                }
            }
            if(!IDinList){
                return;
            }
            //--------------------------------------------------------------------------
            int Module_number=Swe_send_getGateWayControlSet.split("\\|")[1].split(",").length;
            //模式列表 必須是 1
            if(Module_number!= 1){
                String Msg_Res_Str_Error = contextIs.getString(R.string.msg_error);
                ToastUtil.toast(contextIs,Msg_Res_Str_Error);
                return;
            }
            if(Swe_send_getGateWayControlSet.split("\\|")[1].equals("Error")){
                String Err_Msg_Str_Error = contextIs.getString(R.string.msg_device_error);
                ToastUtil.toast(contextIs,Err_Msg_Str_Error);
                return;
            }
            //--------------------------------------------------------------------------
        }catch (Exception e){

        }
        //--------------------------------------------------------------------------
        try {
            // Example: 1|40|1,0,25 gives SS[0] = 40, so the bar goes to 41 and then 40 and the
            // text reads 40.
            String SSS=Swe_send_getGateWayControlSet.split("\\|")[1];
            String[] SS=SSS.split(",");

            if(!SS[0].equals("-1")){//Openvalue~~
                int val= Integer.parseInt(SS[0]);
                m_seekbar_by_adjustable_curtain.setProgress(val+1);//要使圖片更新要有兩個不同的相加 或是相減 但最後要一樣 不然 圖示會更慢
                m_seekbar_by_adjustable_curtain.setProgress(val);//最後的值一樣 圖示也就一樣了
                m_TV_showVal_by_adjustable_curtain.setText(SS[0]);
            }
        } catch (Exception e) {
            // A first value that isn't an integer raises NumberFormatException and shows the
            // out-of-range text followed by the message.
            ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range)+Swe_send_getGateWayControlSet);
        }
    }
}
