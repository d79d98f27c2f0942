/*
 * Shows a curtain control dialog for one location and keeps it in step with the device through a
 * socket service. A three-position seek bar shows the state: 0 highlights the open label, 100 the
 * close label, and 50 dims both. Releasing the bar sends an "up" or "down" command, and the stop
 * button sends "pause", each built from tags the bound service returns. State messages of the form
 * field|value|deviceIDs reach SetLayout in two ways: at creation from the service or the situation
 * screen's lists, and later from a receiver registered in onStart. After a send, a delayed check
 * shows the shared loading dialog if no matching reply has been recorded since the send. Under
 * TypeTag_SituationSet3 broadcasts are ignored, the check is skipped and the stop button does
 * nothing.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;

public class Dialog_View_Curtain extends Dialog {
    /**
     * The weak reference is read only in the constructor, and contextIs then holds the context for
     * the dialog's life; it must be an Activity, since onCreate casts it to get the display size.
     */
    private WeakReference<Context> reference;
    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;
    ImageButton m_Btn_dialog_Curtain_close , m_ImgBtn_curtain_stop;
    /**
     * The time of the last matching broadcast reply and the time of the last command send; the
     * timeout runnable compares the two, and a null reply time means no reply has arrived yet.
     */
    Date curDate_GetMsg_Curtain,curDate_SendMsg_Curtain;
    /**
     * Null until onStart registers it; onStop sets it back to null so that the next onStart
     * registers a new receiver.
     */
    private Dialog_View_Curtain.MyReceiver_Curtain receiver_Curtain;
    SeekBar m_seekbar_by_curtain;
    BootService.MyBinder m_Socket_HandlerService;

    TextView m_TV_title_curtain , m_TV_open_curtain, m_TV_close_curtain;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * dialog.
     */
    private Handler handler_SocketSend_TimeOut_Curtain = new Handler();
    /**
     * A single instance is kept so that removeCallbacks can cancel exactly the runnable that
     * postDelayed queued.
     */
    private final Runnable runnable_by_Curtain = Runnable_by_Curtain();

    /**
     * Initialised in the constructor with the binder and InAllContent before any send; every
     * command in this dialog goes out through it.
     */
    Main_Socket_Send CreatMain_Socket_Send =new Main_Socket_Send();
    public Dialog_View_Curtain(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, com.fenrotec.shenq_huang.iwa_kit_product.InAllContent inAllContent,
                               BootService.MyBinder m_Socket_HandlerService) {
        super(context , R.style.Dialog_All);
        reference = new WeakReference<Context>(context);
        InAllContentIs =inAllContent;
        contextIs =reference.get();
        view_strIs=view_str;
        CreatMain_Socket_Send.init(m_Socket_HandlerService,InAllContentIs);
        this.m_Socket_HandlerService=m_Socket_HandlerService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_curtain);

        Display d = ((Activity) contextIs).getWindowManager().getDefaultDisplay(); //為獲取寬高
        LinearLayout linearLayout =(LinearLayout)findViewById(R.id.OutLayout_by_cutain);
        // Width scales from a 768-pixel design and height keeps the 350:236 ratio. For a
        // 1080-pixel display the width is 1080*350/768 = 492 and the height is 492*236/350 = 331,
        // since integer division truncates.
        linearLayout.getLayoutParams().width = d.getWidth()*350/768;
        linearLayout.getLayoutParams().height = linearLayout.getLayoutParams().width*236/350;
        m_Btn_dialog_Curtain_close = (ImageButton) findViewById(R.id.Btn_dialog_Curtain_close);
        m_Btn_dialog_Curtain_close.setOnClickListener(new Btn_dialog_curtain_close());

        m_TV_title_curtain = (TextView) findViewById(R.id.TV_title_curtain);
        m_seekbar_by_curtain=(SeekBar) findViewById(R.id.seekbar_by_curtain);
        m_TV_open_curtain=(TextView) findViewById(R.id.TV_open_curtain);
        m_TV_close_curtain=(TextView) findViewById(R.id.TV_close_curtain);
        m_ImgBtn_curtain_stop =(ImageButton)findViewById(R.id.ImgBtn_curtain_stop);
        m_ImgBtn_curtain_stop.setOnClickListener(Btn_cancopy_curtain_stop());

        //指定 預設狀態，在 圖更新前，以免漏掉狀態 ，就必須在here秀出 (特殊)
        // The middle position is the default, so a state is visible before any message arrives;
        // the state read below replaces it.
        m_seekbar_by_curtain.setProgress(50);//指定位置
        // Posting defers this until after layout, so getWidth and getHeight return measured sizes.
        // The thumb is drawn for the position that the bar holds then.
        m_seekbar_by_curtain.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int iWidth =m_seekbar_by_curtain.getWidth();
                    // Only a full 100 uses the yellow image; 0 and the default 50 both use the off
                    // image, the same choice the SetSwitch methods make.
                    Drawable drawableResBg = ContextCompat.getDrawable(contextIs, m_seekbar_by_curtain.getProgress() == 100 ? R.mipmap.switch_on_yellow : R.mipmap.switch_off_btn);

                    Bitmap bitmap_on = ((BitmapDrawable) drawableResBg).getBitmap();
                    // iScaleSize is about a quarter of the bar height. For a height of 84 it is
                    // 20, so the thumb is half the bar wide and 64 high, with padding of width/4 +
                    // 10 on each side and 10 above and below. A failure such as the drawable not
                    // being a BitmapDrawable is swallowed and leaves the default thumb.
                    int iScaleSize =(1000*m_seekbar_by_curtain.getHeight()/4200);
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap_on, iWidth/2, m_seekbar_by_curtain.getHeight()-iScaleSize, true);
                    Drawable drawable111 = new BitmapDrawable(contextIs.getResources(), bitmap1);

                    m_seekbar_by_curtain.setThumb(drawable111);
                    //拖動條底 左右 內距
                    m_seekbar_by_curtain.setPadding(iWidth/4+iScaleSize/2,iScaleSize/2,iWidth/4+iScaleSize/2,iScaleSize/2 );
                }catch (Exception e){}

            }
        });
        // Attached after the default position is set; SetLayout detaches and reattaches it around
        // its own changes.
        m_seekbar_by_curtain.setOnSeekBarChangeListener(SetSeekBarOnClick(m_seekbar_by_curtain));
        InAllContent.LOCATIONS_STR view_str = view_strIs;
        //設定 標題名稱 ----------------------------------------------------
        String titile_string = view_str.description;
        m_TV_title_curtain.setText(titile_string);
        //設定 標題名稱 ----------------------------------------------------


        try {
            //主要針對 ，Situation set 3，窗簾按下 up 等操作而定
            //如果是 ，當是 situtionset3 裡面開啟 ，就會去抓 拉動窗簾 對應的 Tags up down 的廣播內容，都沒有的話，才會去用預設 Tags
            if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                String deviceID =view_str.deviceIDs;
                // The situation screen holds device IDs and chosen values at matching indexes in
                // two lists. A found ID becomes the message "1|value|deviceIDs;", so value "2" for
                // "d1" gives "1|2|d1;" and SetLayout moves the bar to 100.
                int Indexis = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(deviceID);
                if (Indexis!=-1){//判斷 deviceID，  在 Situationset 內
                    String strIs =(String) ((com.fenrotec.shenq_huang.iwa_kit_product.TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(Indexis);
                    String setup_Msg ="1"+"|"+strIs+"|"+deviceID+";";
                    SetLayout(setup_Msg);
                }else{
                    // With no stored choice, the "up" command is sent at once; an empty tag string
                    // shows a toast and ends onCreate.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_str , "up");
                    if (tags_address.equals("")){
                        ToastUtil.toast(contextIs ,"tags_address = null");
                        return;
                    }//沒抓到

                    String payload =(tags_address+deviceID+";");
                    // The payload keeps the full tag string, while the address passed separately
                    // loses its first two characters and its last one, so "ABCDEFG" becomes
                    // "CDEF". A tag string shorter than three characters throws, and the outer
                    // catch ends onCreate.
                    tags_address = tags_address.substring(2 ,tags_address.length());
                    //刪除 :|  ,。之符號   第一個結尾
                    tags_address = tags_address.substring(0, tags_address.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs , view_strIs.deviceIDs
                            ,payload  ,tags_address+"");
                }
            } else {
                //非 Situation set 3
                //只抓，第一項Idea，
                String arr_Deviceid[] = view_str.deviceIDs.split(",");
                // Only the first of the comma-separated IDs is looked up; the message the service
                // returns for it sets the initial position, and SetLayout ignores an empty one.
                String deviceid =arr_Deviceid[0];
                //建立 / 設定 curtain狀態 上來
                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(deviceid));
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops a pending timeout check when the user backs out; the runnable also tests isShowing
        // before acting.
        try{
            handler_SocketSend_TimeOut_Curtain.removeCallbacks(runnable_by_Curtain);//移除 迴圈
        }catch (Exception e){}
    }


    @NonNull
    private SeekBar.OnSeekBarChangeListener SetSeekBarOnClick(SeekBar m_seekbar_Now  ) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar snaps it to an end. From 0 to 50 inclusive it moves to 0 and
                // sends "up"; from 51 to 100 it moves to 100 and sends "down". The bar and labels
                // change before the tag lookup, so they stay moved even when the toast and return
                // stop the send.
                if (seekBar.getProgress()<=50) {

                    SetSwitchFalseType();
                    m_TV_close_curtain.setTextColor(Color.parseColor("#3Cffffff"));
                    m_TV_open_curtain.setTextColor(Color.parseColor("#ffffff"));
                    String deviceID =view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs , "up");
                    if (tags_address.equals("")){
                        ToastUtil.toast(contextIs ,"tags_address = null");
                        return;
                    }//沒抓到

                    String payload =(tags_address+deviceID+";");
                    tags_address = tags_address.substring(2 ,tags_address.length());
                    //刪除 :|  ,。之符號   第一個結尾
                    tags_address = tags_address.substring(0, tags_address.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs , view_strIs.deviceIDs
                            ,payload  ,tags_address+"");



                    // The reply check is armed only outside TypeTag_SituationSet3, where
                    // broadcasts are ignored and no reply time would be recorded.
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Curtain();
                    }
                }else {

                    SetSwitchTrueType();
                    m_TV_close_curtain.setTextColor(Color.parseColor("#fff159"));
                    m_TV_open_curtain.setTextColor(Color.parseColor("#3Cffffff"));
                    String deviceID =view_strIs.deviceIDs;
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs , "down");
                    if (tags_address.equals("")){
                        ToastUtil.toast(contextIs ,"tags_address = null");
                        return;
                    }//沒抓到

                    String payload =(tags_address+deviceID+";");
                    tags_address = tags_address.substring(2 ,tags_address.length());
                    //刪除 :|  ,。之符號   第一個結尾
                    tags_address = tags_address.substring(0, tags_address.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs , view_strIs.deviceIDs
                            ,payload  ,tags_address+"");
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Curtain();
                    }
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener Btn_cancopy_curtain_stop() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //#### TypeTag_SituationSet3 執行在這種 狀況不會動作
                    if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        return;//結束
                    }
                    String deviceID =view_strIs.deviceIDs;
                    // "pause" leaves the bar where it is; only the command goes out and the reply
                    // check is armed. The reply that follows can still move the bar through
                    // SetLayout.
                    String tags_address = m_Socket_HandlerService.getDevice_tags(view_strIs , "pause");
                    if (tags_address.equals("")){
                        ToastUtil.toast(contextIs ,"tags_address = null");
                        return;
                    }//沒抓到

                    String payload =(tags_address+deviceID+";");
                    tags_address = tags_address.substring(2 ,tags_address.length());
                    //刪除 :|  ,。之符號   第一個結尾
                    tags_address = tags_address.substring(0, tags_address.length()-1);
                    CreatMain_Socket_Send.SendSocketMessage(contextIs , view_strIs.deviceIDs
                            ,payload  ,tags_address+"");
                    if (!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                        TimeCheck_LoadDialogShow_Curtain();
                    }
                } catch (Exception e) {}
            }
        };
    }






    /**
     * Reached from onStop, the close button and outside touches, so it can run more than once. A
     * repeat unregister throws IllegalArgumentException, which the catch absorbs.
     */
    protected void onTouchOutside() {
        if (receiver_Curtain!=null) {
            try {
                contextIs.unregisterReceiver(receiver_Curtain);
            } catch (Exception e) {}
        }
    }
    public boolean onTouchEvent(MotionEvent event) {
        // The receiver is unregistered before the default handling, which may then cancel the
        // dialog.
        if (this.isOutOfBounds(this.getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop =ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Event coordinates are relative to the dialog window. With a slop of 16 and a
        // 350-pixel-wide decor view, x = 367 counts as outside and x = 366 does not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }


    @Override
    protected void onStart() {
        super.onStart();
        try{
            if (receiver_Curtain == null) {
                receiver_Curtain = new Dialog_View_Curtain.MyReceiver_Curtain();
                IntentFilter intentFilter = new IntentFilter();
                // Only broadcasts with this action sent by holders of
                // BootService.BROADCAST_PERMISSION arrive; with a null scheduler, onReceive runs
                // on the main thread.
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Curtain, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception e){}
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops broadcasts while the dialog is hidden and clears the field so that onStart
        // registers again when the dialog is shown.
        onTouchOutside();
        receiver_Curtain = null;
    }




    /**
     * Stamps the send time and restarts the 5.5-second countdown, so rapid presses leave only the
     * check for the latest send.
     */
    private void TimeCheck_LoadDialogShow_Curtain() {
        try{
            curDate_SendMsg_Curtain = new Date(System.currentTimeMillis());
            handler_SocketSend_TimeOut_Curtain.removeCallbacks(runnable_by_Curtain);//移除 迴圈    (重複有新訊息時，直接移除迴圈)
            // The check runs 5.5 s after the send, so a reply that arrives within 5 s has
            // already set curDate_GetMsg_Curtain.
            handler_SocketSend_TimeOut_Curtain.postDelayed(runnable_by_Curtain, 5500); //啟動迴圈
        }catch (Exception e){}
    }



    @NonNull
    private Runnable Runnable_by_Curtain() {

        return new Runnable() {
            @Override
            public void run() {
                // A reply older than the latest send means none came back for it. With a send at
                // 10.0 s, a last reply at 7.0 s shows the loading dialog, while a reply at 12.0 s
                // prevents it. No reply at all also shows it.
                try{
                    //有回傳
                    if (curDate_GetMsg_Curtain != null) {
                        //送出的時間，比收到的時間    還大的時候
                        if (curDate_GetMsg_Curtain.getTime() < curDate_SendMsg_Curtain.getTime()) {
                            if (isShowing()) {
                                InAllContentIs.LoadDialogShow();
                            }
                        }
                    } else {
                        //這個動作 = 沒有回傳 ById
                        if (isShowing()) {
                            InAllContentIs.LoadDialogShow();
                        }
                    }
                }catch (Exception e){}
            }
        };
    }




    /**
     * Applies one state message "field|value|deviceIDs", with every ";" removed first. Each call
     * dismisses InAllContent's ViewShowDialog_Lodging before any check, so even a message that is
     * then rejected closes that dialog.
     */
    public void SetLayout(String objectsIs) {

        String objects = objectsIs.replace(";","");

        try{
            if(InAllContentIs.ViewShowDialog_Lodging!=null&& InAllContentIs.ViewShowDialog_Lodging.isShowing()){
                InAllContentIs.ViewShowDialog_Lodging.dismiss();//關閉交互狀態
            }
        }catch (Exception e){}


        try {
            if (objects.equals("")) {
                return;
            }
            //----------------------------------- 設備 code陣列
            //ID，有對應到，才會跑下去 ok
            boolean bl_ID_IsOk = false;
            // The message is accepted only if one of its comma-separated IDs equals this view's
            // first ID; "1|2|a,b" is taken by a view whose deviceIDs start with "b".
            for (int i = 0; i < objects.split("\\|")[2].split(",").length ; i++) {//逐一檢查設備號
                if (objects.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0])) {
                    bl_ID_IsOk = true;
                    break;
                }
            }
            if(!bl_ID_IsOk){return;}
            // An "Error" value, or a value holding several comma-separated entries, is reported by
            // a toast and ignored. An exception here, such as from a message with fewer than three
            // fields, is swallowed, and processing continues in the next block.
            if(objects.split("\\|")[1].equals("Error")){
                Toast.makeText(contextIs,R.string.msg_device_error,Toast.LENGTH_SHORT).show();
                return;//跳脫動作
            }
            if (objects.split("\\|")[1].split(",").length != 1) {
                Toast.makeText(contextIs ,  R.string.msg_error,Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (Exception e){//有接受到訊息，卻不是我們需求的
        }
        try{
            //接受 指令 ( 0 或 1 或 2 )
            if(objects.split("\\|")[1].equals("-1")){
                return;
            }
            float iniGange = Float.parseFloat(objects.split("\\|")[1]);
            // The listener is detached while the code moves the bar and is reattached on both the
            // normal path and the exception path.
            m_seekbar_by_curtain.setOnSeekBarChangeListener(null);
            if (iniGange == 0) {
                SetSwitchFalseType();
                m_TV_close_curtain.setTextColor(Color.parseColor("#3Cffffff"));
                m_TV_open_curtain.setTextColor(Color.parseColor("#ffffff"));

            } else if (iniGange == 2) {
                SetSwitchTrueType();
                m_TV_close_curtain.setTextColor(Color.parseColor("#fff159"));
                m_TV_open_curtain.setTextColor(Color.parseColor("#3Cffffff"));
            } else if(iniGange ==1){//強制設定成 50

                SetSwitchMidType();
                m_TV_close_curtain.setTextColor(Color.parseColor("#3Cffffff"));
                m_TV_open_curtain.setTextColor(Color.parseColor("#3Cffffff"));
            }
            m_seekbar_by_curtain.setOnSeekBarChangeListener(SetSeekBarOnClick(m_seekbar_by_curtain));
        }catch (Exception e){
            m_seekbar_by_curtain.setOnSeekBarChangeListener(SetSeekBarOnClick(m_seekbar_by_curtain));
            ToastUtil.toast(contextIs ,contextIs.getString(R.string.out_of_range)+objects);
        }


    }

    /**
     * Sets the progress first and then rebuilds the thumb for the bar's current size, so the
     * position is kept even when a later step throws and the catch skips the thumb.
     */
    void SetSwitchTrueType() {
        try {
            m_seekbar_by_curtain.setProgress(100);//指定位置
            int iWidth = m_seekbar_by_curtain.getWidth();
            Drawable drawableResBg = ContextCompat.getDrawable(contextIs, R.mipmap.switch_on_yellow);

            Bitmap bitmap_on = ((BitmapDrawable) drawableResBg).getBitmap();
            int iScaleSize = (1000 * m_seekbar_by_curtain.getHeight() / 4200);
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap_on, iWidth / 2, m_seekbar_by_curtain.getHeight() - iScaleSize, true);
            Drawable drawable111 = new BitmapDrawable(contextIs.getResources(), bitmap1);

            m_seekbar_by_curtain.setThumb(drawable111);
            //拖動條底 左右 內距
            m_seekbar_by_curtain.setPadding(iWidth / 4 + iScaleSize / 2, iScaleSize / 2, iWidth / 4 + iScaleSize / 2, iScaleSize / 2);
        } catch (Exception e) {}
    }

    /**
     * Same sizing as SetSwitchTrueType but with the off image; SetSwitchMidType repeats it at 50,
     * so positions 0 and 50 share one thumb image.
     */
    void SetSwitchFalseType() {
        try {
            m_seekbar_by_curtain.setProgress(0);//指定位置
            int iWidth = m_seekbar_by_curtain.getWidth();
            Drawable drawableResBg = ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn);

            Bitmap bitmap_on = ((BitmapDrawable) drawableResBg).getBitmap();
            int iScaleSize = (1000 * m_seekbar_by_curtain.getHeight() / 4200);
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap_on, iWidth / 2, m_seekbar_by_curtain.getHeight() - iScaleSize, true);
            Drawable drawable111 = new BitmapDrawable(contextIs.getResources(), bitmap1);

            m_seekbar_by_curtain.setThumb(drawable111);
            //拖動條底 左右 內距
            m_seekbar_by_curtain.setPadding(iWidth / 4 + iScaleSize / 2, iScaleSize / 2, iWidth / 4 + iScaleSize / 2, iScaleSize / 2);
        } catch (Exception e) {}
    }
    void SetSwitchMidType() {
        try {
            m_seekbar_by_curtain.setProgress(50);//指定位置
            int iWidth = m_seekbar_by_curtain.getWidth();
            Drawable drawableResBg = ContextCompat.getDrawable(contextIs, R.mipmap.switch_off_btn);

            Bitmap bitmap_on = ((BitmapDrawable) drawableResBg).getBitmap();
            int iScaleSize = (1000 * m_seekbar_by_curtain.getHeight() / 4200);
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap_on, iWidth / 2, m_seekbar_by_curtain.getHeight() - iScaleSize, true);
            Drawable drawable111 = new BitmapDrawable(contextIs.getResources(), bitmap1);

            m_seekbar_by_curtain.setThumb(drawable111);
            //拖動條底 左右 內距
            m_seekbar_by_curtain.setPadding(iWidth / 4 + iScaleSize / 2, iScaleSize / 2, iWidth / 4 + iScaleSize / 2, iScaleSize / 2);
        } catch (Exception e) {}
    }




    /**
     * The two try blocks are separate, so a failure in Img_TypeSet_ByMain_Re still lets the
     * receiver be unregistered and the dialog dismissed.
     */
    class Btn_dialog_curtain_close implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            }catch (Exception e){}
            try {
                onTouchOutside();
                dismiss();
            } catch (Exception e) {}
        }
    }





    public class MyReceiver_Curtain extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle  =intent.getExtras();//這邊存的 是 命令code
                String str =bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_Curtain  收到的指令:" + str);//str已經是 整個指令

                //偵測出 Situation set 3，不會做 接收指令的 動作 (廣播訊息)
                if (contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                    return;//結束
                }
                // The "Swe_sum" extra can carry several messages. Each segment gets its ";" back
                // and is used only if it has exactly three "|" fields and lists this view's first
                // ID. For "1|0|a;1|2|b" and ID "b", only "1|2|b;" is applied, which moves the bar
                // to 100.
                String arr_allstr[] =str.split(";");
                for (int i = 0; i < arr_allstr.length; i++) {
                    str = arr_allstr[i] +";";
                    //是指令 ，才做下面事情

                    if (str.split("\\|").length == 3) {
                        String arr_Deviceid[] = view_strIs.deviceIDs.split(",");
                        String deviceid =arr_Deviceid[0];

                        //收到別的設備訊息
                        if (!Arrays.asList(str.replace(";","").split("\\|")[2].split(",")).contains(deviceid)) {
                            continue;
                        }

                        // The reply time is recorded before SetLayout, so even an "Error" or "-1"
                        // answer counts as a reply and keeps the pending check from showing the
                        // loading dialog.
                        curDate_GetMsg_Curtain = new Date(System.currentTimeMillis());
                        SetLayout(str);
                    }
                }

            } catch (Exception e){}
        }
    }
}
