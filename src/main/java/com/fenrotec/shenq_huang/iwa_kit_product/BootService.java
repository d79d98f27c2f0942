/*
 * Keeps one login session's state inside a bound Android service: the site JSON text, the socket
 * and MQTT connection tasks, the parsed device status messages and the lists that the screens use.
 * Every client gets the same MyBinder, so all of them share its fields. A client calls init first
 * to supply a context, then SetJSONData, and then the query methods, each of which parses
 * FILE_JSON again and returns an empty string, -1 or a partial list on failure. Socket tasks are
 * kept in lists matched by index with their address lists. When the service is destroyed, it tells
 * every socket task and the MQTT task to stop reconnecting and disconnects the MQTT client.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service whose only job beyond its lifecycle is to hand out the shared MyBinder and to stop the
 * connections when it is destroyed.
 */
public class BootService extends Service
{
    /**
     * Created once with the service and returned from every onBind, so every bound client reads
     * and writes the same session fields.
     */
    private MyBinder mBinder = new MyBinder();//連接用

    /**
     * The signature permission of the manifest. The app's receivers take broadcasts only from a
     * sender that holds it, that is from this app, so another app cannot forge a message.
     */
    static final String BROADCAST_PERMISSION = "com.fenrotec.shenq_huang.iwa_kit_product.permission.BROADCAST";

    /**
     * The application context from MyBinder.init, held strongly here. It is null until init runs,
     * and the socket tasks, the MQTT task, the toasts and setLanguage all use it.
     */
    Context IN_ContextIn;

    @Override
    public IBinder onBind(Intent intent)
    {
        // The intent is ignored; each bind gets the same binder instance.
        return mBinder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e("tag", "Service - onDestory");
        Log.e("tag", "SocketAll_Close-(Service完全離開)");
        // Broadcasts the Go_Login message and flags every socket task to stop reconnecting, before
        // the MQTT shutdown.
        mBinder.SocketAll_Close();
        try{
            // Any exception from the MQTT shutdown is swallowed so that destruction always
            // completes.
            mBinder.closeMQTT();
        }catch (Exception ex){}
    }

    /**
     * Inner (non-static) binder, so it can call the service's getApplication and sendBroadcast and
     * assign the service's IN_ContextIn field.
     */
    class MyBinder extends Binder //因為上面有用到因此利用這方法留下實體!
    {

        //這邊用來留上下文
        private WeakReference<Context> reference;

        /**
         * Must run before any method that starts a task, shows a toast or changes the language,
         * because those read IN_ContextIn.
         */
        public void init(Context ct)
        {
            // Only the application context is kept, whatever context the caller passes.
            reference = new WeakReference<Context>(ct.getApplicationContext());
            IN_ContextIn = reference.get();
        }
        //=====================================
        String UserName;
        String UserPassword;
        /**
         * MQTT client: startLinkMQTT checks whether it is connected and closeMQTT disconnects it.
         * Nothing in this class assigns it.
         */
        MqttClient mClient;
        AsyncTask_MQTT task_mqtt;
        String UserName_tmp="";
        String UserPassword_tmp="";
        /**
         * Raw JSON text set by SetJSONData. Every query parses it again, so a change takes effect
         * on the next call with no cache to reset.
         */
        String FILE_JSON;//總JSON存在這
        int NOW_PAGE=1;
        float Valuation_alert=0;//報警值
        /**
         * Input for SetQUICK: records separated by ';', each in the form
         * getallquick|tag|title|picture.
         */
        String Get_getquick = "";//暫存製作快速頁面QUICK的字串
        /**
         * Filled by Create_Devicelist_Ary and searched by FindDeviceNameByID. It stays null until
         * Create_Devicelist_Ary has run.
         */
        List<Recycler_Data> stickyExampleModels_Default_by_Service;//這邊再創一個,才不會被下個分頁清掉了
        /**
         * Address that startLinkSocketAll connects to on port 1502.
         */
        String SelSeverIP="";//TEMP
        String SelSeverName="";//TEMP
        Boolean Is_Admin = false;//TEMP

        /**
         * Loads the MQTT address from the mypref preferences. The defaults match the field initial
         * values, so a fresh install keeps the same address.
         */
        public void init_MQTT_IP_Port() {
            new HashSet<String>();
            SharedPreferences preferences = getApplication().getSharedPreferences("mypref", MODE_PRIVATE);
            MQTT_IP = preferences.getString("MQTT_IP_Save", "172.22.123.68");
            MQTT_Port = preferences.getString("MQTT_Port_Save", "1883");
        }


