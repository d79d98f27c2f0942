/*
 * Shows a camera's RTSP stream in a pop-up and lets the user switch it between a compact size and
 * the full display. The URL comes from the binder for the location's device IDs and plays in a
 * VideoView. onCreate sizes the panel, then records that size and the window position. The enlarge
 * button uses the recorded width to decide which way to switch. Shrinking restores the recorded
 * size at once, then re-anchors the window half a second later. The close button notifies the host
 * and dismisses.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

public class Dialog_View_Camera extends Dialog {
    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    InAllContent InAllContentIs;

    // 0. 宣告物件
    ImageButton m_Btn_dialog_camera_close,m_ImgBtn_Big;
    TextView m_TV_title_camera;
    LinearLayout m_LinearLayout_camera_main;
    VideoView m_rtspVideo;


    BootService.MyBinder m_Socket_HandlerService; //接受BootService傳來的socket連線資訊
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send(); //Send Socket Msg
    /**
     * The recorded size and window position, captured at the end of onCreate; the enlarge toggle
     * compares the current width against Oridanl_W to pick its direction and restores all four
     * when shrinking.
     */
    int Oridanl_W,Oridanl_H,Oridanl_X,Oridanl_Y;
    Window Oridanl_dialogWindow;
    private WeakReference<Context> reference;

    /**
     * The context must be an Activity, because onCreate and the enlarge toggle cast it to reach
     * its WindowManager.
     */
    public Dialog_View_Camera(@NonNull Context context, InAllContent.LOCATIONS_STR str
            , InAllContent inAllContent,BootService.MyBinder myBinder) {
        //  final int themeResId 彈屏框顯示先決條件
        super(context, R.style.Dialog_All); //設定全螢幕
        reference = new WeakReference<>(context);
        InAllContentIs = inAllContent;
        contextIs = reference.get(); //取得主頁Activity
        view_strIs = str; //取得工作型態
        CreatMain_Socket_Send.init(myBinder,InAllContentIs); //MainActivity CallBack List

        m_Socket_HandlerService = myBinder; //取得BootService連線服務
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //隱藏標題//去除標題
        this.setContentView(R.layout.dialog_camera); //Activity 顯示活動畫面

        // 透過Display 取得螢幕寬跟高
        Display display =((Activity) contextIs).getWindowManager().getDefaultDisplay();

        // 1. 取得原件
        m_LinearLayout_camera_main = (LinearLayout)findViewById(R.id.LinearLayout_camera_main);
        // The panel is 350/768 of the display width, and its height is 285/350 of that width: a
        // 1536 px display gives 700 x 570.
        m_LinearLayout_camera_main.getLayoutParams().width  = ((display.getWidth()*350)/768);
        m_LinearLayout_camera_main.getLayoutParams().height = ((m_LinearLayout_camera_main.getLayoutParams().width *285)/350);
        m_ImgBtn_Big = (ImageButton) findViewById(R.id.ImgBtn_Big);
        m_ImgBtn_Big.setOnClickListener(ImgBtnBig_Click());

        m_TV_title_camera = (TextView)findViewById(R.id.TV_title_camera);
        m_Btn_dialog_camera_close = (ImageButton) findViewById(R.id.Btn_dialog_camera_close);
        m_rtspVideo = (VideoView)findViewById(R.id.rtspVideo);

        // 2. 設定Title
        String title = view_strIs.description;
        m_TV_title_camera.setText(title);
        // 3. 註冊Click觸發
        m_Btn_dialog_camera_close.setOnClickListener(new Btn_dialog_camera_close());

        String ID_Sub = view_strIs.deviceIDs;
        // The whole deviceIDs string, commas included, is passed to look up the stream.
        String rtsp_By_BootService_Camera = m_Socket_HandlerService.getRtsp_By_DeviceID(ID_Sub); //取得 rtsp 值 by BootService
        RtspStream(rtsp_By_BootService_Camera); // 播放RTSP串類

        // Read after the panel sizing above, so these hold the compact size that shrinking returns
        // to.
        Oridanl_W = m_LinearLayout_camera_main.getLayoutParams().width;
        Oridanl_H =  m_LinearLayout_camera_main.getLayoutParams().height;
        Oridanl_X = getWindow().getAttributes().x;
        Oridanl_Y = getWindow().getAttributes().y;
        Oridanl_dialogWindow = getWindow();
    }

    //播放 RTSP 畫面
    private void RtspStream(String mRtsp)
    {

        // VideoView accepts start before the stream is prepared and begins playback once it is
        // ready.
        m_rtspVideo.setVideoURI(Uri.parse(mRtsp));
        m_rtspVideo.requestFocus();
        m_rtspVideo.start();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @NonNull
    private View.OnClickListener ImgBtnBig_Click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // A width at or below the recorded one means the dialog is compact, so this
                    // branch enlarges it.
                    if ((m_LinearLayout_camera_main.getLayoutParams().width) <= Oridanl_W) {
                        // 由更改 view 到 更換全螢幕
                        Window dialogWindow = Dialog_View_Camera.this.getWindow();
                        WindowManager m = ((Activity) contextIs).getWindowManager();
                        //获取对话框当前的参数值
                        WindowManager.LayoutParams p = dialogWindow.getAttributes();
                        dialogWindow.setGravity(Gravity.CENTER);
                        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                        //获取对话框当前的参数值
                        p.width = (int) (d.getWidth() * 1.0);    //宽度
                        p.height = (int) (d.getHeight() * 1.0);
                        dialogWindow.setAttributes(p);
                        m_LinearLayout_camera_main.getLayoutParams().width = p.width;
                        m_LinearLayout_camera_main.getLayoutParams().height = (int) (p.height * 0.9);

                    } else {
                        //更換新的width, height
                        m_LinearLayout_camera_main.getLayoutParams().width = Oridanl_W;
                        m_LinearLayout_camera_main.getLayoutParams().height = Oridanl_H;

                        //更改初始 A點, 但要等待狀態穩定 以免閃動
                        Window dialogWindow = Dialog_View_Camera.this.getWindow();
                        WindowManager m = ((Activity) contextIs).getWindowManager();
                        //获取对话框当前的参数值
                        WindowManager.LayoutParams p = dialogWindow.getAttributes();
                        dialogWindow.setGravity(Gravity.CENTER);

                        //获取对话框当前的参数值
                        p.width = Oridanl_W;
                        p.height =Oridanl_H;
                        p.x =Oridanl_X;
                        p.y =Oridanl_Y;
                        dialogWindow.setAttributes(p);
                        // After 500 ms, the gravity changes to top-left, so the restored x and y
                        // become offsets from the screen's top-left corner, and the window is made
                        // 70% opaque.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                try {
                                    Window dialogWindow_Anml = Dialog_View_Camera.this.getWindow();
                                    WindowManager.LayoutParams p_Anml = dialogWindow_Anml.getAttributes();
                                    dialogWindow_Anml.setGravity(Gravity.LEFT|Gravity.TOP);
                                    p_Anml.alpha = (float) (0.7);       //设置本身透明度
                                    p_Anml.x =Oridanl_X;
                                    p_Anml.y =Oridanl_Y;
                                    dialogWindow_Anml.setAttributes(p_Anml);
                                }catch (Exception ex){
                                }
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                }
            }
        };
    }



    //Close Click 事件
    class Btn_dialog_camera_close implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Separate try blocks let the dismiss run even if the host callback throws.
            try{
                InAllContentIs.Img_TypeSet_ByMain_Re(); //回到LocalType轉型結束
            }catch (Exception ex) {
            }
            try{
                Dialog_View_Camera.this.dismiss();
            }catch (Exception ex){
            }
        }
    }


    /**
     * Returning true marks every playback error as handled, so MediaPlayer does not go on to call
     * its completion listener.
     */
    public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp,int what,int extra)
        {
            return true;
        }
    };
}
