/*
 * Shows a dialog for one fresh-air (HVAC exchange) device: it turns the device on, picks a CO2
 * threshold level and shows the reported CO2 reading with an over-threshold alert. Commands go
 * through Main_Socket_Send as "1|on,level,-1,-1|first ID;", with the whole deviceIDs list passed
 * along. Reported state arrives once in onCreate from the binder cache, then through a receiver
 * registered in onStart and released in onStop, on close or on an outside touch. SetLayout parses
 * the four-value payload and drives SteOpenClose and SetRadioBtn. The radio listener is detached
 * while state is applied, so a received level is not sent back as a command.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class Dialog_View_CP_HvacExchange extends Dialog
{
    InAllContent InAllContentIs;
    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    BootService.MyBinder m_Socket_HandlerService;
    LinearLayout m_LinearLayout_Top_Show,m_LinearLayout_Top_NO;
    RadioGroup m_radioGroup_CO2;//Get RedioButton level
    ImageView m_ImgVIew_fresh_air,m_ImgView_fresh,m_ImgView_Close;
    Button m_Btn_dialog_hvacexchange_close;
    TextView m_TV_title_hvacexchange;//Device description
    TextView m_TextView_COValue;//show CO2 number
    ImageView m_Img_alert;
    private MyReceiver_HvacExchange receiver_HvacExchange;//Broadcast
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    private WeakReference<Context> reference;//Main Context
    public Dialog_View_CP_HvacExchange(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent inAllContent, BootService.MyBinder m_Socket_Service)
    {
        super(context);
        reference = new WeakReference<Context>(context);
        InAllContentIs = inAllContent;
        contextIs = reference.get();
        view_strIs = view_str;
        // The sender is initialised with the binder here, before the close-image and radio
        // handlers can call SendSocketMessage.
        CreatMain_Socket_Send.init(m_Socket_Service,InAllContentIs);
        m_Socket_HandlerService = m_Socket_Service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cp_hvacexchange);

        m_Btn_dialog_hvacexchange_close = (Button) findViewById(R.id.Btn_dialog_hvacexchange_close);
        m_Btn_dialog_hvacexchange_close.setOnClickListener(new Btn_dialog_hvacexchange_close());
        m_LinearLayout_Top_Show = (LinearLayout) findViewById(R.id.LinearLayout_Top_Show);
        m_LinearLayout_Top_NO = (LinearLayout) findViewById(R.id.LinearLayout_Top_NO);
        m_TextView_COValue = (TextView) findViewById(R.id.TextView_COValue);
        m_ImgVIew_fresh_air = (ImageView) findViewById(R.id.ImgVIew_fresh_air);
        m_TV_title_hvacexchange = (TextView) findViewById(R.id.TV_title_hvacexchange);
        TextView dest_tv = m_TV_title_hvacexchange;
        String dest_str = view_strIs.description;
        dest_tv.setText(dest_str);
        m_ImgView_fresh = (ImageView) findViewById(R.id.ImgView_fresh);
        m_radioGroup_CO2 = (RadioGroup) findViewById(R.id.radioGroup_CO2);
        m_ImgView_Close = (ImageView) findViewById(R.id.ImgView_Close);
        m_ImgView_Close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String address_1 = view_strIs.deviceIDs.split(",")[0];
                    String AllDevcie = view_strIs.deviceIDs;
                    // The close image is visible only while the device shows as off. Tapping it
                    // sends on = 1 with -1 in the other three positions and switches the layout to
                    // the on state at once, without waiting for a reply.
                    String getMSG = "1|"+"1,-1,-1,-1" + "|" + address_1 + ";";
                    CreatMain_Socket_Send.SendSocketMessage(contextIs,AllDevcie,getMSG,"1,-1,-1,-1");
                    SteOpenClose("1");
                }catch (Exception e){}
            }
        });
        m_Img_alert = (ImageView) findViewById(R.id.Img_alert);
        // Attached after the close-image handler is set, and before SetLayout, which detaches and
        // reattaches it around its own check() call.
        m_radioGroup_CO2.setOnCheckedChangeListener(listener);//Start Listen

        //When first open Dialog,load current information
        String addres = view_strIs.deviceIDs.split(",")[0];
        // The cached state is looked up by the first device ID only.
        String msg =  m_Socket_HandlerService.GetUIMessage_ByDeviceID(addres);

        SetLayout(msg);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        // Dialog.dismiss() reaches onStop, so the receiver is released however the dialog closes.
        // The null check in onTouchOutside makes the extra calls from close or outside touch
        // harmless.
        onTouchOutside();
        super.onStop();
    }

    //Stop listening for broadcasts
    protected void onTouchOutside()
    {
        // Unregister errors are swallowed, and the field is cleared so onStart can register again.
        if (receiver_HvacExchange != null)
        {
            try { contextIs.unregisterReceiver(receiver_HvacExchange); }
            catch (Exception e){  }
            receiver_HvacExchange = null;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        if (isOutOfBounds(getContext(),event)) onTouchOutside();

        return super.onTouchEvent(event);
    }
    private boolean isOutOfBounds(Context context, MotionEvent event)
    {
        // Coordinates are window-relative, so anything more than slop pixels left of, above, right
        // of or below the decor view counts as outside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView
                .getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        try
        {
            // Registers only when no receiver is held, so restarting the dialog does not stack
            // receivers. Only broadcasts sent with BootService.BROADCAST_PERMISSION are delivered.
            if (receiver_HvacExchange == null)
            {
                receiver_HvacExchange = new MyReceiver_HvacExchange();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_HvacExchange, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception e){}
    }
    class Btn_dialog_hvacexchange_close implements View.OnClickListener//Click dismiss Dialog
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                // The receiver is released before dismiss; the onStop that follows then finds it
                // null.
                onTouchOutside();
                dismiss();
            }catch (Exception e){}
        }
    }
    //Display layout control
    public void SetLayout(String content)
    {
        // As in the other device dialogs, every message first dismisses the shared loading dialog
        // if it is showing, before the address check.
        content = content.replace(";","");

        try
        {
            if (InAllContentIs.ViewShowDialog_Lodging != null)
            {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing())//If dialog exist
                {
                    InAllContentIs.ViewShowDialog_Lodging.dismiss();
                }
            }
        }
        catch (Exception e){}

        try
        {
            if (content.equals(""))
            {
                return;
            }

            //Check msg is in phone address(check)
            boolean phone_MSG_IS_EQUEL = false;
            // Fewer than three "|" fields throws here. The exception is swallowed and nothing is
            // updated.
            int nCheck_Count_1 = content.split("\\|")[2].split(",").length;
            for (int ii = 0; ii < nCheck_Count_1; ii++)
            {
                String ListToCheck = content.split("\\|")[2].split(",")[ii];
                String main_button_device = view_strIs.deviceIDs.split(",")[0];
                if (ListToCheck.equals(main_button_device))
                {
                    phone_MSG_IS_EQUEL = true;
                    break;
                }
            }
            if (phone_MSG_IS_EQUEL == false)
            {
                return;
            }


            String getApdu_1;


            //Check APDU is correct
            int apdu_split_1 = content.split("\\|")[1].split(",").length;
            // The payload must have exactly four comma values; anything else is ignored.
            if(apdu_split_1!=4)return;

            getApdu_1 = content.split("\\|")[1];
            String getApdu_sp[] = getApdu_1.split(",");

            if(getApdu_sp.length!=4)return;//4 parts
            // 0 -- 0 : Close / 1 : open
            // 1 -- 0 : 1200 ppm / 1 : 1000ppm / 2 : 800ppm
            // 2 -- 現在CO2
            // 3 -- 紅外線CO2
            SteOpenClose(getApdu_sp[0]);

            // The fourth value is compared after truncation. For "1|1,1,950,1100.7|A1", the layout
            // shows as on, the 1000 ppm radio is checked, 1100 > 1000 shows the alert, and "950"
            // is displayed.
            double DoubleNumber = Double.parseDouble(getApdu_sp[3]);
            int IntNumber = (int)DoubleNumber;
            SetRadioBtn(getApdu_sp[1],IntNumber);
            // If the fourth value is not numeric, parseDouble throws after the on/off state has
            // been applied, so the radio, alert and CO2 text keep their old values.
            m_TextView_COValue.setText(getApdu_sp[2]);


        } catch (Exception e) {}

    }
    /**
     * "1" shows the on layout (radio group and top panel). Any other value, including an empty
     * string, shows the off layout with the close image and the default picture.
     */
    void SteOpenClose(String inMSG)
    {
        try
        {
            //Open  1	Close	0
            if(inMSG.equals("1"))
            {
                m_ImgView_Close.setVisibility(View.INVISIBLE);
                m_radioGroup_CO2.setVisibility(View.VISIBLE);
                m_LinearLayout_Top_NO.setVisibility(View.INVISIBLE);
                m_LinearLayout_Top_Show.setVisibility(View.VISIBLE);
            }
            else
            {
                m_ImgView_Close.setVisibility(View.VISIBLE);
                m_radioGroup_CO2.setVisibility(View.INVISIBLE);
                m_LinearLayout_Top_NO.setVisibility(View.VISIBLE);
                m_LinearLayout_Top_Show.setVisibility(View.INVISIBLE);
                m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting));
            }
        }catch (Exception e){}
    }
    void SetRadioBtn(String apdu,int intCO2Number)
    {
        try
        {
            // The alert is hidden first, so it stays visible only while the reading is strictly
            // above the selected threshold. A reading of exactly 1000 at level 1 shows no alert.
            m_Img_alert.setVisibility(View.GONE);
            // RadioGroup.check() fires the change listener, so it is detached to avoid resending
            // the level just received.
            m_radioGroup_CO2.setOnCheckedChangeListener(null);
            if(apdu.equals("0"))//1200 ppm
            {
                m_radioGroup_CO2.check(R.id.radio_1200);
                m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting_1200));
                if(intCO2Number>1200)
                {
                    m_Img_alert.setVisibility(View.VISIBLE);
                }
            }
            else if(apdu.equals("1"))//1000 ppm
            {
                m_radioGroup_CO2.check(R.id.radio_1000);
                m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting_1000));
                if(intCO2Number>1000)
                {
                    m_Img_alert.setVisibility(View.VISIBLE);
                }
            }
            else if(apdu.equals("2"))//800 ppm
            {
                m_radioGroup_CO2.check(R.id.radio_800);
                m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting_800));
                if(intCO2Number>800)
                {
                    m_Img_alert.setVisibility(View.VISIBLE);
                }
            }
            // A level code other than 0, 1 or 2 leaves the radio selection unchanged but still
            // reattaches the listener.
            m_radioGroup_CO2.setOnCheckedChangeListener(listener);//Start Listen
        }catch (Exception e){}
    }
    /**
     * Maps the chosen radio to a level code: 800 is 2, 1000 is 1, 1200 is 0, the same codes
     * SetRadioBtn reads. radio_0 instead turns the device off with level -1. An unknown ID keeps
     * the defaults and sends "1,-1,-1,-1".
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            try
            {
                String address_1 = view_strIs.deviceIDs.split(",")[0];
                String AllDevcie = view_strIs.deviceIDs;
                String CO2_Number = "-1";
                String OnNumber = "1";
                switch (checkedId)
                {
                    case R.id.radio_800:// 800 ppm
                        CO2_Number = "2";
                        m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting_800));
                        break;
                    case R.id.radio_1000:// 1000 ppm
                        CO2_Number = "1";
                        m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting_1000));
                        break;
                    case R.id.radio_1200:// 1200 ppm
                        CO2_Number = "0";
                        m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting_1200));
                        break;
                    case R.id.radio_0:// 無氣泵
                        CO2_Number = "-1";
                        OnNumber = "0";
                        m_ImgView_fresh.setImageDrawable(contextIs.getResources().getDrawable(R.mipmap.fresh_air_setting));
                        break;
                }

                //APDU
                String getAPDU = OnNumber+","+CO2_Number+","+"-1"+","+"-1";
                // Picking the 800 ppm radio with IDs "A1,B2" sends "1|1,2,-1,-1|A1;".
                String getMSG = "1|"+getAPDU + "|" + address_1 + ";";
                CreatMain_Socket_Send.SendSocketMessage(contextIs,AllDevcie,getMSG,getAPDU);

            }catch (Exception e){}
        }
    };
    public class MyReceiver_HvacExchange extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {

                String msg_1 = intent.getExtras().getString("Swe_sum");

                Log.e("e","Dialog_View_CP_HvacExchange  收到的指令:"+msg_1);

                // Unlike the blinds dialog, the broadcast is not split on ";". Several joined
                // messages yield more than three fields and are dropped, and a single message is
                // matched to this device only inside SetLayout.
                if (msg_1.split("\\|").length == 3)//correct format
                {
                    SetLayout(msg_1);
                }

            } catch (Exception e) {}
        }
    }
    /**
     * Only dismisses. The receiver is then released by the onStop that dismiss leads to.
     */
    class Btn_dialog_camera_close implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                dismiss();
            }catch (Exception e){}
        }
    }
}