        /**
         * Builds a flat list for the current user: for each map whose owners include UserName, one
         * title row followed by one row per location whose owners also include the user. Example:
         * map F1 owned by alice, with one content entry holding two alice locations, gives a title
         * row (Index 0) and two location rows (Index 1 and 2). If the JSON cannot be parsed, the
         * outer catch leaves the list empty, or partly filled if parsing fails partway.
         */
        public void Create_Devicelist_Ary() {
            try {
                stickyExampleModels_Default_by_Service = new ArrayList<>();//這邊再創一個,才不會被下個分頁清掉了

                stickyExampleModels_Default_by_Service.clear();
                Recycler_Data item = new Recycler_Data();
                JSONObject json = new JSONObject(FILE_JSON);
                // Number of maps. Each map is handled on its own.
                int N_NUM = json.getJSONArray("map").length();//有幾張圖
                for (int X = 0; X < N_NUM; X++) {
                    JSONArray owners_tmp = json.getJSONArray("map").getJSONObject(X).getJSONArray("owners");
                    //---------------------------------------------get_owners START!!!!!!!!!
                    boolean isIN = false;
                    for (int Z = 0; Z < owners_tmp.length(); Z++) {
                        String tmp = owners_tmp.get(Z).toString();
                        if (tmp.equalsIgnoreCase(UserName)) {
                            isIN = true;
                            break;
                        }
                    }

                    // Reset for each map, so every owned map gets at most one title row.
                    boolean isIN_FIRST=true;//只有第1次會標題
                    //---------------------------------------------get_owners END!!!!!!!!!
                    //---------------------------------------------下面檢查有沒有屬於此用戶 登入的東西 START!!!!!!!!!
                    if (isIN == true) //這裡才是登入的東西
                    {
                        JSONArray content_Array = json.getJSONArray("map").getJSONObject(X).getJSONArray("content");
                        for (int g = 0; g < content_Array.length(); g++) {//設備個數,比如2
                            // The title is added inside the content loop, so a map with an empty
                            // content array gets no title row. A map whose content exists but has
                            // no location owned by the user still gets its title.
                            if(isIN_FIRST){
                                isIN_FIRST=false;
                                Recycler_Data item_n = new Recycler_Data();
                                item_n.TitleShow = true;
                                item_n.TitleName = json.getJSONArray("map").getJSONObject(X).getString("name");
                                item_n.ContentIs = json.getJSONArray("map").getJSONObject(X).getString("name");
                                // Set to the list size before the add, which equals the row's own
                                // position in the list.
                                item_n.Index_Num = stickyExampleModels_Default_by_Service.size();
                                stickyExampleModels_Default_by_Service.add(item_n);
                            }

                            //---------------------------------------------下面檢查有沒有屬於此用戶 登入的東西2 START!!!!!!!!!
                            JSONArray locations_Array = json.getJSONArray("map").getJSONObject(X).
                                    getJSONArray("content").getJSONObject(g).getJSONArray("locations");
                            for (int b = 0; b < locations_Array.length(); b++)//locations個數,比如3
                            {
                                // Owners of one location. Matching here, like the map check above,
                                // ignores case.
                                JSONArray owners2_tmp = json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getJSONArray("owners");

                                for (int Z = 0; Z < owners2_tmp.length(); Z++) {
                                    String tmp = owners2_tmp.get(Z).toString();
                                    if (tmp.equalsIgnoreCase(UserName)) { // 這裡才是登入的東西2
                                        try {
                                            Recycler_Data item2 = new Recycler_Data();
                                            item2.TitleShow = false;
                                            item2.TitleName = json.getJSONArray("map").getJSONObject(X).getString("name");
                                            item2.ContentIs = json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).
                                                    getJSONArray("locations").getJSONObject(b).getString("description");
                                            item2.Index_Num = stickyExampleModels_Default_by_Service.size();
                                            // level belongs to the content entry, so every
                                            // location under it gets the same value.
                                            // Integer.valueOf fails on a non-numeric value, and
                                            // that skips the row.
                                            item2.level = Integer.valueOf(json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getString("level"));
                                            item2.x = Integer.valueOf(json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getString("x"));
                                            item2.y = Integer.valueOf(json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getString("y"));
                                            item2.description = json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getString("description");
                                            //多語系  英文欄更新
                                            try {
                                                // descriptionEn is optional; a missing key only
                                                // blanks the English text and does not drop the row.
                                                item2.descriptionEn = json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getString("descriptionEn");

                                            } catch (org.json.JSONException ex) {
                                                item2.descriptionEn = "";

                                            }
                                            item2.deviceType = Integer.valueOf(json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getString("deviceType"));
                                            // Joins the location's owners with commas, e.g.
                                            // ["alice","bob"] becomes "alice,bob".
                                            String v = "";
                                            for (int l = 0; l < json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getJSONArray("owners").length(); l++) {
                                                if (l == 0) {
                                                    v += json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getJSONArray("owners").get(l);
                                                } else {
                                                    v += (",") + json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getJSONArray("owners").get(l);
                                                }
                                            }
                                            item2.owners = v;

                                            v = "";
                                            // deviceIDs are joined the same way;
                                            // FindDeviceNameByID searches this comma-separated
                                            // form.
                                            for (int l = 0; l < json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getJSONArray("deviceIDs").length(); l++) {
                                                if (l == 0) {
                                                    v += json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getJSONArray("deviceIDs").get(l);
                                                } else {
                                                    v += (",") + json.getJSONArray("map").getJSONObject(X).getJSONArray("content").getJSONObject(g).getJSONArray("locations").getJSONObject(b).getJSONArray("deviceIDs").get(l);
                                                }
                                            }

                                            item2.deviceIDs = v;

                                            stickyExampleModels_Default_by_Service.add(item2);
                                            // Stops the owner scan after a successful add, so a
                                            // location that lists the user twice still produces
                                            // one row.
                                            break;
                                        } catch (Exception ex) {
                                            //資料有誤就跳過這筆,繼續找下一個owner
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                //問題來了~~沒有JSON
            }
        }

        /**
         * Sends the Go_Login broadcast, then sets the stop flag on every task in SOCKET_Async. The
         * lists are not cleared here; the connect methods clear them right after calling this.
         */
        public void SocketAll_Close() {
            try {
                //*************************//傳給USER繼續往下走啦~~~~~~~~~~~~~~~~  嘟~~~~~~~~~~~~
                final Intent intent = new Intent();
                intent.putExtra("Swe_sum", "Go_Login");
                intent.setAction("android.intent.action.test");
                // Broadcast with action android.intent.action.test and extra Swe_sum=Go_Login.
                sendBroadcast(intent);
                //*************************
                for (int X = 0; X < SOCKET_Async.size(); X++) {
                    Log.e("tag", "SocketAll_Close()設定不要重複連了:" + X);
                    ((AsyncTask_Star_Socket) SOCKET_Async.get(X)).Set_ISReLINK(1);
                }
            } catch (Exception ex){
                //有鎮異
            }

        }

        //---------------------------CLOSE MQTT START
        public void closeMQTT() {
            // Marks the MQTT task so that it does not reconnect, and only then disconnects, so the
            // drop is not followed by an automatic relink. Only MqttException is caught here.
            try {
                if (task_mqtt != null)
                    task_mqtt.Set_ISReLINK_MQTT(1);
                //切記有這行
                if(mClient!= null)
                    mClient.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        //--------------------------CLOSE MQTT END
        //--------------------------CLOSE/START MQTT START
        public void startLinkMQTT(){
            // Does nothing while the client is already connected.
            if (mClient != null && mClient.isConnected()) {
               return;
            } else {
                try {
                    if (task_mqtt != null) {
                        // The old task is only flagged to stop. A new task is always started
                        // afterwards, with this binder and the shared context.
                        task_mqtt.ISReLINK = 1;//先停掉線程
                        task_mqtt = null;
                    }
                        task_mqtt = new AsyncTask_MQTT(this, IN_ContextIn);
                        task_mqtt.execute();


                } catch (Exception ex) {

                }
            }
        }


        //===================================CST Socket Link START
        ArrayList SOCKETIP_Default = new ArrayList();
        ArrayList SOCKETPORT_Default = new ArrayList();
        //===================2個Socket控制同一個IP:PORT
        ArrayList SOCKET_Async = new ArrayList();

        /**
         * Stops all current tasks, then replaces the lists with the single given address and
         * starts one task for it. A failure to start shows a toast.
         */
        public void startLinkSocket_GetJSON(String IP, int PORT) {//用來取得JSON的唯一Socket..用完要釋放掉
            try {
                //-------主程式關閉-------先停掉
                Log.e("tag", "SocketAll_Close-3(正順序)");
                SocketAll_Close();
                SOCKETIP_Default.clear();
                SOCKETPORT_Default.clear();
                SOCKET_Async.clear();
                SOCKETIP_Default.add(IP);
                SOCKETPORT_Default.add(PORT);
            } catch (Exception ex) {
            }
            //-------主程式關閉

            try {
                Log.e("tag", "執行Socket連線通訊  JSON用");
                for (int X = 0; X < SOCKETIP_Default.size(); X++) {
                    Log.e("tag", "執行Socket連線通訊  JSON用-1");
                    String LinkIP = "" + SOCKETIP_Default.get(X);
                    // Works whether the stored port is an Integer or a String.
                    int LinkPort = Integer.valueOf("" + SOCKETPORT_Default.get(X));

                    // mBinder is the same object as this binder, so the task reports to the shared
                    // session.
                    AsyncTask_Star_Socket connTest = new AsyncTask_Star_Socket(LinkIP, LinkPort, IN_ContextIn, mBinder);
                    connTest.execute();//非同步執行Socket連線
                    Log.e("tag", "執行Socket連線通訊  JSON用-2");
                    SOCKET_Async.add(connTest);
                }
            } catch (Exception ex) {
                //--------------------Toast通知 登入無效
                ToastUtil.toast(IN_ContextIn, "執行連線異常");
                //--------------------Toast通知 登入無效  
            }
        }


        /**
         * Same reset-then-start sequence as startLinkSocket_GetJSON, but the address is SelSeverIP
         * on port 1502. Clearing the lists also drops any entries added earlier by GetAll_IP_Port.
         */
        public void startLinkSocketAll() {
            //--------------------關閉所有執行序
            try {
                //-------主程式關閉-------先停掉
                Log.e("tag", "SocketAll_Close-1(正順序-第二道)");
                SocketAll_Close();
                SOCKETIP_Default.clear();
                SOCKETPORT_Default.clear();
                SOCKET_Async.clear();
                SOCKETIP_Default.add(SelSeverIP);
                SOCKETPORT_Default.add("1502");
            } catch (Exception ex) {
            }
            //-------主程式關閉
            //--------------------關閉所有執行序
            try {
                //起動所有執行序
                Log.e("tag", "執行Socket連線通訊");
                for (int X = 0; X < SOCKETIP_Default.size(); X++) {
                    String IP = "" + SOCKETIP_Default.get(X);
                    int PORT = Integer.valueOf("" + SOCKETPORT_Default.get(X));

                    AsyncTask_Star_Socket connTest = new AsyncTask_Star_Socket(IP, PORT, IN_ContextIn, mBinder);
                    connTest.execute();//非同步執行Socket連線
                    SOCKET_Async.add(connTest);
                }
            } catch (Exception ex) {
                //--------------------Toast通知 登入無效
                ToastUtil.toast(IN_ContextIn, "執行連線異常");
                //--------------------Toast通知 登入無效
            }
        }
        //===================================CST Socket Link END
        public String GetLogin_IP_Port() {
            try {
                return SOCKETIP_Default.get(0) + ":" + SOCKETPORT_Default.get(0);
            } catch (Exception ex) {
                return "";
            }
        }

        public void GetAll_IP_Port(){//進入主程式,開始連全部
            ArrayList IPs = new ArrayList();

            try {
                JSONObject json = new JSONObject(FILE_JSON);
                int DLen = json.getJSONArray("deviceList").length();
                for (int X = 0; X < DLen; X++) {
                    //---------------下面為過濾
                    String ip =  json.getJSONArray("deviceList").getJSONObject(X).getString("IPAddress");
                    String port =  json.getJSONArray("deviceList").getJSONObject(X).getString("port");
                    boolean isAdd = false;

                    for(int Y=0;Y<SOCKETIP_Default.size();Y++)
                    {
                        if(ip.equals(SOCKETIP_Default.get(Y)) && port.equals("" + SOCKETPORT_Default.get(Y)) ) {
                            isAdd = true;
                            break;
                        }
                    }
                    if(isAdd == false) { //沒有Add過 ,表示這個IP和PORT是新的
                        SOCKETIP_Default.add(ip);
                        SOCKETPORT_Default.add(port);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the stop flag on every task whose ip and port match; more than one can match. It
         * relies on SOCKET_Async being aligned by index with the address lists. An index with no
         * task throws, and the catch shows a toast.
         */
        public void SocketClose(String ip, int port)
        {
            try{


                for (int X = 0; X < SOCKETIP_Default.size(); X++) {
                    int Temp_Port = Integer.valueOf("" + SOCKETPORT_Default.get(X));
                    if (SOCKETIP_Default.get(X).equals(ip) && Temp_Port == port) {
                        ((AsyncTask_Star_Socket) SOCKET_Async.get(X)).Set_ISReLINK(1);

                    }
                }
            } catch (Exception ex2) {
                //--------------------Toast通知 連接有異常
                ToastUtil.toast(IN_ContextIn, "斷線異常");
                //--------------------Toast通知 連接有異常
            }
        }

        /**
         * Only logs the two list sizes; the empty-list case returns early and nothing else
         * follows.
         */
        public void ShowSocketErrorView(){
            try{
            int STR_Num =  SOCKETIP_Default.size();
            int Socket_Num = SOCKET_Async.size();
                Log.e("ShowSocketErrorView","STR_Num:"+STR_Num+"        SocketNum:"+SOCKET_Async.size());
            if(STR_Num == 0 )//木有Socket
            {
                  return;
            }

            }catch (Exception ex) {
            }
        }
        //============================JSON
        public void SetJSONData(String IN_JSON){
            // Clears ALLMSG along with the new JSON, discarding status entries that were collected
            // under the previous JSON.
            FILE_JSON=IN_JSON;
            ALLMSG.clear();
        }

        /**
         * The IN_JSON argument is not read; the image names come from FILE_JSON, one per map in
         * map order. On a JSON error it returns what it has gathered so far and shows a toast.
         */
        public ArrayList Get_images(String IN_JSON)
        {
            ArrayList images = new ArrayList();
            JSONObject json = null;
            try {
                json = new JSONObject(FILE_JSON);
                int imagesLen = json.getJSONArray("map").length();
                for (int X = 0; X < imagesLen; X++)
                    images.add(json.getJSONArray("map").getJSONObject(X).getString("image"));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.toast(IN_ContextIn, "JSON_map-image資料異常");
            }
            return images;
        }

        public ArrayList Get_images_And_type(String IN_JSON)//程式的IMAGE檔名
        {
            ArrayList images = new ArrayList();
            JSONObject json = null;
            try {
                json = new JSONObject(FILE_JSON);
                int imagesLen = json.getJSONArray("map").length();
                for (int X = 0; X < imagesLen; X++){
                    String test_str = json.getJSONArray("map").getJSONObject(X).getString("imageUrl");
                    images.add(test_str.substring(test_str.lastIndexOf("/") + 1, test_str.length()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.toast(IN_ContextIn, "JSON_map-image資料異常");
            }
            return images;
        }

        /**
         * Full imageUrl values in map order. Unlike the two methods above, it shows no toast on
         * error.
         */
        public ArrayList Get_images_URL(String IN_JSON)//程式的IMAGE完整路徑
        {
            ArrayList images = new ArrayList();
            JSONObject json = null;
            try {
                json = new JSONObject(FILE_JSON);
                int imagesLen = json.getJSONArray("map").length();
                for (int X = 0; X < imagesLen; X++)
                {
                    String test_str;
                    test_str = json.getJSONArray("map").getJSONObject(X).getString("imageUrl");
                    images.add(test_str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return images;
        }
        //---------------用Owner找出對應的屬於文件
        ArrayList ALL_MAP_NAME = new ArrayList();
        /**
         * The UserName parameter hides the field of the same name, and IN_JSON is not read.
         * Matching ignores case, and the break adds each map at most once.
         */
        public ArrayList Get_MapName_ByUserName(String IN_JSON,String UserName) {
            ALL_MAP_NAME.clear();
            ArrayList MapName = new ArrayList();
            JSONObject json = null;
            try {
                json = new JSONObject(FILE_JSON);
                int imagesLen = json.getJSONArray("map").length();
                for (int X = 0; X < imagesLen; X++) {
                    JSONArray JsonOwner = json.getJSONArray("map").getJSONObject(X).getJSONArray("owners");
                    for (int g = 0; g < JsonOwner.length(); g++) {//是否找到相同名字
                        if (JsonOwner.get(g).toString().equalsIgnoreCase(UserName)) {//找到了
                            String Name = json.getJSONArray("map").getJSONObject(X).getString("name");
                            //-----找到放進去
                            MapName.add(Name);
                            ALL_MAP_NAME.add(Name);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return MapName;
        }

        /**
         * Returns the index of the first map whose owners contain Name. The comparison here is
         * exact and case-sensitive, unlike Get_MapName_ByUserName. The result is -1 if there is no
         * match or parsing fails.
         */
        int GetFirstMap_AllIndexByName(String Name)
        {
            try{
                    JSONObject json = null;
                    json = new JSONObject(FILE_JSON);
                    int imagesLen = json.getJSONArray("map").length();
                 for (int X = 0; X < imagesLen; X++) {
                     JSONArray JsonOwner = json.getJSONArray("map").getJSONObject(X).getJSONArray("owners");
                     for (int g = 0; g < JsonOwner.length(); g++) {//是否找到相同名字
                         if (JsonOwner.get(g).equals(Name)) {//找到了
                                return X;
                         }
                     }
                 }
            }catch (Exception ex){}
            return -1;
        }

        /**
         * Defaults used until init_MQTT_IP_Port reads the saved values.
         */
        String MQTT_IP="172.22.123.68";//這邊登入後要改
        String MQTT_Port="1883";//這邊登入後要改
        /**
         * Bitmaps appended by AddImgData. Nothing in this class clears the list.
         */
        ArrayList ALL_FILE_IMG = new ArrayList();
        /**
         * Device status entries in the form 1|problem|deviceID, one per device ID. ReadSocketMsg
         * updates them and SetJSONData clears them.
         */
        ArrayList ALLMSG = new ArrayList();

        public void AddImgData(Bitmap mm) {
            ALL_FILE_IMG.add(mm);
        }

        //------------------Save 是否要第2次下載檔案

        boolean GetNewJSONFile = false;
        /**
         * Stores the list in m_GetImageS_RUL, then asks AsyncTask_FileGet for the local bitmap
         * NAME. A missing file is only printed, and N_NUM is not read.
         */
        public void Check_DownloadImg(String NAME,int N_NUM,ArrayList ALL_IMG) {
            m_GetImageS_RUL = ALL_IMG;
            AsyncTask_FileGet asyncTask = new AsyncTask_FileGet(IN_ContextIn);
            try {
                asyncTask.getLocalBitmap(NAME);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        ArrayList      m_GetImageS_RUL;
        /**
         * Downloads the URL body in 1 KB reads into a byte array. The finally block closes the
         * stream again and disconnects even when reading throws, and the failure then reaches the
         * caller.
         */
        public byte[] getStream(String url) throws Exception//轉成byte[]
        {
            URL mURL = new URL(url);
            HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL
                    .openConnection();
            InputStream mInputStream = null;
            try {
            mInputStream = mHttpURLConnection.getInputStream();
            ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = mInputStream.read(buffer)) != -1) {
                mByteArrayOutputStream.write(buffer, 0, len);
            }

            mInputStream.close();
            mByteArrayOutputStream.close();

            return mByteArrayOutputStream.toByteArray();
            } finally {
                if (mInputStream != null) {
                    try { mInputStream.close(); } catch (Exception ignored) {}
                }
                mHttpURLConnection.disconnect();
            }
        }

        //訊息格式  [狀態|問題(數字或者標題)|裝置ID1,裝置ID2];...
        //=======================ReadSocketMsg

        public void ReadSocketMsg(String msg) {
            if (msg.indexOf(";") == -1)//沒找到=>沒這條件
                return;

            try {
                // Java's split drops trailing empty strings, so a final ';' creates no extra
                // record.
                String[] Split1 = msg.split(";");
                for (int X = 0; X < Split1.length; X++) {
                    String Str = Split1[X] + "";//Sta|ID|INDEX{IP}
                    String[] Split2 = Str.split("\\|");
                    // Records without exactly three fields are skipped.
                    if(Split2.length == 3 ){
                        String IPList = Str.split("\\|")[2];//IP
                        boolean Is_ADD=true;
                        String[] IPList1 = IPList.split(",");
                        for (int x2 = 0; x2 < IPList1.length; x2++) {
                            // The first field is not used: every stored entry begins with 1.
                            String MY_STR = "1"+ "|" +Str.split("\\|")[1]+ "|" +IPList1[x2];
                            Is_ADD=true;
                            for(int z=0;z<ALLMSG.size();z++) {
                                // Device ID of an existing entry, used as the key for the update.
                                String IP = ("" + ALLMSG.get(z)).split("\\|")[2];

                                if(IPList1[x2].equals(IP)) {//去抓IP 是否又更新了
                                    Is_ADD = false;
                                    String MY_STR2 ="1"+ "|" +Str.split("\\|")[1]+ "|" +IP;
                                    ALLMSG.set(z, MY_STR2);
                                    break;
                                }
                            }
                            if(Is_ADD==true) {
                                ALLMSG.add(MY_STR);//只有真的NEW才 ADD => 若重複則直接更新相同位子
                            }
                        }
                    }
                }
            }catch (Exception ex){}
        }
        //=======================GetUIMessage
        String GetUIMessage_ByDeviceID(String IPALL){//使用IP判斷是否出現過
            try {
                String findID = IPALL.split(",")[0];
                int find = -1;

                for (int g = 0; g < ALLMSG.size(); g++)
                {
                    String IP = ALLMSG.get(g).toString().split("\\|")[2].split(",")[0];

                    if (IP.equals(findID)) {//有找到
                        find = g;
                        break;
                    }
                }

                if (find != -1 ){
                   return ALLMSG.get(find) + "";
                } else {
                    return "";
                }
            }catch (Exception ex){ return ""; }
        }
        //=======================FindDeviceNameByID
        String FindDeviceNameByID(String deviceID){
            for (int X = 0; X < stickyExampleModels_Default_by_Service.size(); X++) {
                String deviceIDs =  stickyExampleModels_Default_by_Service.get(X).deviceIDs;//找看看是否會與傳進來的IP相同
                if (("," + deviceIDs + ",").indexOf("," + deviceID + ",") != -1) {//使用
                    String Name = stickyExampleModels_Default_by_Service.get(X).description;
                    return Name;
                }
            }
            return "";
        }

        //=================生產快捷鍵專用的  START
        ArrayList<String> mPIC_Service_SelType = new ArrayList<String>();
        ArrayList<String> mPIC_Service = new ArrayList<String>();    //暫存圖片RUL的 狀態變色的Service
        ArrayList<String> mTitles_Service = new ArrayList<String>();
        ArrayList<String> mIcon_Tag_Service = new ArrayList<String>();// 底下的圖示字串
        ArrayList<String> mPIC_Service_SelType_people = new ArrayList<String>();
        ArrayList<String> mPIC_Service_people = new ArrayList<String>();
        ArrayList<String> mTitles_Service_people = new ArrayList<String>();
        ArrayList<String> mIcon_Tag_Service_people = new ArrayList<String>();
        ArrayList<String> mCameraID_Service_people = new ArrayList<String>();
        //=================生產快捷鍵專用的  END

        //=============SetQUICK
        void SetQUICK(){
            try {
             if (!Get_getquick.equals("")) {
                  String[] splitSTR1 = Get_getquick.split(";");
                  for (int X = 0; X < splitSTR1.length; X++) {
                        String StrX = splitSTR1[X];
                        String[] splitSTR2 = splitSTR1[X].split("\\|");
                        if (splitSTR2.length == 4)//getallquick|tag|通道名字
                        {
                          // The prefix must begin the record; a record with four fields but
                          // another first word is skipped.
                          if (splitSTR1[X].indexOf("getallquick|") == 0){//開頭是這個
                             String tag = splitSTR2[1].replace(" ", "");
                             String Title = splitSTR2[2].replace(" ", "");
                             String pic = splitSTR2[3].replace(" ", "");
                                //------------- 1個標題+ 1圖示
                             mPIC_Service_SelType.add("N");
                             mPIC_Service.add(pic);//放入圖片
                             mTitles_Service.add(Title);
                             mIcon_Tag_Service.add(tag);// 加入圖示的字串

                          }
                       }
                    }
                 }
            } catch (Exception ex){
               //有鎮異
            }
        }

        //===============getDevice_tags
        String getDevice_tags(InAllContent.LOCATIONS_STR SEL_LOCATION,String TAGS){
            try {
                Log.e("tag","====================執行通訊名稱:"+TAGS);
                JSONObject json = new JSONObject(FILE_JSON);
                int DLen = json.getJSONArray("deviceList").length();

                for(int X=0;X< DLen;X++)
                {
                    String deviceID =  json.getJSONArray("deviceList").getJSONObject(X).getString("deviceID") ;//找看看是否會與傳進來的ID相同
                    String Temp_IN_ID = SEL_LOCATION.deviceIDs;
                    if(Temp_IN_ID.indexOf(",") !=-1 ) {//多個ID時只取第1個
                        Temp_IN_ID=Temp_IN_ID.split(",")[0];
                    }

                    String deviceType =  json.getJSONArray("deviceList").getJSONObject(X).getString("DeviceType");

                    if(deviceID.equals(Temp_IN_ID)  && deviceType.equals(""+SEL_LOCATION.deviceType) )
                    {
                        Log.e("tag","View(deviceID/deviceType):"+Temp_IN_ID+"/"+SEL_LOCATION.deviceType);

                        //--------------------------------------------------下面找名稱相同的 tag
                        int Tag_Len = json.getJSONArray("deviceList").getJSONObject(X).getJSONArray("tags").length();
                        for(int tags=0;tags<Tag_Len;tags++)
                        {
                            String tagName =  json.getJSONArray("deviceList").getJSONObject(X).getJSONArray("tags").getJSONObject(tags).getString("tagName");
                            if(tagName.equals(TAGS) )
                            {
                                return json.getJSONArray("deviceList").getJSONObject(X).getJSONArray("tags").getJSONObject(tags).getString("address");
                            }
                        }
                    }
                }
            } catch(Exception ex) {

                }
            return "";
        }

        //===============getDevice_tags攝影機
        String getDevice_tags_Camera(InAllContent.LOCATIONS_STR SEL_LOCATION,String TAGS){
            try {
                JSONObject json = new JSONObject(FILE_JSON);
                int DLen = json.getJSONArray("deviceList").length();

                for(int X=0;X< DLen;X++)
                {
                    String deviceID =  json.getJSONArray("deviceList").getJSONObject(X).getString("deviceID") ;//找看看是否會與傳進來的ID相同

                    String deviceType =  json.getJSONArray("deviceList").getJSONObject(X).getString("DeviceType");

                    if(deviceID.equals(SEL_LOCATION.deviceIDs)  && deviceType.equals(""+SEL_LOCATION.deviceType) )
                    {
                        String TAG_ADD =  json.getJSONArray("deviceList").getJSONObject(X).getString(TAGS);
                        return TAG_ADD;
                    }
                }
            } catch(Exception ex) {
            }
            return "";
        }

        //===============get_spaceId_by_page
        public  int get_spaceId_by_page (int Page) {
            try {
                JSONObject json = new JSONObject(FILE_JSON);
                // Page is a 0-based index into map. An index out of range or a non-numeric spaceId
                // gives -1.
                String spaceId = json.getJSONArray("map").getJSONObject(Page).getString("spaceId");

                return Integer.parseInt(spaceId);
            }catch (Exception ex) {

            }
            return -1;
        }
        //===============setLanguage
        public void setLanguage(Locale mLANGUAGE){
            // A null locale leaves the language unchanged.
            if(mLANGUAGE==null)
            { return;}

            setApplicationLanguage(IN_ContextIn, mLANGUAGE);
        }

        /**
         * Writes the locale into the configuration of the context's resources and applies it with
         * updateConfiguration. Only on API 24 and later does it also set the default LocaleList
         * and the JVM default Locale.
         */
        public void setApplicationLanguage(Context context, Locale mLANGUAGE) {
            Resources resource = context.getResources();
            DisplayMetrics displayMetrics = resource.getDisplayMetrics();
            Configuration configuration = resource.getConfiguration();
            configuration.locale = mLANGUAGE;

            if (Build.VERSION.SDK_INT >= 24) {
                LocaleList localeList = new LocaleList(mLANGUAGE);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                context.createConfigurationContext(configuration);

                Locale.setDefault(mLANGUAGE);
            }
            resource.updateConfiguration(configuration, displayMetrics);
        }

        //===============getCameraList
        public ArrayList getCameraList()
        {
            // Returns "deviceID,deviceName" strings in cameraList order; a parse failure returns
            // the entries read so far.
            ArrayList Arys = new ArrayList();
               try{
                 JSONObject json = new JSONObject(FILE_JSON);
                 int CameraLen = json.getJSONArray("cameraList").length();

                   for (int X = 0; X < CameraLen; X++){
                   //--------------------------------------- 存入 Name,ID
                   String ID   = json.getJSONArray("cameraList").getJSONObject(X).getString("deviceID");
                   String Name = json.getJSONArray("cameraList").getJSONObject(X).getString("deviceName");
                   Arys.add(ID+","+Name);
                   }
             } catch (Exception ex) {
                   //有鎮異
               }

            return Arys;
        }

        //===============GetCameraName
        public String GetCameraName(String Index)
        {
            try{
                JSONObject json = new JSONObject(FILE_JSON);
                // Index is a 0-based cameraList position given as a string. A non-numeric or
                // out-of-range value returns "".
                String Name = json.getJSONArray("cameraList").getJSONObject(Integer.parseInt(Index)).getString("deviceName");
                return Name;
            }catch (Exception ex){
            }
            return "";
        }

        //===============GetCameraDeviceID
        public String GetCameraDeviceID(String Index)
        {
            try{
                JSONObject json = new JSONObject(FILE_JSON);
                String ID = json.getJSONArray("cameraList").getJSONObject(Integer.parseInt(Index)).getString("deviceID");
                return ID;
            }catch (Exception ex){
            }
            return "";
        }

        //===============GetCameraIndex_byDeviceID
        public int GetCameraIndex_byDeviceID(String deviceID) {
            // Linear search in cameraList order; returns the first matching position, or -1.
            try {
                JSONObject json = new JSONObject(FILE_JSON);
                int DCLen = json.getJSONArray("cameraList").length();

             for (int x = 0; x < DCLen; x++) {
                String CameraDeviceID = json.getJSONArray("cameraList").getJSONObject(x).getString("deviceID");
                if (CameraDeviceID.equals(deviceID)) {
                    return x;
                  }
                }
            } catch (Exception ex) {
          }
            return -1;
        }

        //===============getversion
        public String getversion() {
            try {
                JSONObject json = new JSONObject(FILE_JSON);
                // The top-level version string, or "" if it is missing or the JSON does not parse.
                String version = json.getString("version");

                return version;

            } catch (Exception ex) {
            }
            return "";
        }

        //===============getRtsp_By_DeviceID
        public String getRtsp_By_DeviceID(String deviceID)
        {
            // Scans every device with the given ID, with no type check, and returns the address of
            // the first tag named rtspurl. If none is found, the result is "".
            try{
                JSONObject json = new JSONObject(FILE_JSON);
                int DeviceLen = json.getJSONArray("deviceList").length();
                for(int X=0;X<DeviceLen;X++) {

                    String IDD = json.getJSONArray("deviceList").getJSONObject(X).getString("deviceID");

                    if(IDD.equals(deviceID) ){
                        //直接找裡面的tags

                        int TAGS_Len = json.getJSONArray("deviceList").getJSONObject(X).getJSONArray("tags").length();
                        for(int z=0;z<TAGS_Len;z++ ){
                            String tagName = json.getJSONArray("deviceList").getJSONObject(X).getJSONArray("tags").getJSONObject(z).getString("tagName");
                            if(tagName.equals("rtspurl")){
                                String rtspurl = json.getJSONArray("deviceList").getJSONObject(X).getJSONArray("tags").getJSONObject(z).getString("address");
                                return rtspurl;
                            }
                        }
                    }
                }
            } catch (Exception ex){
                //有鎮異
            }
            return "";
        }

        public boolean enableView(int Type)
        {
            // Returns false for each type listed here, which are sensor, meter, camera and input
            // types, and true for every other type.
            if(Type==SampleForIcon.TypeSTR.CP_PM25Sensor || Type==SampleForIcon.TypeSTR.CP_TemperatureSensor || Type==SampleForIcon.TypeSTR.CP_Camera || Type==SampleForIcon.TypeSTR.CP_Water_T_Sensor || Type==SampleForIcon.TypeSTR.CP_Smart_Meter || Type==SampleForIcon.TypeSTR.CP_AI || Type==SampleForIcon.TypeSTR.CP_DI
                    || Type==SampleForIcon.TypeSTR.CP_Reed || Type==SampleForIcon.TypeSTR.CP_Digit_Meter || Type==SampleForIcon.TypeSTR.CP_Camera_People || Type==SampleForIcon.TypeSTR.CP_Pressure_Seneor || Type == SampleForIcon.TypeSTR.CP_PowerMeter)
            {
                return false;
            }

            return true;
        }

}  }
