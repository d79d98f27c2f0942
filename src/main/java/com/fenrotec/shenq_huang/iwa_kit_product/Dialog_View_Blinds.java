/*
 * Shows a dialog for one blinds device that sends open, stop and close commands and mirrors the
 * device state reported back. view_strIs.deviceIDs is a comma list: messages are addressed to and
 * matched against its first ID, while the whole list goes to Main_Socket_Send. State reaches the
 * view two ways: once in onCreate from the binder's cached message, and afterwards through a
 * broadcast receiver registered in onStart and unregistered on close, back or an outside touch.
 * Both paths end in SetLayout, which detaches the switch listener while it updates, so a received
 * state is not sent back as a new command.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;

public class Dialog_View_Blinds extends Dialog
{
    InAllContent InAllContentIs;
    Context contextIs;
    InAllContent.LOCATIONS_STR view_strIs;
    BootService.MyBinder m_Socket_HandlerService;
    TextView m_seekbar_text_close_blinds;//About seek bar
    TextView m_seekbar_text_open_blinds;
    Button m_Btn_Stop,m_Btn_dialog_blidnds_close;
    Switch m_Switch_blinds;
    TextView m_TV_title_blidnds;//description
    private WeakReference<Context> reference;//Main context
    private MyReceiver_Blinds receiver_Blinds;//Broadcast
    Main_Socket_Send CreatMain_Socket_Send = new Main_Socket_Send();
    private Handler handler_SocketSend_TimeOut_Blinds = new Handler();//Set Handler
    Date curDate_GetMsg_Blinds,curDate_SendMsg_Blinds;//Date of Receive
    public Dialog_View_Blinds(@NonNull Context context, InAllContent.LOCATIONS_STR view_str, InAllContent inAllContent, BootService.MyBinder m_Socket_Service)
    {
        super(context);
        // contextIs is read from the weak reference here, once, and is the context used later to
        // register the receiver and to send commands.
        reference = new WeakReference<Context>(context);
        InAllContentIs = inAllContent;
        contextIs = reference.get();
        view_strIs = view_str;
        // The sender must be initialised with the binder before any switch or Stop click calls
        // SendSocketMessage.
        CreatMain_Socket_Send.init(m_Socket_Service,InAllContentIs);
        m_Socket_HandlerService = m_Socket_Service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_blidnds);

        m_seekbar_text_close_blinds = (TextView) findViewById(R.id.seekbar_text_close_blinds);
        m_seekbar_text_open_blinds = (TextView) findViewById(R.id.seekbar_text_open_blinds);
        m_Btn_Stop = (Button) findViewById(R.id.Btn_Stop);
        m_Switch_blinds = (Switch) findViewById(R.id.Switch_blinds);
        m_Btn_dialog_blidnds_close = (Button) findViewById(R.id.Btn_dialog_blidnds_close);
        m_Btn_dialog_blidnds_close.setOnClickListener(new Btn_dialog_blidnds_close());
        m_Switch_blinds.setOnCheckedChangeListener(new Switch_blinds_ChangeListener());
        m_Btn_Stop.setOnClickListener(new Btn_Stop_OnClickList());
        m_TV_title_blidnds = (TextView) findViewById(R.id.TV_title_blidnds);
        TextView desc = m_TV_title_blidnds;
        String str = view_strIs.description;
        desc.setText(str);

        //When first open Dialog,load current information
        String addres = view_strIs.deviceIDs.split(",")[0];
        String msg =  m_Socket_HandlerService.GetUIMessage_ByDeviceID(addres);
        SetLayout(msg);
    }

    @Override
    public void onBackPressed()
    {
        // The receiver is released before the default back handling dismisses the dialog.
        onTouchOutside();
        super.onBackPressed();
    }

    /**
     * Unregisters the receiver and nulls the field, so a second call does nothing and a later
     * onStart can register a fresh one. Any failure from unregisterReceiver is swallowed.
     */
    protected void onTouchOutside()
    {
        if (receiver_Blinds != null)
        {
            try { contextIs.unregisterReceiver(receiver_Blinds); }
            catch (Exception e){  }
            receiver_Blinds = null;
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
        // Event coordinates are relative to the dialog window, so values below zero or beyond the
        // decor size lie outside it. With slop 8 and width 300, x = -10 counts as outside but x =
        // 305 does not.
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
            // The null check keeps a second onStart from registering a second receiver. The
            // permission argument limits delivery to senders that hold
            // BootService.BROADCAST_PERMISSION.
            if (receiver_Blinds == null)
            {
                receiver_Blinds = new MyReceiver_Blinds();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.test");
                contextIs.registerReceiver(receiver_Blinds, intentFilter, BootService.BROADCAST_PERMISSION, null);
            }
        }catch (Exception e){}
    }
    class Btn_dialog_blidnds_close implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                onTouchOutside();
                dismiss();
            }catch (Exception e){}
        }
    }
    public class MyReceiver_Blinds extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try{
                // One broadcast may carry several messages joined by ";". Each one is split off
                // and handled on its own.
                String msg_1 = intent.getExtras().getString("Swe_sum");
                Log.e("e","Dialog_View_Blinds  收到的指令:"+msg_1);


                //Ignore messages while shown in situation setting
                String type_Name =  contextIs.getClass().getSimpleName();
                // Returns before parsing when the dialog was built on a context of that class, so
                // no state updates happen there.
                if(type_Name.equals("TypeTag_SituationSet3"))return;

                String[] msg_list = msg_1.split(";");
                for(int ii = 0 ; ii < msg_list.length ; ii++)
                {
                    // The ";" is put back because SetLayout strips it anyway, and the three-field
                    // check below must see the same text.
                    String msg = msg_list[ii]+";";
                    if (msg.split("\\|").length == 3)//meet format request
                    {
                        String address_1 = view_strIs.deviceIDs.split(",")[0];
                        // Wrapping both the ID list and the address in commas gives whole-ID
                        // matching. For "1|0|A1,B2" and address "B2", ",A1,B2," contains ",B2,",
                        // while address "B" finds no match.
                        int count_Equel = ("," + msg.replace(";", "").split("\\|")[2] + ",").indexOf("," + address_1 + ",");
                        if (count_Equel != -1)
                        {
                            curDate_GetMsg_Blinds = new Date(System.currentTimeMillis());//Check  Date of Receive
                            SetLayout(msg);
                        }
                    }
                }
            }catch (Exception e){}
        }
    }

    class Switch_blinds_ChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            String address_1 = view_strIs.deviceIDs.split(",")[0];
            String AllDevcie = view_strIs.deviceIDs;
            int bean_apdu_1 ;
            // Checked sends command 0 and highlights the open label; unchecked sends 2 and
            // highlights the close label, the same codes SetLayout reads back.
            if (isChecked)
            {
                bean_apdu_1 = 0;
                m_seekbar_text_open_blinds.setTextColor(Color.rgb(172,254,63));
                m_seekbar_text_close_blinds.setTextColor(Color.rgb(104,108,114));
            }
            else
            {
                bean_apdu_1 = 2;
                m_seekbar_text_open_blinds.setTextColor(Color.rgb(104,108,114));
                m_seekbar_text_close_blinds.setTextColor(Color.rgb(172,254,63));
            }

            String getApdu_1 = bean_apdu_1 + "";
            // The message is "1|command|first ID;", e.g. "1|0|A1;" when opening with IDs "A1,B2".
            String msg = "1|" + getApdu_1 + "|" + address_1+";";
            CreatMain_Socket_Send.SendSocketMessage(contextIs,AllDevcie,msg,getApdu_1);
        }
    }

    class Btn_Stop_OnClickList implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            String address_1 = view_strIs.deviceIDs.split(",")[0];
            String AllDevcie = view_strIs.deviceIDs;
            // Stop sends command 1. SetLayout leaves the switch as it is when 1 comes back, so the
            // switch keeps its last open or closed position.
            String msg = "1|1|" + address_1+";";

            CreatMain_Socket_Send.SendSocketMessage(contextIs,AllDevcie,msg,"1");
        }
    }
    //Display Layout
    public void SetLayout(String content)
    {
        // Any incoming message means a reply arrived, so the shared loading dialog is dismissed
        // first, even when the message turns out to be for another device.
        content = content.replace(";","");

        try
        {
            if (InAllContentIs.ViewShowDialog_Lodging != null)
            {
                if (InAllContentIs.ViewShowDialog_Lodging.isShowing())//If dialog is exist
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
            //Check address
            boolean phone_MSG_IS_EQUEL = false;
            // A message with fewer than three "|" fields throws here. The catch swallows it and
            // the view stays unchanged.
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
            int bean_apdu_1;


            //Check APDU is correct
            int apdu_split_1 = content.split("\\|")[1].split(",").length;
            // Only a single command value is accepted; a comma list in the second field is
            // ignored.
            if(apdu_split_1!=1)return;

            getApdu_1 = content.split("\\|")[1];

            bean_apdu_1 = Integer.valueOf(getApdu_1);
            // Detached so setChecked below does not fire Switch_blinds_ChangeListener and resend
            // the state just received.
            m_Switch_blinds.setOnCheckedChangeListener(null);

            if(bean_apdu_1==0)
            {
                m_Switch_blinds.setChecked(true);
                m_seekbar_text_open_blinds.setTextColor(Color.rgb(172,254,63));
                m_seekbar_text_close_blinds.setTextColor(Color.rgb(104,108,114));
            }
            else if(bean_apdu_1==2)
            {
                m_Switch_blinds.setChecked(false);
                m_seekbar_text_open_blinds.setTextColor(Color.rgb(104,108,114));
                m_seekbar_text_close_blinds.setTextColor(Color.rgb(172,254,63));
            }

            // Reattached after every accepted message, including command 1, which changes nothing.
            m_Switch_blinds.setOnCheckedChangeListener(new Switch_blinds_ChangeListener());

        } catch (Exception e) {}

    }
}
