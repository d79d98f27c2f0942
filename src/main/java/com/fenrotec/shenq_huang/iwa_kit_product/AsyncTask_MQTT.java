/*
 * Keeps the app connected to an MQTT broker and stores the settings it sends. SetMQTT reads the
 * broker host and port from the "mypref" preferences. A runnable then builds a Paho client named
 * by the device serial and stores it on the service binder, so other code shares the same client.
 * Retries are chained through handlers: a link attempt after 100 ms, a check 5 s later, and a
 * reconnect 10 s after that, unless ISReLINK is 1. On connect the client subscribes and may
 * publish a get_profiles request. Settings that arrive are written to mqtt.json in the cache
 * directory and can open the login activity.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class AsyncTask_MQTT extends AsyncTask<URL, Integer, Void> {
    /*(數字)重複連*/int ISReLINK = 0;/*0重複連，1不*/
    /*取得檔案*/String GetFileStrIS = "";
    /*MQTT_設置*/Handler MQTT_Handler = new Handler();
    Handler MQTT_link_Handler = new Handler();
    Runnable MQTT_Link_Runnable = MQTT_Link();
    Runnable MQTT_Check_Runnable = MQTT_Runnable();
    /**
     * Set true in connectComplete and false in connectionLost; runnable_MQTT skips reconnecting
     * while it is true.
     */
    boolean MQTTIsLink = false;/*(true為已連，false為未連)*/
    /*MQTT_斷線*/Handler handler_MQTT = new Handler();
    Runnable runnable_MQTT = new Runnable() {
        @Override
        public void run() {
            Log.e("tag", "執行重新連線(0重複連，1不)  MQTT:" + ISReLINK);
            Log.e("tag", "MQTT 連線_runnable");
            if (ISReLINK != 1) {
                if (!MQTTIsLink) {
                    SetMQTT(myBinder_MainActivity.FILE_JSON);/*連線不成功往下跑*/
                } else {
                    Log.e("tag", "MQTT已連線  離開");
                }
            }
        }
    };
    /**
     * Paho calls connectComplete after the first connect and again after each automatic reconnect.
     * The session is clean, so the subscriptions are renewed every time.
     */
    MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.i("tag", "connect Complete" + Thread.currentThread().getId());
            Log.e("tag", "MQTT 連線成功");
            String[] topics = {TOPIC_SETTING, TOPIC_GET_SETTING, TOPIC_GET_SETTING + "/" + get_serial()};
            try {
                myBinder_MainActivity.mClient.subscribe(topics);
            } catch (MqttException e) {
                e.printStackTrace();
            }
            Log.e("tag", "過連線，判斷要不要打通訊");
            if (GetFileStrIS.equals("") || myBinder_MainActivity.GetNewJSONFile) {/*沒檔案往下跑*///||原本有檔案，過連線呼叫MQTT
                Log.e("tag", "過連線，打通訊");
                MqttMessage message = new MqttMessage();
                // The reply topic ends in the serial, for example "$IWA/PAD/GET/SETTINGS/" plus
                // the serial. The request is also published on that topic, so the broker echoes it
                // back to this subscriber.
                message.setPayload(("{\"action\":\"get_profiles\", \"responseTopic\":\"" + TOPIC_GET_SETTING + "/" + get_serial() + "\"}").getBytes());
                message.setQos(2);
                message.setRetained(false);
                try {
                    myBinder_MainActivity.mClient.publish(TOPIC_GET_SETTING + "/" + get_serial(), message);
                } catch (MqttException e) {
                    e.printStackTrace();
                    ToastUtil.toast(ContextIs, "MQTT send error");
                }
                myBinder_MainActivity.GetNewJSONFile = false;
            }
            MQTTIsLink = true;
            // A connect that succeeds, including one made by automatic reconnect, cancels any
            // pending manual reconnect.
            handler_MQTT.removeCallbacks(runnable_MQTT);
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.i("tag", "connection Lost ");
            Log.e("tag", "MQTT 斷線了~~~");
            MQTTIsLink = false;
            handler_MQTT.removeCallbacks(runnable_MQTT);
            // Removing the callback first keeps at most one reconnect pending when connection
            // losses repeat.
            handler_MQTT.postDelayed(runnable_MQTT, 10 * 1000);//10秒
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            try {
                // Only the general settings topic and this device's reply topic are handled. The
                // plain GET topic is subscribed but falls through here.
                if (topic.equalsIgnoreCase(TOPIC_SETTING) || topic.equalsIgnoreCase(TOPIC_GET_SETTING + "/" + get_serial())) {
                    Log.i("tag", "messageArrived: " + new String(message.getPayload()));
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    String MassageToSend = new String(message.getPayload());
                    // The echo of this device's own get_profiles request starts at index 0 with
                    // this prefix, so indexOf returns 0 and the message is dropped.
                    if (MassageToSend.indexOf("{\"action\":\"get_profiles\"") == 0) {/*自己送出的請求，不處理*/
                        Log.e("tag", "(收到MQTT的通訊) 不要的訊息" + MassageToSend);
                        return;
                    }
                    b.putString("Content", new String(message.getPayload()));
                    msg.what = 1;
                    msg.setData(b);


                    /*寫入檔案*/
                    try {
                        String FilePath = ContextIs.getCacheDir().getAbsolutePath() + "/mqtt.json";
                        // The false argument truncates the file, so mqtt.json always holds only
                        // the latest settings message.
                        FileWriter fw = new FileWriter(FilePath, false);//第二個參數為true，表示繼續寫入檔案
                        BufferedWriter bw = new BufferedWriter(fw);
                        bw.write(MassageToSend);
                        bw.close();
                        Log.e("tag", "MQTT 收到訊息" + MassageToSend);

                        // IsMainActivity_Login is true by default; only after RssetConecnt(false)
                        // does a new message set "GetNewMQTT" and start the login screen.
                        if (!IsMainActivity_Login) {/*登入後還在登入頁面MQTT才跳下去*/
                            SharedPreferences SPF_MainActivity = ContextIs.getSharedPreferences("mypref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = SPF_MainActivity.edit();
                            editor.putString("GetNewMQTT", "true");//字串
                            editor.commit();
                            Intent intent = new Intent();
                            intent.setClass(ContextIs, MainActivity_Login.class);
                            // The flag is needed because ContextIs is the application context
                            // rather than an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ContextIs.startActivity(intent);
                            if (ContextIs instanceof Activity) {
                                ((Activity) ContextIs).finish();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i("tag", "delivery Complete ");
        }
    };
    boolean IsMainActivity_Login = true; /*true主程式，false登入程式*/
    private static final String TOPIC_SETTING = "$IWA/PAD/SETTINGS";
    private static final String TOPIC_GET_SETTING = "$IWA/PAD/GET/SETTINGS";
    /**
     * This binder owns the shared client, the host and port, the FILE_JSON text and the
     * GetNewJSONFile flag.
     */
    BootService.MyBinder myBinder_MainActivity;
    Context ContextIs;


    public AsyncTask_MQTT(BootService.MyBinder myBinder, Context context) {
        this.myBinder_MainActivity = myBinder;
        // Only the application context is kept, so the task does not hold on to the calling
        // Activity.
        WeakReference<Context> weakReference = new WeakReference<>(context.getApplicationContext());
        ContextIs = weakReference.get();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected Void doInBackground(URL... params) {
        try {
            // SetMQTT only queues the connect on MQTT_link_Handler, so this background call
            // returns quickly and the connect runs on the handler's thread.
            SetMQTT(myBinder_MainActivity.FILE_JSON);/*連線不成功往下跑*/
        } catch (Exception e) {

        }
        return null;
    }

    ////進度要更新的話，會跑onProgressUpdate
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    ///////////////////////*MQTT*/
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void SetMQTT(String need_text) {
        // A null text is treated as empty, which makes connectComplete request the profiles.
        if (need_text == null) {
            need_text = "";
        }
        GetFileStrIS = need_text;
        try {

            // If the shared client is already connected, the call returns early and no new client
            // is built.
            if (myBinder_MainActivity.mClient != null) {
                if (myBinder_MainActivity.mClient.isConnected()) {
                    Log.e("tag", "MQTT 連線_執行連線(已經連線了return)");
                    return;
                }
            }
        } catch (Exception e) {
        }
        try {
            HashSet<String> settings = new HashSet<>();
            SharedPreferences SPF_MainActivity = ContextIs.getSharedPreferences("mypref", Context.MODE_PRIVATE);
            myBinder_MainActivity.MQTT_IP = SPF_MainActivity.getString("MQTT_IP_Save", "172.22.123.68");
            myBinder_MainActivity.MQTT_Port = SPF_MainActivity.getString("MQTT_Port_Save", "1883");
            // If either saved value is empty, a toast is posted to the handler thread and no
            // connect is attempted.
            if (myBinder_MainActivity.MQTT_IP.equals("") || myBinder_MainActivity.MQTT_Port.equals("")) {
                MQTT_link_Handler.post(new Runnable() {
                    public void run() {
                        ToastUtil.toast(ContextIs, ContextIs.getString(R.string.no_set_mqtt));
                    }
                });
                return;
            }
            // Removing the pending link first means several calls within 100 ms lead to one
            // connect attempt.
            MQTT_link_Handler.removeCallbacks(MQTT_Link_Runnable);
            MQTT_link_Handler.postDelayed(MQTT_Link_Runnable, 100);
        } catch (Exception e) {
        }
    }

    private Runnable MQTT_Link() {
        return new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void run() {
                try {
                    String serial = get_serial();
                    Log.e("tag", " 執行MQTT連線通訊");
                    MqttConnectOptions mqttConnectOptions = initMqttConnectionOptions();
                    // The old client is closed before it is replaced, so the binder never leaves a
                    // previous connection open.
                    closeClient(myBinder_MainActivity.mClient);
                    // initClient catches connect failures and returns the client anyway. mClient
                    // can then be non-null but not connected, and the 5 s check handles that case.
                    myBinder_MainActivity.mClient = initClient("tcp://" + myBinder_MainActivity.MQTT_IP + ":" + myBinder_MainActivity.MQTT_Port, serial, mqttCallback, mqttConnectOptions, new String[]{TOPIC_SETTING, TOPIC_GET_SETTING, TOPIC_GET_SETTING + "/" + get_serial()});

                    Log.e("tag", "SetMQTT : 5秒後再 偵測 執行~若斷線重新連線");
                    // The check is scheduled in both the success and the failure path, so every
                    // attempt is followed by one check.
                    MQTT_Handler.removeCallbacks(MQTT_Check_Runnable);
                    MQTT_Handler.postDelayed(MQTT_Check_Runnable, 5 * 1000);//5秒後執行
                } catch (Exception e) {
                    Log.e("tag", "SetMQTT : 5秒後再 偵測 執行~若斷線重新連線(catch)");
                    MQTT_Handler.removeCallbacks(MQTT_Check_Runnable);
                    MQTT_Handler.postDelayed(MQTT_Check_Runnable, 5 * 1000);//5秒後執行
                }

            }
        };
    }

    private void closeClient(MqttClient client) {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is both the client id and the suffix of the reply topic, so both must match for
     * replies to arrive.
     */
    private String get_serial() {
        if (Build.VERSION.SDK_INT >= 9) {
            return Build.SERIAL;
        } else {
            long a = System.currentTimeMillis();
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd/HH:mm:ss");
            Date timestamp = new Date(a);

            String str = sdf.format(timestamp);
            // Math.random() is in [0,1), so c falls in 1 to 100; for example 0.5 gives 51, which
            // is appended to the formatted time.
            double b = Math.random() * 100 + 1;
            int c = (int) b;
            String d = str + c;
            return d;
        }
    }

    private Runnable MQTT_Runnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {/*判斷有無閃退*/
                    Log.e("tag", "偵測MQTT是否有連線");
                    if (myBinder_MainActivity.mClient != null) {
                        // A client that is present but disconnected schedules runnable_MQTT in 10
                        // s. That runnable calls SetMQTT, which starts the link and check cycle
                        // again.
                        if (!myBinder_MainActivity.mClient.isConnected()) {
                            handler_MQTT.removeCallbacks(runnable_MQTT);
                            handler_MQTT.postDelayed(runnable_MQTT, 10 * 1000);//10秒
                        } else {
                            Log.e("tag", "MQTT 連線_執行連線(已經連線了return2)");
                        }
                    } else {
                        Log.e("tag", "偵測MQTT是否有連線_mClient = null");
                        handler_MQTT.removeCallbacks(runnable_MQTT);
                        handler_MQTT.postDelayed(runnable_MQTT, 10 * 1000);//10秒
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private MqttConnectOptions initMqttConnectionOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        // A clean session drops subscriptions on the broker at each reconnect, which is why
        // connectComplete subscribes again.
        options.setCleanSession(true);
        // Connect waits at most 3 s, keepalive pings every 60 s, and up to 10 messages can be in
        // flight.
        options.setConnectionTimeout(3);
        options.setUserName("YOUR_MQTT_USERNAME");
        options.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
        options.setKeepAliveInterval(60);
        options.setMaxInflight(10);
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        return options;
    }

    private MqttClient initClient(String host, String clientId, MqttCallback callback, MqttConnectOptions mqttConnectOptions, final String[] topics) {
        MqttClient mqttClient = null;
        try {
            // Memory persistence keeps in-flight QoS state only for the life of the process.
            MemoryPersistence memoryPersistence = new MemoryPersistence();
            mqttClient = new MqttClient(host, clientId, memoryPersistence);
            Log.e("tag", "設置回調函數");
            // The callback is set before connect, so connectComplete is delivered for the first
            // connection as well.
            mqttClient.setCallback(callback);
            Log.e("tag", "連接broker");
            mqttClient.connect(mqttConnectOptions);
            Log.e("tag", "連接broker___完成");
        } catch (MqttException e) {
            Log.e("tag", "連接broker___catch");
            Log.e("tag", e.toString());
            e.printStackTrace();
        }
        return mqttClient;
    }

    ///////////////////////*MQTT*/
    void RssetConecnt(boolean IsStart) {/*true主程式，false登入程式*/
        // true marks the main program and false the login program, which changes how
        // messageArrived reacts.
        IsMainActivity_Login = IsStart;
    }

    /*---設定(數字)重複連(0重複連，1不)，並關閉MQTT連線*/
    void Set_ISReLINK_MQTT(int str) {
        // The value is stored before the client is closed, so a pending reconnect that runs
        // afterwards sees 1 and does nothing.
        ISReLINK = str;
        closeClient(myBinder_MainActivity.mClient);
    }
}
