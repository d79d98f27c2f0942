/*
 * Shows a dialog with an arc seek bar for setting the brightness of the devices named by a
 * location entry. On open it fills the bar from a scene's stored value, from a cached UI message,
 * or by sending a request. Releasing the bar sends the new level through the socket sender.
 * Replies arrive as broadcasts and are applied by SetLayout, which also closes the shared loading
 * dialog. After each send outside the scene screen, a delayed check shows loading if no reply has
 * come since that send.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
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

public class Dialog_View_LightDim extends Dialog {

	InAllContent.LOCATIONS_STR view_strIs;
	SeekLightdim m_seek_lightdim;
	ImageButton m_Btn_dialog_lightdim_close;
	TextView m_TV_title_lightdim, m_TV_bottomUnit_lightdim,m_textView_lightdim_SeekbarVal;
	Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
	/**
	 * The send time is set on each release and the reply time on each matching broadcast; the
	 * timeout runnable compares the two.
	 */
	Date curDate_SendMsg_LightDim, curDate_GetMsg_LightDim;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the dialog.
	 */
	private Handler handler_SocketSend_TimeOut_LightDim = new Handler();
	private Runnable runnable_LightDim;
	InAllContent InAllContentIs;
    Context contextIs;
	private WeakReference<Context> reference;
	BootService.MyBinder m_Socket_HandlerService;


	public Dialog_View_LightDim(@NonNull Context context, InAllContent.LOCATIONS_STR LOCATIONS_STR_temp, InAllContent in, BootService.MyBinder Socket_HandlerService) {
		super(context, R.style.Dialog_All);
		reference = new WeakReference<>(context);
		InAllContentIs=in;
		contextIs =reference.get();
		view_strIs=LOCATIONS_STR_temp;
		CreatMain_Socket_Send.init(Socket_HandlerService,InAllContentIs);
        m_Socket_HandlerService=Socket_HandlerService;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_lightdim);
		Display display = ((Activity) contextIs).getWindowManager().getDefaultDisplay(); //自适应
		LinearLayout OutLayout_by_lightdim = findViewById(R.id.OutLayout_by_lightdim);
		// The width is scaled from a 768-wide design, so a 1536-pixel display gives 1536*350/768 =
		// 700.
		OutLayout_by_lightdim.getLayoutParams().width = display.getWidth()*350/768;
		// The height keeps the 350:351 ratio, so a width of 700 gives 702.
		OutLayout_by_lightdim.getLayoutParams().height = OutLayout_by_lightdim.getLayoutParams().width*351/350;
		m_TV_bottomUnit_lightdim = findViewById(R.id.TV_bottomUnit_lightdim);
		m_TV_title_lightdim = findViewById(R.id.TV_title_lightdim);
		m_Btn_dialog_lightdim_close = findViewById(R.id.Btn_dialog_lightdim_close);
		m_Btn_dialog_lightdim_close.setOnClickListener(new Btn_dialog_lightdim_close());
		m_textView_lightdim_SeekbarVal =findViewById(R.id.textView_lightdim_SeekbarVal);
		m_textView_lightdim_SeekbarVal.getPaint().setFakeBoldText(true);
		m_seek_lightdim = findViewById(R.id.seek_lightdim);
		m_seek_lightdim.SetInit(m_textView_lightdim_SeekbarVal);
		m_seek_lightdim.setOnTouchListener(new seek_lightdim_touch_listener());
		m_seek_lightdim.SetSeekBarBtn_Close();
		// The integer part is worked out before the 0.1 factor, so 1536 pixels give 700, then a
		// padding of 70.
		int ArcSeekBar_Padding=(int)(getContext().getResources().getDisplayMetrics().widthPixels*350/768*0.1);
		m_seek_lightdim.setPadding(ArcSeekBar_Padding, ArcSeekBar_Padding, ArcSeekBar_Padding, ArcSeekBar_Padding);

        String Description=view_strIs.description;
		m_TV_title_lightdim.setText(Description);
		try{

            // The scene-setting screen keeps its own stored values, so it reads them instead of
            // the device's live state.
            if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                //个别场景亮度调节
                String Select_DeviceID=view_strIs.deviceIDs;
                int GetIndex_by_SituationSet_Value_TypeTag_SituationSet3=((TypeTag_SituationSet3)contextIs).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(Select_DeviceID);
                if(GetIndex_by_SituationSet_Value_TypeTag_SituationSet3!=-1){
                    // Builds a string in the same three-field form as a reply, so SetLayout
                    // applies it unchanged; a stored value 40 for IDs "12" gives "1|40|12;".
                    String AnswerBox="1|"+((TypeTag_SituationSet3)contextIs).SituationSet_Value_TypeTag_SituationSet3.get(GetIndex_by_SituationSet_Value_TypeTag_SituationSet3)+"|"+Select_DeviceID+";";
                    SetLayout(AnswerBox);
                }else {
                    String site_strTemp=m_Socket_HandlerService.getDevice_tags(view_strIs, "setLight");
                    if (site_strTemp.equals("")) {
                        ToastUtil.toast(contextIs, "tags_address = null");
                        return;
                    } else {
                        // When no value is stored, every "?" in the tag template becomes 0 before
                        // the message is sent.
                        String Site_field = site_strTemp.replace("?", "0")+Select_DeviceID +";";
                        CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,Site_field,"0");
                    }
                }
            }else{
                // Only the first ID of the comma list is used to look up the cached message.
                String DeviceID=view_strIs.deviceIDs.split(",")[0];
                String getmessage_field = m_Socket_HandlerService.GetUIMessage_ByDeviceID(DeviceID);
                SetLayout(getmessage_field);
            }
		}catch (Exception e){}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onTouchOutside();
		try {
			// Cancels a pending timeout check so that loading is not shown after the dialog is
			// left with back.
			handler_SocketSend_TimeOut_LightDim.removeCallbacks(Runnable_by_LightDim());
		} catch (Exception e) {
		}
	}
	@NonNull
	private Runnable Runnable_by_LightDim() {
		// the same instance is returned so that removeCallbacks can cancel it
		if (runnable_LightDim == null) {
			runnable_LightDim = new Runnable() {
				@Override
				public void run() {
					try {
						// A null reply time means no reply has come since the dialog was built, so
						// loading shows whenever the dialog is still open.
						if (curDate_GetMsg_LightDim != null) {
							// Milliseconds from the last reply to the latest send; a last reply
							// before the send makes this positive, so loading shows. A reply received
							// after the send makes this negative.
							long diff = curDate_SendMsg_LightDim.getTime() - curDate_GetMsg_LightDim.getTime();
							if (diff > 0) {
								if (isShowing()) {
	                                InAllContentIs.LoadDialogShow();
								}
							}
						} else {
							if (isShowing()) {
	                            InAllContentIs.LoadDialogShow();
							}
						}
					} catch (Exception e) {
					}
				}
			};
		}
		return runnable_LightDim;
	}
	class seek_lightdim_touch_listener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch event refreshes the shown number, but only the release sends the level.
			int SeekProgress = (int)m_seek_lightdim.getSeekArcVal();
			m_textView_lightdim_SeekbarVal.setText(SeekProgress + "");
			try {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						int value = SeekProgress;
						String Select_DeviceID=view_strIs.deviceIDs;
						String site_strTemp = m_Socket_HandlerService.getDevice_tags(view_strIs, "setLight");
						if (site_strTemp.equals("")) {
							ToastUtil.toast(contextIs, "tags_address = null");
							return false;
						} else {
							// Every "?" in the template is replaced by the level, then the IDs and
							// ";" are appended; a template "A?B" with level 60 and IDs "12" gives
							// "A60B12;".
							String Site_field = site_strTemp.replace("?", value + "")+Select_DeviceID +";";
                            CreatMain_Socket_Send.SendSocketMessage(contextIs,view_strIs.deviceIDs,Site_field,value + "");
							// The receiver ignores broadcasts on the scene screen, so no timeout
							// is armed there.
							if(!contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
								TimeCheck_LoadDialogShow_LightDim();
							}
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false leaves the event to the seek bar's own touch handling, which moves
			// the arc.
			return false;
		}

		private void TimeCheck_LoadDialogShow_LightDim() {
			try {
				curDate_SendMsg_LightDim = new Date(System.currentTimeMillis());
				// Removing before posting keeps at most one check pending, so each release
				// restarts the 5.5-second wait.
				handler_SocketSend_TimeOut_LightDim.removeCallbacks(Runnable_by_LightDim());
				int AutoLeave_DelayMs = 5500;//5.5秒
				handler_SocketSend_TimeOut_LightDim.postDelayed(Runnable_by_LightDim(), AutoLeave_DelayMs);
			} catch (Exception e) {
			}
		}
	}
	//点X关闭
	class Btn_dialog_lightdim_close implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
                InAllContentIs.Img_TypeSet_ByMain_Re();
			} catch (Exception e) {
			}
			try {
				onTouchOutside();
                // The runnable checks isShowing, so a check still pending after this dismiss shows
                // no loading.
                Dialog_View_LightDim.this.dismiss();
			} catch (Exception e) {
			}
		}
	}

    private MyReceiver_LightDim receiver_LightDim;
	/**
	 * 用来在触摸事件，如果点击事件发生在窗口外部，回调此方法;
	 */
	@CallSuper
	protected void onTouchOutside()
	{
        // The null check makes repeated calls harmless, and clearing the field lets onStart
        // register again.
        if(receiver_LightDim!=null){
            try {
                contextIs.unregisterReceiver(receiver_LightDim);
                receiver_LightDim = null;
            }catch (Exception e){}
        }
	}
	@CallSuper
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Coordinates are relative to the dialog window, so negative values or values beyond the
		// decor size, plus the slop allowance, mean the touch landed outside.
		if(isOutOfBounds(getContext(), event))
		{
			onTouchOutside();
		}
		return super.onTouchEvent(event);
	}
	private boolean isOutOfBounds(Context context, MotionEvent event)
	{
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth()+slop))
				|| (y > (decorView.getHeight()+slop));
	}

	public class MyReceiver_LightDim extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				Bundle bundle = intent.getExtras();
				String Swe_sum = bundle.getString("Swe_sum");
                Log.e("e", "Dialog_View_LightDim  收到的指令:" + Swe_sum);
                // Replies are not applied on the scene screen, because there the bar edits a
                // stored value.
                if(contextIs.getClass().getSimpleName().equals("TypeTag_SituationSet3")){
                    return;
                }else{
                    String[] Swe_sum_List = Swe_sum.split(";");
                    for (int a = 0; a < Swe_sum_List.length; a++) {
                        String SweTemp = Swe_sum_List[a] + ";";
                        // Only segments with exactly three "|" fields are considered; the ";" is
                        // put back because split removed it.
                        if (SweTemp.split("\\|").length == 3) {
                            String DeviceID = view_strIs.deviceIDs.split(",")[0];
                            // This is an exact match in the comma list; SetLayout then checks it
                            // again.
                            if (("," + SweTemp.replace(";", "").split("\\|")[2] + ",").indexOf("," + DeviceID + ",") != -1) {
                                // Recording the reply time makes the pending timeout see a reply
                                // newer than the send and skip showing loading.
                                curDate_GetMsg_LightDim = new Date(System.currentTimeMillis());
                                SetLayout(SweTemp);
                            }
                        }
                    }
                }
			}catch (Exception e){}
		}
	}
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The null check keeps a second onStart from registering a second receiver.
            if(receiver_LightDim==null){
                receiver_LightDim = new MyReceiver_LightDim();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.test");
                // Only broadcasts of this action from senders holding the service's permission
                // reach the receiver.
                contextIs.registerReceiver(receiver_LightDim, filter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception e){}
    }
	public void SetLayout(String swe) {
		String Swe_value = swe;
		Swe_value = Swe_value.replace(";", "");
		//关闭loading
		try {
			// Loading is closed on every call, even when the message is then ignored.
			if(InAllContentIs.ViewShowDialog_Lodging!=null&&InAllContentIs.ViewShowDialog_Lodging.isShowing()){
                InAllContentIs.ViewShowDialog_Lodging.dismiss();
			}
		} catch (Exception e) {
		}
		try {
			if (Swe_value.equals("")) {
				return;
			} else {
				boolean boolean_DeviceID_Match = false;
				// The third field is a comma list of IDs; the message applies only if one of them
				// equals this dialog's first device ID.
				for (int a = 0; a < Swe_value.split("\\|")[2].split(",").length; a++) {
					if (Swe_value.split("\\|")[2].split(",")[a].equals(view_strIs.deviceIDs.split(",")[0])) {
						boolean_DeviceID_Match = true;
						break;
					}
				}
				if (boolean_DeviceID_Match == false) {
					return;
				}
				// A value field of "Error" means the device reported a fault; several
				// comma-separated values cannot be shown on one bar.
				if (Swe_value.split("\\|")[1].equals("Error")) {
					ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_device_error));
					return;
				} else if (Swe_value.split("\\|")[1].split(",").length != 1) {
					ToastUtil.toast(contextIs, contextIs.getString(R.string.msg_error));
					return;
				}
			}
		} catch (Exception e) {
		}
		// If the first block throws, as with fewer than three fields, execution still reaches
		// here; a missing value field then lands in the catch and shows the out-of-range toast.
		try{
			// A value of -1 leaves the bar closed, so the device is not dimmable.
			if(Swe_value.split("\\|")[1].equals("-1")){//非调光类型
				return;
			}
			// A non-numeric value throws here and shows the out-of-range toast along with the raw
			// message.
			float iL_seekbar_progress = Float.parseFloat(Swe_value.split("\\|")[1]);
			m_TV_bottomUnit_lightdim.setTextColor(Color.rgb(255, 255, 255));
			// The bar is opened and the unit text turned white before the value is set, so a valid
			// reply enables the control.
			m_seek_lightdim.SetSeekBarBtn_Open();
			m_seek_lightdim.setSeekArcVal(iL_seekbar_progress);
		}catch (Exception e){
			ToastUtil.toast(contextIs, contextIs.getString(R.string.out_of_range)+Swe_value);
		}
	}
}
