/*
 * Shows a live RTSP video feed from one camera device next to a people count that it reads from a
 * status message shaped like "flag|value|ids". onCreate sizes the layout from the screen width and
 * starts the stream, using a URL the service binder looks up by device ID. It then fills the count
 * in one of two ways: from the TypeTag_SituationSet3 activity's stored values, or from the
 * binder's cached UI message followed by a status request over the socket sender. SetLayout parses
 * every message. The enlarge button toggles between full screen and the size and position recorded
 * at the end of onCreate.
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

public class Dialog_View_Digit_Camera_People extends Dialog {

    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    LinearLayout m_LinearLayout_camera_main_people;
    InAllContent InAllContentIs;
    TextView m_TV_title_camera_people;
    ImageButton m_Btn_dialog_camera_people_close;
    ImageButton m_ImgBtn_Big;
    VideoView m_rtspVideo_people;
    BootService.MyBinder m_Socket_HandlerService;
    TextView m_tv_time_by_camera_people;
    TextView m_tv_people_by_camera_people;
    Main_Socket_Send Creat_People_Main_Socket_Send = new Main_Socket_Send();
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();

    private WeakReference<Context> reference;

    /**
     * Resolves the weak reference once into contextIs, which later code casts to Activity. The
     * sender is initialised with the binder and the shared InAllContent here, before onCreate
     * sends its request.
     */
    public Dialog_View_Digit_Camera_People(@NonNull Context context,InAllContent.LOCATIONS_STR view_str,InAllContent InAllContentIn,BootService.MyBinder m_Socket_Handler_In) {
        super(context, R.style.Dialog_All);
        reference = new WeakReference<>(context);
        InAllContentIs = InAllContentIn;
        contextIs = reference.get();
        view_strIs = view_str;
        Creat_People_Main_Socket_Send.init(m_Socket_Handler_In, InAllContentIs);
        m_Socket_HandlerService = m_Socket_Handler_In;
    }


    /**
     * Original layout size and window position, captured once in onCreate. The enlarge listener
     * compares the current width against Oridanl_W to decide whether to grow or restore.
     */
    int Oridanl_X,Oridanl_Y;
    int Oridanl_W,Oridanl_H;
    Window Oridanl_dialogWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ///////////去除標題 一定要放在 setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_camera_people);
        // The cast sits outside any try, so a context that is not an Activity makes onCreate
        // throw.
        Display display_dialog_digit_camera = ((Activity) contextIs).getWindowManager().getDefaultDisplay();

        m_LinearLayout_camera_main_people = (LinearLayout)findViewById(R.id.LinearLayout_camera_main_people);
        // Integer math gives a width of 350/768 of the screen, so a 1536 px screen gives 700 wide
        // and 700*375/350 = 750 high.
        m_LinearLayout_camera_main_people.getLayoutParams().width = display_dialog_digit_camera.getWidth()*350/768;
        m_LinearLayout_camera_main_people.getLayoutParams().height = (m_LinearLayout_camera_main_people.getLayoutParams().width)*375/350;

        m_ImgBtn_Big = (ImageButton)findViewById(R.id.ImgBtn_Big);
        m_ImgBtn_Big.setOnClickListener(ImgBtnBig_Click());

        m_TV_title_camera_people = (TextView)findViewById(R.id.TV_title_camera_people);
        String title = view_strIs.description;
        m_TV_title_camera_people.setText(title);
        m_Btn_dialog_camera_people_close = (ImageButton)findViewById(R.id.Btn_dialog_camera_people_close);
        m_Btn_dialog_camera_people_close.setOnClickListener(new Btn_dialog_camera_close());

        m_rtspVideo_people = (VideoView) findViewById(R.id.rtspVideo_by_camera_people);

        m_tv_time_by_camera_people = (TextView) findViewById(R.id.tv_time_by_camera_people);
        m_tv_people_by_camera_people = (TextView) findViewById(R.id.tv_people_by_camera_people);
        m_tv_people_by_camera_people.getPaint().setFakeBoldText(true);

        String position_delet_space = view_strIs.deviceIDs;
        // The stream URL is looked up by the whole deviceIDs string and playback starts before any
        // count is shown.
        RtspStream(m_Socket_HandlerService.getRtsp_By_DeviceID(position_delet_space));

        /////////////////////記錄大与小Dialog的位置与大小/////////////////////////////////////////////////////////////
        Oridanl_W = m_LinearLayout_camera_main_people.getLayoutParams().width;
        Oridanl_H = m_LinearLayout_camera_main_people.getLayoutParams().height;
        Oridanl_X = getWindow().getAttributes().x;
        Oridanl_Y = getWindow().getAttributes().y;
        Oridanl_dialogWindow = getWindow();



        try {
            // The check compares the simple class name as a string. This branch builds a synthetic
            // "1|value|deviceIDs;" message from the activity's parallel lists, so SetLayout
            // handles it like a live reply, and no socket request is sent. If deviceIDs is not in
            // the list, nothing is shown.
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3"))
            {

                int TypeTag_SituationSet3_Index_in = ((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(view_strIs.deviceIDs);
                if(TypeTag_SituationSet3_Index_in != -1) {
                    String msg_Situation_MsgAll = "1" + "|" + ((TypeTag_SituationSet3) contextIs).SituationSet_Value_TypeTag_SituationSet3.get(TypeTag_SituationSet3_Index_in) + "|" + view_strIs.deviceIDs + ";";
                    SetLayout(msg_Situation_MsgAll);
                }
            }
            else
            {
                /////////////send 指令
                position_delet_space = view_strIs.deviceIDs;
                String msg_delet_space = "";

                // The cached message fills the count right away, before any reply to the request
                // below.
                SetLayout(m_Socket_HandlerService.GetUIMessage_ByDeviceID(position_delet_space));
                String device_tags = m_Socket_HandlerService.getDevice_tags(view_strIs, "status");
                msg_delet_space = device_tags;

                // With no tags the request cannot be built, so the method toasts and returns
                // without sending.
                if(device_tags.equals("")) {
                    ToastUtil.toast(contextIs,"tags_address = null");
                    return;
                }
                String find_gw = position_delet_space;
                // Tags and device IDs are joined with no separator, so tags "T" and IDs "D1" give
                // "TD1;".
                String msg = msg_delet_space + find_gw + ";";
                Creat_People_Main_Socket_Send.SendSocketMessage(contextIs, view_strIs.deviceIDs, msg, "" + "");
            }
        }
        catch (Exception e)
        {
            // An exception thrown anywhere in either branch ends up in this single generic toast.
            ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error)); // error message
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Strips every ';' and dismisses the loading dialog before parsing, so the loading dialog also
     * closes on an empty message. Field 2 must list the first of this dialog's device IDs. Field 1
     * must be one value: "Error" gives a device-error toast, a number n > 0 is shown as "n-1 to
     * n+1", and a comma list gives the generic error. A message with fewer than three fields
     * throws and also ends in the generic error.
     */
    private void SetLayout(String msg_in)
    {
        String NewMessage = msg_in.replace(";", "");
        try {
            if (InAllContentIs.ViewShowDialog_Lodging != null) {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing()) {//LodgingDialog
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        }catch (Exception e) {

        }
        if (NewMessage.equals("")) return;
        try {
            boolean msg_gw_is_look = false;
            // The loop does not stop early; it only sets the flag when any comma-separated ID
            // equals the first ID.
            for (int i = 0; i < NewMessage.split("\\|")[2].split(",").length; i++) {
                if (NewMessage.split("\\|")[2].split(",")[i].equals(view_strIs.deviceIDs.split(",")[0]))
                    msg_gw_is_look = true;
            }
            if (!msg_gw_is_look) return;

            if (NewMessage.split("\\|")[1].split(",").length == 1) {
                if(NewMessage.split("\\|")[1].equals("Error")) {
                    ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_device_error)); //% Error
                    return;
                }
                try
                {
                    String array_get = NewMessage.split("\\|")[1];
                    // An empty value leaves the previous text unchanged.
                    if(!array_get.equals(""))
                    {
                        // For "5" the range shown is "4-6" and for "1" it is "0-2". A value of 0
                        // or below is shown as is, and a non-number throws into the out_of_range
                        // toast.
                        int Num_range_int = Integer.parseInt(array_get)-1;
                        int Num_range_int_max = Integer.parseInt(array_get)+1;
                        if(Integer.parseInt(array_get)>0)
                        {
                            String result = Num_range_int+"-"+Num_range_int_max;
                            m_tv_people_by_camera_people.setText(result);
                        }
                        else
                        {
                            m_tv_people_by_camera_people.setText(array_get);
                        }
                    }
                }
                catch (Exception e)
                {
                    ToastUtil.toast(contextIs,contextIs.getString(R.string.out_of_range) + NewMessage); //% out of range
                }
            }
            else
            {
                ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error)); // error message
                return;
            }
        }catch (Exception e) {
            ToastUtil.toast(contextIs,contextIs.getString(R.string.msg_error)); // error message
        }
    }


    @NonNull
    private View.OnClickListener ImgBtnBig_Click() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (m_LinearLayout_camera_main_people.getLayoutParams().width <= Oridanl_W)
                    {
                        Window dialogWindow = getWindow();
                        WindowManager m = ((Activity) contextIs).getWindowManager();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 獲取对话框当前的參数值
                        dialogWindow.setGravity(Gravity.CENTER);
                        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用
                        lp.width = d.getWidth(); // 宽度设置为全屏
                        lp.height = d.getHeight(); // 高度设置为全屏
                        dialogWindow.setAttributes(lp);
                        m_LinearLayout_camera_main_people.getLayoutParams().width = lp.width;
                        m_LinearLayout_camera_main_people.getLayoutParams().height = lp.height * 1;
                    } else {
                        m_LinearLayout_camera_main_people.getLayoutParams().width = Oridanl_W;
                        m_LinearLayout_camera_main_people.getLayoutParams().height = Oridanl_H;

                        Window dialogWindow = getWindow();
                        WindowManager m = ((Activity) contextIs).getWindowManager();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 獲取对话框当前的參数值
                        dialogWindow.setGravity(Gravity.CENTER);
                        lp.width = Oridanl_W;
                        lp.height = Oridanl_H;
                        lp.x = Oridanl_X;   //新位置X坐标
                        lp.y = Oridanl_Y;   //新位置Y坐标
                        dialogWindow.setAttributes(lp);

                        // The Handler is bound to the looper of the thread running onClick, so the
                        // delayed run happens on that same thread.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                try {
                                    Window dialogWindow = getWindow();
                                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 獲取对话框当前的參数值
                                    dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
                                    lp.x = Oridanl_X;   //新位置X坐标
                                    lp.y = Oridanl_Y;   //新位置Y坐标
                                    dialogWindow.setAttributes(lp);
                                } catch (Exception e) {
                                }
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                }
            }
        };
    }



    /**
     * The error listener is attached after start(), so it covers errors from this stream's
     * playback.
     */
    private void RtspStream(String url) {
        String VedioURL = url;
        m_rtspVideo_people.setVideoURI(Uri.parse(VedioURL));
        m_rtspVideo_people.requestFocus();
        m_rtspVideo_people.start();
        m_rtspVideo_people.setOnErrorListener(videoErrorListener);
    }

    /**
     * Returning true marks the error as handled, so VideoView neither shows its default error
     * dialog nor calls onCompletion.
     */
    public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener(){
        @Override
        public boolean onError(android.media.MediaPlayer what, int position, int extra) {

            return true;  //return true不执行onCompletion
        }
    };


    /**
     * Each step is in its own try, so a failure in Img_TypeSet_ByMain_Re still lets the dialog
     * dismiss.
     */
    class Btn_dialog_camera_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
            } catch (Exception e) {
            }
            try {
                dismiss();

            } catch (Exception e) {
            }
        }
    }



}
