/*
 * Test screen that binds to BootService, hands the binder to an InAllContent tied to the
 * ZoomRelayout, and passes each received command broadcast to the binder. Views and InAllContent
 * are rebuilt in every onResume; the receiver is registered in onResume and unregistered in
 * onPause. The Back button returns to MainActivity and the cancel button closes sockets through
 * the binder.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class MainActivity_Test extends Activity {
    private MyReceiver receiver;
    InAllContent m_InAllContent;
    ZoomRelayout m_ZoomRelayout;
    Button m_Btn_cancel;
    Button m_Btn_Back;
    private ServiceConnection mServiceConnection_MainActivity_Test = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Stores the binder that the receiver and buttons check for null, then fills the zoom
            // layout.
            myBinder_MainActivity_Test = (BootService.MyBinder) service;

            m_InAllContent.SetContent(MainActivity_Test.this, m_ZoomRelayout, 0, 1, myBinder_MainActivity_Test);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private BootService.MyBinder myBinder_MainActivity_Test;
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The command text arrives in the Swe_sum extra, the key Main_Socket_Send uses for its
            // broadcasts; commands received before the service is bound are logged and then
            // dropped.
            String ipmsg = arg1.getExtras().getString("Swe_sum");
            Log.e("e","MainActivity_Test"+"  收到的指令:"+ipmsg);
            if (myBinder_MainActivity_Test == null) {
                return;
            }
            myBinder_MainActivity_Test.ReadSocketMsg(ipmsg);
            // Entries are split on ';' and only those with exactly three '|' fields are examined;
            // the third field is a comma list matched against the third '|' field of each ALLMSG
            // entry. For entry 'a|B|x,y' where y matches, msg becomes '1|B|y'.
            String[] SplitMsg_a =  ipmsg.split(";");
            String msg = "";
            for (int i = 0 ; i< SplitMsg_a.length ; i++) {
                msg = ""+SplitMsg_a[i];
                String[] SplitMsg_b =  msg.split("\\|");
                if (SplitMsg_b.length == 3) {
                    String[] SplitMsg_c =  SplitMsg_b[2].split(",");
                    for (int l=0;l<SplitMsg_c.length;l++){
                        for (int m = 0; m < myBinder_MainActivity_Test.ALLMSG.size(); m++) {
                            String UniqueCmd = "";
                            UniqueCmd = ("" + myBinder_MainActivity_Test.ALLMSG.get(m)).split("\\|")[2];
                            if (SplitMsg_c[l].equals(UniqueCmd)) {
                                msg = 1+"|"+SplitMsg_b[1]+"|"+UniqueCmd;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
        // init() made a new InAllContent, so a binder from an earlier connection is applied to it
        // here without waiting for onServiceConnected.
        if (myBinder_MainActivity_Test != null) {
            m_InAllContent.SetContent(MainActivity_Test.this, m_ZoomRelayout, 0, 1, myBinder_MainActivity_Test);
        }
        bindService(new Intent(this, BootService.class), mServiceConnection_MainActivity_Test, Context.BIND_AUTO_CREATE);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.test");
        // Only senders holding BootService.BROADCAST_PERMISSION reach this receiver.
        registerReceiver(receiver, filter, BootService.BROADCAST_PERMISSION, null);
    }
/**------------------ 1. 初始化連結 ------------------*/
    void init(){
        m_InAllContent = new InAllContent();
        m_ZoomRelayout = (ZoomRelayout) findViewById(R.id.ZoomRelayout);
        m_ZoomRelayout.init(m_InAllContent, this, null,null, null);
        m_Btn_cancel = (Button)findViewById(R.id.Btn_cancel);
        m_Btn_Back = (Button)findViewById(R.id.Btn_Back);

        m_Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity_Test.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        m_Btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myBinder_MainActivity_Test == null) {
                    return;
                }
                // Closes one socket by a fixed address and port 1502, then every socket the
                // service holds.
                myBinder_MainActivity_Test.SocketClose("172.22.123.21",1502);
                Log.e("tag","SocketAll_Close-XX");
                myBinder_MainActivity_Test.SocketAll_Close();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection_MainActivity_Test);
    }



}
