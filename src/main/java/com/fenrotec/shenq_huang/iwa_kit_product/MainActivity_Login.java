/*
 * Drives the login screen: the user picks a saved server and enters an account and password, and
 * the activity binds to BootService. It then asks the server for its data JSON, or checks a cached
 * copy's version, downloads the images that JSON lists, sends the login command and opens
 * MainActivity on success. Each step arrives as a string broadcast on action
 * android.intent.action.test and is dispatched in MyReceiver. The flags ReLinkSock, UserNeedLogin
 * and CheckJSON_version and the image counters choose the next step. One Handler timeout,
 * restarted at almost every step, closes the sockets and hides the progress overlay if the next
 * message is late.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainActivity_Login extends Activity {
    /**
     * A new instance is created and registered in each onResume and unregistered in onPause, so
     * messages are handled only while the screen is in the foreground.
     */
    private MainActivity_Login.MyReceiver receiver;

    /**
     * Dispatches each broadcast by the text in the extra Swe_sum. Several checks can match one
     * message, so the order of the if blocks matters. Any exception, including a missing extra,
     * ends handling silently in the outer catch.
     */
    public class MyReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onReceive(Context context, Intent intent) {
            String str = intent.getExtras().getString("Swe_sum");
            Log.e("e", "MainActivity_Login  收到的指令:" + str);
            try {
                // The version reply is acted on only while CheckJSON_version is set, which the
                // login button does when a cached JSON exists. The flag is cleared afterwards, so
                // a later getversion reply is ignored. Example: "getversion|7;..." gives AA_str2
                // "7", the text between the bar and the first semicolon, which is compared with
                // the binder's getversion().
                if ((str.indexOf("getversion|") == 0) && (CheckJSON_version == true)) {
                    login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                    login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
                    String AA_str1 = myBinder_MainActivity_Login.getversion();
                    String AA_str2 = (str.split("\\|"))[1].substring(0, ((str.split("\\|"))[1]).indexOf(";"));
                    Log.e("tag", "版本比較:新/舊" + AA_str2 + "/" + AA_str1);
                    // Same version: the cached JSON and current connections are reused (ReLinkSock
                    // false, GetImg_byJSONData(false)). Different version: sockets are marked for
                    // rebuilding and the full JSON is fetched again through First_GetFileAllData.
                    if (AA_str2.equals(AA_str1)) {
                        Log.e("tag", "版本相同");
                        GetImg_byJSONData(false);
                        ReLinkSock = false;
                    } else {
                        Log.e("tag", "版本不同");
                        ReLinkSock = true;
                        First_GetFileAllData();
                    }
                    CheckJSON_version = false;
                }
                // re_timeout only stretches the deadline to 40 seconds instead of the usual 10,
                // and stops all further handling of this message.
                if (str.equals("re_timeout")) {
                    login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                    login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 40000);
                    return;
                }
                String AA_str = "";
                try {
                    if (str.length() > 30) {
                        AA_str = str.substring(str.length() - 30, str.length());
                    } else {
                        AA_str = str;
                    }
                    AA_str = MainActivity_Login.stringToUnicode(AA_str);
                } catch (Exception ew) {
                    AA_str = "";
                }
                if (AA_str.indexOf("\\ufffd\\ufffd\\ufffd\\ufffd") != -1) {
                    // 四個 FFFD 字元出現在字串結尾就是結尾符號
                    login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                    login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
                    // Drops the four terminator characters. The JSON is cached under the selected
                    // server IP and then parsed with mNeed_ReLink_Sock true, which closes the JSON
                    // socket before the image downloads start.
                    GetFileStr = str.substring(0, str.length() - 4);
                    SaveDataJson(GetFileStr);  // 將JSON資料存入目前IP檔名的本地檔案中
                    GetImg_byJSONData(true);
                    return;
                }
                // A download error abandons the attempt: the timeout is cancelled, the overlay
                // hidden and UserNeedLogin cleared, so a later DownLoadImg_OK cannot start
                // Do_Login. No return follows, so the message still falls through to the checks
                // below.
                if (str.indexOf("img_download_error") == 0) {
                    ToastUtil.toast(MainActivity_Login.this, getResources().getString(R.string.img_download_error) + "/" + str);
                    login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                    UserNeedLogin = false;
                    m_Prog_login_Linear.setVisibility(View.GONE);
                }
                // Every finished image sends this message. Do_Login runs only once
                // All_DownLoad_Img_Ary holds as many entries as All_DownLoad_Img_Num expects (at
                // least one), and only if the login is still pending. Example: with 3 images
                // expected, the first two messages log partial progress and the third starts
                // Do_Login.
                if (str.indexOf("DownLoadImg_OK") == 0) {
                    if ((All_DownLoad_Img_Num != All_DownLoad_Img_Ary.size()) || (All_DownLoad_Img_Ary.size() == 0)) {
                        Log.e("tag", "圖片下載  部分完成");
                    } else {
                        Log.e("tag", "圖片已完全下載成功");
                        if (UserNeedLogin == true) {
                            Log.e("tag", "Do_Login()  是");
                            Do_Login();
                        } else {
                            Log.e("tag", "Do_Login()  否");
                        }
                    }
                    return;
                }
                // The login button broadcasts Need_Login to this same receiver. Here it only arms
                // UserNeedLogin, which gates Do_Login and the request handlers below.
                if (str.indexOf("Need_Login") == 0) {
                    UserNeedLogin = true;
                    Log.e("tag", "第二階段 預備");
                    if ((All_DownLoad_Img_Num == All_DownLoad_Img_Ary.size()) && (All_DownLoad_Img_Ary.size() != 0)) {
                        Log.e("tag", "第二階段 預備Do_Login");
                    }
                    return;
                }
                // One message can carry several replies separated by semicolons. Each piece gets
                // its semicolon back, so exact matches such as "login|1,1;" still compare
                // correctly.
                String[] tmp_ary = str.split(";");
                for (int i = 0; i < tmp_ary.length; i++) {
                    str = tmp_ary[i] + ";";
                    // Any login reply ends the wait. "login|1,1;" logs in as admin and
                    // "login|1,0;" as a normal user. Both clear the temporary credentials kept
                    // across language restarts, persist the server and language, store the
                    // password and device list in the binder, open MainActivity and finish this
                    // screen. Any other reply tears down every socket and shows the login error.
                    if (str.indexOf("login|") == 0) {
                        login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                        m_Prog_login_Linear.setVisibility(View.GONE);
                        if (str.equals("login|1,1;")) {
                            myBinder_MainActivity_Login.UserName_tmp = "";
                            myBinder_MainActivity_Login.UserPassword_tmp = "";
                            SavsSelServiceIP();
                            SaveLanguage();
                            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                            myBinder_MainActivity_Login.UserPassword = m_edit_password.getText().toString();
                            myBinder_MainActivity_Login.Create_Devicelist_Ary();
                            myBinder_MainActivity_Login.Is_Admin = true;
                            Intent intent1 = new Intent();
                            intent1.setClass(MainActivity_Login.this, MainActivity.class);
                            startActivity(intent1);
                            finish();
                        } else if (str.equals("login|1,0;")) {
                            myBinder_MainActivity_Login.UserName_tmp = "";
                            myBinder_MainActivity_Login.UserPassword_tmp = "";
                            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                            SavsSelServiceIP();
                            SaveLanguage();
                            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                            myBinder_MainActivity_Login.UserPassword = m_edit_password.getText().toString();
                            myBinder_MainActivity_Login.Create_Devicelist_Ary();
                            myBinder_MainActivity_Login.Is_Admin = false;
                            Intent intent1 = new Intent();
                            intent1.setClass(MainActivity_Login.this, MainActivity.class);
                            startActivity(intent1);
                            finish();
                        } else {
                            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                            myBinder_MainActivity_Login.Is_Admin = false;
                            myBinder_MainActivity_Login.SocketAll_Close();
                            myBinder_MainActivity_Login.SOCKETIP_Default.clear();
                            myBinder_MainActivity_Login.SOCKETPORT_Default.clear();
                            myBinder_MainActivity_Login.SOCKET_Async.clear();
                            ToastUtil.toast(MainActivity_Login.this,  getString(R.string.lgoinError));
                        }
                    } else if (str.indexOf("request;") != -1) {
                        login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                        login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
                        if (All_DownLoad_Img_Num == 0) {
                            return;
                        }
                        if (All_DownLoad_Img_Ary.size() == 0) {
                            return;
                        }
                        if (All_DownLoad_Img_Num != All_DownLoad_Img_Ary.size()) {
                            return;
                        }
                        if (UserNeedLogin != true) {
                            return;
                        }
                        if (ReLinkSock == false) {
                            return;
                        }
                        if (m_Prog_login_Linear.getVisibility() == View.VISIBLE) {
                            String AA_str1 = myBinder_MainActivity_Login.GetLogin_IP_Port();
                            if (AA_str1.equals("")) {
                                return;
                            }
                            Log.e("tag", "(request)收到 request，執行登入Login");
                            Main_Socket_Send mMain_Socket_Send = new Main_Socket_Send();
                            // The command has the form login|account,password; for example,
                            // account demo and password 1234 give "login|demo,1234;".
                            String str100 = "login|" + m_edit_account.getText().toString() + "," + m_edit_password.getText().toString() + ";";
                            mMain_Socket_Send.SendSocketMessage_Login(MainActivity_Login.this, myBinder_MainActivity_Login, str100, AA_str1);
                        }
                    } else if (str.indexOf("request_same_version;") != -1) {
                        if (ReLinkSock == true) {
                            return;
                        }
                        login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                        login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
                        if (All_DownLoad_Img_Num == 0) {
                            return;
                        }
                        if (All_DownLoad_Img_Ary.size() == 0) {
                            return;
                        }
                        if (All_DownLoad_Img_Num != All_DownLoad_Img_Ary.size()) {
                            return;
                        }
                        if (UserNeedLogin != true) {
                            return;
                        }
                        if (m_Prog_login_Linear.getVisibility() == View.VISIBLE) {
                            String AA_str1 = myBinder_MainActivity_Login.GetLogin_IP_Port();
                            if (AA_str1.equals("")) {
                                return;
                            }
                            Log.e("tag", "(request_same_version)收到 request，執行登入Login");
                            Main_Socket_Send mMain_Socket_Send = new Main_Socket_Send();
                            String str100 = "login|" + m_edit_account.getText().toString() + "," + m_edit_password.getText().toString() + ";";
                            mMain_Socket_Send.SendSocketMessage_Login(MainActivity_Login.this, myBinder_MainActivity_Login, str100, AA_str1);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Persists the binder's selected server IP and name in mypref, so onServiceConnected can
         * restore them through SetSelServiceIP on a later start. commit writes synchronously,
         * before MainActivity is opened.
         */
        private void SavsSelServiceIP() {
            SharedPreferences.Editor preUserExit = getSharedPreferences("mypref", 0).edit();
            preUserExit.putString("UserSelServiceIP", myBinder_MainActivity_Login.SelSeverIP);
            preUserExit.putString("UserSelServiceName", myBinder_MainActivity_Login.SelSeverName);
            preUserExit.commit();
        }
    }

    Dialog_by_ip_list CreatDialog_by_ip_list;
    EditText m_edit_account, m_edit_password;
    RadioGroup m_radioGroup1;
    TextView m_ip_sel_by_login;
    Button m_Btn_Login, m_Btn_addip_by_login;
    ProgressBar m_Prog_lgoin;
    LinearLayout m_Prog_login_Linear;
    /**
     * The JSON text currently in use, either read from the cache or received from the server.
     * GetImg_byJSONData, SaveDataJson and Do_Login all read it.
     */
    String GetFileStr;
    /**
     * True between the Need_Login broadcast and the end of an attempt (error, timeout, pause or
     * resume). Finished downloads can lead to Do_Login only while it is set.
     */
    Boolean UserNeedLogin = false;
    /**
     * Set by the login button when a cached JSON exists, and cleared after the first getversion
     * reply, so only that reply is compared.
     */
    boolean CheckJSON_version = false;
    /**
     * Set to true only by CheckPermission when no permission is missing. While it is false, the
     * login button rechecks permissions instead of logging in.
     */
    Boolean Is_CheckPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 設置語言
        SharedPreferences languageRD = getSharedPreferences("mypref", 0);
        String languageSet = languageRD.getString("LanguageSel", "");
        // The stored language is applied before setContentView, so the inflated layout already
        // uses that locale's strings. An empty or unknown value keeps the system locale.
        if (languageSet.equals("TW")) {
            setLanguage(Locale.TAIWAN);
        } else if (languageSet.equals("CN")) {
            setLanguage(Locale.CHINA);
        } else if (languageSet.equals("JA")) {
            setLanguage(Locale.JAPAN);
        } else if (languageSet.equals("EN")) {
            setLanguage(Locale.ENGLISH);
        }
        setContentView(R.layout.activity_main_login);
        try {
            // Keeps the soft keyboard from opening on its own when the screen appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception ew) {
        }
        // The update check does network I/O, so it runs off the main thread; the notice runs on it.
        new Thread(new Runnable() {
            public void run() {
                if (UpdateVersionCheck.CheckVersion(MainActivity_Login.this)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                new UpdateManager(MainActivity_Login.this).checkUpdateInfo();
                            } catch (IOException ex) {
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * init() runs on every resume and rebuilds all view references and listeners. If the overlay
     * is visible the timeout is restarted, but UserNeedLogin is then cleared and the timeout
     * removed, so a resumed screen does not carry on a pending login. The permission check is
     * skipped while the missing-permission dialog is showing, so no request pops up over it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onResume() {
        super.onResume();
        try {
            init();
            if (m_Prog_login_Linear.getVisibility() == View.VISIBLE) {
                login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
            }
            // The server-list dialog is built once per activity. It receives the label view and
            // the binder reference held at that moment.
            if (CreatDialog_by_ip_list == null) {
                CreatDialog_by_ip_list = new Dialog_by_ip_list();
                CreatDialog_by_ip_list.Dialog_by_ip_listInit(this, m_ip_sel_by_login, myBinder_MainActivity_Login);
            }
            try {
                UserNeedLogin = false;
                login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            } catch (Exception ew) {
            }
            bindService(new Intent(this, BootService.class), mServiceConnection_MainActivity_Login, this.BIND_AUTO_CREATE);
            //註冊接收廣播
            receiver = new MainActivity_Login.MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.test");
            // Registering with BootService.BROADCAST_PERMISSION means a sender must hold that
            // permission for its broadcasts to reach this receiver.
            registerReceiver(receiver, intentFilter, BootService.BROADCAST_PERMISSION, null);
            if (Dialog_Alert == null) {
                CheckPermission();
            } else if (Dialog_Alert.isShowing() == false) {
                CheckPermission();
            }
        } catch (Exception ew) {
        }
    }

    /**
     * Re-applies the stored language after any configuration change. If the resources' locale then
     * differs from the one in the new configuration, the screen restarts so its texts are
     * reloaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // 設置語言
            SharedPreferences languageRD = getSharedPreferences("mypref", 0);
            String languageSet = languageRD.getString("LanguageSel", "");
            if (languageSet.equals("TW")) {
                setLanguage(Locale.TAIWAN);
            } else if (languageSet.equals("CN")) {
                setLanguage(Locale.CHINA);
            } else if (languageSet.equals("JA")) {
                setLanguage(Locale.JAPAN);
            } else if (languageSet.equals("EN")) {
                setLanguage(Locale.ENGLISH);
            }
            Locale currentLocale = getResources().getConfiguration().locale;
            if (!currentLocale.equals(newConfig.locale)) {
                Intent i = new Intent();
                i.setClass(this, MainActivity_Login.class);
                startActivity(i);
                finish();
            }
        } catch (Exception ew) {
        }
    }

    /**
     * Hands the JSON to the binder and restarts the 10 second timeout; when the flag is true, it
     * also closes and forgets every socket. It then resets ALL_FILE_IMG and the downloaded list,
     * and sets the expected count to the number of image URLs. Finally it starts one
     * AsyncTask_IMG_Download per URL, each paired with the type at the same index. isNewBitmap is
     * the flag inverted: true on the same-version path, false after a fresh JSON download.
     */
    private void GetImg_byJSONData(Boolean mNeed_ReLink_Sock) {
        myBinder_MainActivity_Login.SetJSONData(GetFileStr);
        login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
        login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
        Log.e("tag", "SocketAll_Close-4 (JSON資料已取得 進入第二階段)");
        if (mNeed_ReLink_Sock == true) {
            myBinder_MainActivity_Login.SocketAll_Close();
            myBinder_MainActivity_Login.SOCKETIP_Default.clear();
            myBinder_MainActivity_Login.SOCKETPORT_Default.clear();
            myBinder_MainActivity_Login.SOCKET_Async.clear();
        }
        Boolean isNewBitmap = !mNeed_ReLink_Sock;
        ArrayList<String> ary_PIC_TYPE = myBinder_MainActivity_Login.Get_images_And_type(GetFileStr);
        ArrayList<String> ary_PIC_URL = myBinder_MainActivity_Login.Get_images_URL(GetFileStr);
        myBinder_MainActivity_Login.ALL_FILE_IMG.clear();
        All_DownLoad_Img_Ary.clear();
        All_DownLoad_Img_Num = ary_PIC_URL.size();
        // With no image URLs the attempt cannot complete. The timeout is cancelled, sockets are
        // closed and the overlay is hidden, and a service error is shown when the binder holds no
        // JSON. The loop below then runs zero times.
        if (All_DownLoad_Img_Num == 0) {
            ToastUtil.toast(this,  "All_DownLoad_Img_Num = 0");
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            try {
                myBinder_MainActivity_Login.SocketAll_Close();
                m_Prog_login_Linear.setVisibility(View.GONE);
                if (myBinder_MainActivity_Login.FILE_JSON == null) {
                    ToastUtil.toast(this,  getString(R.string.service_error));
                    return;
                }
                if (myBinder_MainActivity_Login.FILE_JSON.equals("")) {
                    ToastUtil.toast(this,  getString(R.string.service_error));
                    return;
                }
                UserNeedLogin = false;
            } catch (Exception ew) {
            }
            try {
                myBinder_MainActivity_Login.SocketAll_Close();
            } catch (Exception ew) {
            }
        }
        for (int i = 0; i < ary_PIC_URL.size(); i++) {
            try {
                Log.e("tag", "執行下載圖片---------->:" + i);
                // Each task is built and started on its own. A failure for one URL, such as a type
                // list shorter than the URL list, is swallowed and the loop moves on to the next
                // URL.
                AsyncTask_IMG_Download AsyncTask_downloadtask = new AsyncTask_IMG_Download(MainActivity_Login.this, ary_PIC_URL.get(i) + "", ary_PIC_TYPE.get(i) + "", isNewBitmap, myBinder_MainActivity_Login);
                AsyncTask_downloadtask.execute();
            } catch (Exception ew) {
            }
        }
    }

    // 將langeuage儲存至mypref
    void SaveLanguage() {
        // Maps the checked radio button to the code read back in onCreate, init and
        // onConfigurationChanged. The ids are not in language order: radio3 is EN and radio4 is
        // JA. With no button checked nothing is put, and commit still runs.
        SharedPreferences languageRD = getSharedPreferences("mypref", 0);
        SharedPreferences.Editor languagePrefrences = languageRD.edit();
        if (m_radioGroup1.getCheckedRadioButtonId() == R.id.radio1_by_main_login) {
            languagePrefrences.putString("LanguageSel", "TW");
        } else if (m_radioGroup1.getCheckedRadioButtonId() == R.id.radio2_by_main_login) {
            languagePrefrences.putString("LanguageSel", "CN");
        } else if (m_radioGroup1.getCheckedRadioButtonId() == R.id.radio4_by_main_login) {
            languagePrefrences.putString("LanguageSel", "JA");
        } else if (m_radioGroup1.getCheckedRadioButtonId() == R.id.radio3_by_main_login) {
            languagePrefrences.putString("LanguageSel", "EN");
        }
        languagePrefrences.commit();
    }

    private void SetSelServiceIP(String mip1, String mip2) {
        try {
            String user_ip = mip1;
            String user_ipname = mip2;
            try {
                if (!user_ip.equals("")) {
                    Set<String> mSet_tmp = new HashSet<>();
                    SharedPreferences pref_ip_list = getSharedPreferences("ip_list", 0);
                    mSet_tmp = pref_ip_list.getStringSet("ip_list_ary", null);
                    if (mSet_tmp != null) {
                        for (Object element : mSet_tmp) {
                            String str_tmp = element.toString();
                            if (str_tmp.indexOf("/(IP/Name)/") == -1) {
                                continue;
                            }
                            String str_ip = str_tmp.substring(0, str_tmp.indexOf("/(IP/Name)/"));
                            String str_ip_name = str_tmp.substring(str_tmp.indexOf("/(IP/Name)/") + 11, str_tmp.length());
                            if ((str_ip.equals(user_ip) == true) && (str_ip_name.equals(user_ipname) == true)) {
                                // The label is the name followed by the arrow string. Other
                                // methods recover the name by dropping the label's last two
                                // characters.
                                m_ip_sel_by_login.setText(user_ipname + getResources().getString(R.string.arrow));
                                myBinder_MainActivity_Login.SelSeverIP = user_ip;
                                myBinder_MainActivity_Login.SelSeverName = user_ipname;
                                return;
                            }
                        }
                    }
                }
            } catch (Exception ew) {
            }
        } catch (Exception ew) {
        }
    }

    /**
     * Created with the activity, so it posts to the main thread. Every step calls removeCallbacks
     * before postDelayed, so at most one timeout is pending at a time.
     */
    Handler login_Handler_TimeOut = new Handler();
    /**
     * When it fires, the attempt is abandoned: sockets are closed and the overlay hidden. The
     * message depends on how far the attempt got. No JSON gives a service error. A pending login
     * with zero expected images gives a timeout. A pending login with images missing gives an
     * image error. A pending login with all images present ends without a message.
     */
    Runnable login_Runnable_TimeOut = new Runnable() {
        public void run() {
            Log.e("tag", "TimeOut__________________________________");
            try {
                myBinder_MainActivity_Login.SocketAll_Close();
                m_Prog_login_Linear.setVisibility(View.GONE);
                //--------------------當下載圖片超過10秒 做處理。
                if (myBinder_MainActivity_Login.FILE_JSON == null) {
                    ToastUtil.toast(MainActivity_Login.this,  getString(R.string.service_error));
                    return;
                }
                if (myBinder_MainActivity_Login.FILE_JSON.equals("")) {
                    ToastUtil.toast(MainActivity_Login.this,  getString(R.string.service_error));
                    return;
                }
                if (UserNeedLogin == true) {
                    if (All_DownLoad_Img_Num == 0) {
                        ToastUtil.toast(MainActivity_Login.this,  getString(R.string.TimeOut));
                    } else if (All_DownLoad_Img_Ary.size() != All_DownLoad_Img_Num) {
                        ToastUtil.toast(MainActivity_Login.this,  getString(R.string.image_error));
                    }
                }
                UserNeedLogin = false;
            } catch (Exception ew) {
            }
            try {
                myBinder_MainActivity_Login.SocketAll_Close();
            } catch (Exception ew) {
            }
        }
    };

    //--通知目前是否要重新建立Socket連線， Boolean ReLinkSock = true   重新連線  ,    Boolean ReLinkSock = false 使用原本連線-------------
    Boolean ReLinkSock = true;

    // 與BootService 建立聯繫
    BootService.MyBinder myBinder_MainActivity_Login;
    /**
     * On connect, the binder is stored and initialised with this activity, MQTT is started and
     * reset, and all sockets are closed and their lists emptied. The saved server is restored only
     * when the binder has no selection yet. The account and password kept before a language
     * restart are put back into the fields.
     */
    private ServiceConnection mServiceConnection_MainActivity_Login = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                Log.e("tag", "MainActivity_Login  綁定Service");
                myBinder_MainActivity_Login = ((BootService.MyBinder) binder);
                myBinder_MainActivity_Login.init(MainActivity_Login.this);
                myBinder_MainActivity_Login.startLinkMQTT();
                myBinder_MainActivity_Login.task_mqtt.RssetConecnt(false);
                //--  關閉連結socket-------------------------------------------------
                myBinder_MainActivity_Login.SocketAll_Close();
                myBinder_MainActivity_Login.SOCKETIP_Default.clear();
                myBinder_MainActivity_Login.SOCKETPORT_Default.clear();
                myBinder_MainActivity_Login.SOCKET_Async.clear();
                SharedPreferences prefe = getApplication().getSharedPreferences("mypref", 0);
                if (myBinder_MainActivity_Login.SelSeverName.equals(""))
                    SetSelServiceIP(prefe.getString("UserSelServiceIP", ""), prefe.getString("UserSelServiceName", ""));
                m_edit_account.setText(myBinder_MainActivity_Login.UserName_tmp);
                m_edit_password.setText(myBinder_MainActivity_Login.UserPassword_tmp);
                if (myBinder_MainActivity_Login.SelSeverName.equals("") == false) {
                    m_ip_sel_by_login.setText(myBinder_MainActivity_Login.SelSeverName + getResources().getString(R.string.arrow));
                }
            } catch (Exception ew) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Number of image URLs in the current JSON. GetImg_byJSONData sets it and the login button
     * resets it to zero.
     */
    int All_DownLoad_Img_Num = 0;
    /**
     * Its size is compared with All_DownLoad_Img_Num to decide that downloading is complete. It is
     * cleared before each new set of downloads and on each login press.
     */
    ArrayList All_DownLoad_Img_Ary = new ArrayList();

    /**
     * Starts a fresh fetch of the full JSON. All sockets are closed and forgotten, then the binder
     * opens the JSON socket to the selected server IP with 1503. The reply comes back through the
     * receiver, which recognises its end by the terminator. Any error, such as a label shorter
     * than two characters, ends the method silently.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void First_GetFileAllData() {
        try {
            Log.e("tag", "SocketAll_Close-2(正順序)");
            myBinder_MainActivity_Login.SocketAll_Close();
            myBinder_MainActivity_Login.SOCKETIP_Default.clear();
            myBinder_MainActivity_Login.SOCKETPORT_Default.clear();
            myBinder_MainActivity_Login.SOCKET_Async.clear();
            String SelIP = m_ip_sel_by_login.getText().toString().substring(0, m_ip_sel_by_login.getText().toString().length() - 2);
            String SelPort = myBinder_MainActivity_Login.SelSeverIP;
            myBinder_MainActivity_Login.startLinkSocket_GetJSON(SelPort, 1503);  //正序Socket-----
        } catch (Exception ex) {
        }
    }

    //-----語言選擇，切換後重新啟動畫面-----------------------
    public RadioGroup.OnCheckedChangeListener listener_group_radio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Applies the chosen language through the binder and saves it. The typed account and
            // password are kept in the binder's temporary fields, and this activity restarts
            // without animation. The new instance reads the language in onCreate and the kept
            // fields in onServiceConnected.
            switch (checkedId) {
                case R.id.radio1_by_main_login:
                    myBinder_MainActivity_Login.setLanguage(Locale.TAIWAN);
                    break;
                case R.id.radio2_by_main_login:
                    myBinder_MainActivity_Login.setLanguage(Locale.CHINA);
                    break;
                case R.id.radio3_by_main_login:
                    myBinder_MainActivity_Login.setLanguage(Locale.ENGLISH);
                    break;
                case R.id.radio4_by_main_login:
                    myBinder_MainActivity_Login.setLanguage(Locale.JAPAN);
                    break;
            }
            SaveLanguage();
            myBinder_MainActivity_Login.UserName_tmp = m_edit_account.getText().toString();
            myBinder_MainActivity_Login.UserPassword_tmp = m_edit_password.getText().toString();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(MainActivity_Login.this, MainActivity_Login.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    };
    /**
     * GetLocalFileSet's result buffer; as a field, its value survives between calls.
     */
    String resultString = "";

    /**
     * Looks up every view and installs its listeners. Because onResume calls this each time, the
     * set*Listener calls replace the previous listeners rather than adding second ones, and the
     * language radio is re-synced with mypref.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    void init() {
        m_Prog_lgoin = (ProgressBar) findViewById(R.id.Prog_lgoin);
        m_Prog_login_Linear = (LinearLayout) findViewById(R.id.Prog_login_Linear);   //避免畫面底下被點到  再點下誠式登入時
        m_Prog_login_Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        m_edit_account = (EditText) findViewById(R.id.edit_account);
        m_edit_password = (EditText) findViewById(R.id.edit_password);
        m_Btn_Login = (Button) findViewById(R.id.Btn_Login);
        m_Btn_addip_by_login = (Button) findViewById(R.id.Btn_addip_by_login);
        m_Btn_addip_by_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //底線
        m_Btn_addip_by_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The add-server dialog and its views are built anew on every tap.
                final Dialog dialog = new Dialog(MainActivity_Login.this, R.style.DialogStyle_NO_title);
                dialog.setContentView(R.layout.dialog_new_ip);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                //設定讓dialog顯示x, y座標的長度多少
                WindowManager windowManager = getWindowManager();
                // Sizes scale from a 768 by 1004 reference layout. On a 1080 by 1920 display the
                // dialog is 1080*480/768 = 675 pixels wide and 1920*312/1004 = 596 high, with
                // integer division dropping the fraction.
                WindowManager.LayoutParams lp = window.getAttributes();
                Display display = windowManager.getDefaultDisplay();
                lp.width = display.getWidth() * 480 / 768;//把 申請的長（480）轉成相對解析度的比例
                lp.height = display.getHeight() * 312 / 1004;
                window.setAttributes(lp);

                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true); // 點擊外部會讓 dialog 消失
                // After the dialog closes, the keyboard is hidden after a 100 ms delay: once
                // through the tapped button's window, and again through whatever view then holds
                // focus.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        // 延遲後隱藏鍵盤
                        try {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        view.requestFocus();
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    View currentFocus = getCurrentFocus();
                                    if (currentFocus != null) {
                                        InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm1.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }
                            }, 100);
                        } catch (Exception ex) {
                        }
                    }
                });

                final EditText edit_ip_by_new_ip = (EditText) dialog.findViewById(R.id.edit_ip_by_new_ip);
                final EditText edit_name_by_new_ip = (EditText) dialog.findViewById(R.id.edit_name_by_new_ip);
                final Button btn_ok_by_dialog_new_ip = ((Button) dialog.findViewById(R.id.btn_ok_by_dialog_new_ip));
                // Both fields get a watcher with the same logic, so the OK button's colour follows
                // whichever field changes.
                edit_name_by_new_ip.addTextChangedListener(getWatcher(edit_ip_by_new_ip, edit_name_by_new_ip, btn_ok_by_dialog_new_ip));
                edit_ip_by_new_ip.addTextChangedListener(getWatcher(edit_ip_by_new_ip, edit_name_by_new_ip, btn_ok_by_dialog_new_ip));
                //-----限制名稱長度 (GB18030 編碼最多20位元組)------
                InputFilter inputFilter = new InputFilter() {   // 填写框文本过滤
                    // Counts GB18030 bytes, not characters: the whole current text plus the
                    // insertion must stay within 20 bytes. ASCII letters count one byte and common
                    // Chinese characters two. Example: after 9 Chinese characters (18 bytes), a
                    // tenth makes 20 and is accepted; an eleventh would make 22 and is rejected by
                    // returning an empty string. dest is counted whole, including any range the
                    // insertion replaces.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            int destLen = dest.toString().getBytes("GB18030").length;    //以位元組計算
                            int sourceLen = source.toString().getBytes("GB18030").length;
                            Log.i("tag", "String.valueOf(destLen + sourceLen)=" + String.valueOf(destLen + sourceLen));
                            if ((destLen + sourceLen) > 20) {
                                return "";
                            }
                            if (source.length() < 1 && (dend - dstart) >= 1) { //  响应删除键
                                return source;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return "";
                        }
                        return source; // 文本正常输入
                    }

                };
                edit_name_by_new_ip.setFilters(new InputFilter[]{inputFilter});
                Button btn_cancel_by_dialog_new_ip = ((Button) dialog.findViewById(R.id.btn_cancel_by_dialog_new_ip));
                btn_cancel_by_dialog_new_ip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }
                });

                btn_ok_by_dialog_new_ip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button only dims when a field is empty, so this same test is what
                        // actually keeps it from saving.
                        if ((edit_ip_by_new_ip.getText().toString().equals("")) || (edit_name_by_new_ip.getText().toString().equals(""))) {
                            return;
                        }
                        //-------將使用者設定的IP、IP NAME儲存至手機記憶體---------------------
                        try {
                            String user_ip = edit_ip_by_new_ip.getText().toString() + "/(IP/Name)/" + edit_name_by_new_ip.getText().toString();
                            String str_tmp_IP;
                            Boolean del_mult = false;
                            // Existing entries are copied into a new set, which is then written
                            // back instead of the set getStringSet returned. An exact duplicate
                            // stays once in the set and is not added again to the adapter's
                            // m_IP_List. If the server-list dialog does not exist yet, only the
                            // preferences are updated.
                            Set<String> mSet_tmp = new HashSet<>();
                            SharedPreferences pref_ip_list = getSharedPreferences("ip_list", 0);
                            mSet_tmp = pref_ip_list.getStringSet("ip_list_ary", null);
                            Set<String> mSet_new = new HashSet<>();
                            if (mSet_tmp != null) {
                                for (Object element : mSet_tmp) {
                                    str_tmp_IP = "" + element;
                                    if (str_tmp_IP.equals(user_ip) == true) {
                                        del_mult = true;
                                    }
                                    mSet_new.add(str_tmp_IP);
                                }
                            }
                            if (del_mult == false) {
                                mSet_new.add(user_ip);
                                if (CreatDialog_by_ip_list != null) {
                                    CreatDialog_by_ip_list.m_Adapter_by_ip_list.m_IP_List.add(user_ip);
                                }
                            }
                            SharedPreferences.Editor editor_ip_list = getSharedPreferences("ip_list", 0).edit();
                            editor_ip_list.putStringSet("ip_list_ary", mSet_new);  //儲存IP list資料
                            editor_ip_list.commit();
                        } catch (Exception ex) {
                        }
                        dialog.dismiss();
                    }
                });
            }

            // Dims the OK text to translucent white (#3Cffffff, alpha 0x3C) while either field is
            // empty, and makes it opaque white once both are filled.
            @NonNull
            private TextWatcher getWatcher(final EditText edit_ip_by_new_ip, final EditText edit_name_by_new_ip, final Button btn_ok_by_dialog_new_ip) {
                return new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if ((edit_ip_by_new_ip.getText().toString().equals("")) || (edit_name_by_new_ip.getText().toString().equals(""))) {
                            btn_ok_by_dialog_new_ip.setTextColor(Color.parseColor("#3Cffffff"));
                        } else {
                            btn_ok_by_dialog_new_ip.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                };
            }
        });

        m_ip_sel_by_login = (TextView) findViewById(R.id.ip_sel_by_login);
        // Opens the server-list dialog and hides the keyboard. If the dialog was never built, the
        // exception is caught and the tap does nothing.
        m_ip_sel_by_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    CreatDialog_by_ip_list.showPopuwindow_dialog_by_ip_list();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception ex) {
                }
            }
        });


        // The saved language decides which button is checked. With none saved, the system's first
        // locale is matched by substring in the order TW, CN, ja, en, with the first button as
        // fallback. That choice is then saved, so later starts take the saved path. Example:
        // "en_US" contains "en" and checks radio3; "fr_FR" matches nothing and checks radio1.
        m_radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        SharedPreferences languageRD = getSharedPreferences("mypref", 0);
        String languageSet = languageRD.getString("LanguageSel", "");
        if (languageSet.equals("TW")) {
            m_radioGroup1.check(R.id.radio1_by_main_login);
        } else if (languageSet.equals("CN")) {
            m_radioGroup1.check(R.id.radio2_by_main_login);
        } else if (languageSet.equals("JA")) {
            m_radioGroup1.check(R.id.radio4_by_main_login);
        } else if (languageSet.equals("EN")) {
            m_radioGroup1.check(R.id.radio3_by_main_login);
        } else {
            String mDefLangStr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Resources.getSystem().getConfiguration().getLocales().get(0) + "" : Resources.getSystem().getConfiguration().locale + "";
            if (mDefLangStr.equals("zh_TW") || (mDefLangStr.indexOf("TW") != -1) == true) {
                m_radioGroup1.check(R.id.radio1_by_main_login);
            } else if (mDefLangStr.equals("zh_CN") || (mDefLangStr.indexOf("CN") != -1) == true) {
                m_radioGroup1.check(R.id.radio2_by_main_login);
            } else if (mDefLangStr.equals("ja_JP") || (mDefLangStr.indexOf("ja") != -1) == true) {
                m_radioGroup1.check(R.id.radio4_by_main_login);
            } else if (mDefLangStr.equals("en_AU") || (mDefLangStr.indexOf("en") != -1) == true) {
                m_radioGroup1.check(R.id.radio3_by_main_login);
            } else {
                m_radioGroup1.check(R.id.radio1_by_main_login);    //預設(中)
            }
            SaveLanguage();
        }
        // The listener is attached after the initial check, so on the first init the programmatic
        // selection does not trigger a restart.
        m_radioGroup1.setOnCheckedChangeListener(listener_group_radio); //註冊監聽

        //-----Login 鍵---------------------------------
        m_Btn_Login.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                try {
                    // Typing "version" in both fields, in any case, shows the app's version; the
                    // click then continues like any other login attempt.
                    if ((m_edit_account.getText().toString()).equalsIgnoreCase("version") && (m_edit_password.getText().toString()).equalsIgnoreCase("version")) {
                        String str = getVersionName(MainActivity_Login.this);
                        Toast.makeText(MainActivity_Login.this, "版本:" + str, Toast.LENGTH_SHORT).show();
                    }
                    // Without the storage permission the click only rechecks it, so the user must
                    // press again once it is granted.
                    if (Is_CheckPermission == false) {
                        CheckPermission();
                        return;
                    }
                    // Each attempt starts from a clean state: sockets marked for rebuilding,
                    // binder JSON emptied, image counters zeroed and all sockets closed.
                    ReLinkSock = true;
                    myBinder_MainActivity_Login.FILE_JSON = "";
                    All_DownLoad_Img_Ary.clear();
                    All_DownLoad_Img_Num = 0;
                    Log.e("tag", "SocketAll_Close-1(正順序)");
                    myBinder_MainActivity_Login.SocketAll_Close();
                    // A label holding only the arrow means no server was chosen. After two
                    // characters are stripped, the name is checked again for empty.
                    if (m_ip_sel_by_login.getText().toString().equals(getResources().getString(R.string.arrow))) {
                        ToastUtil.toast(MainActivity_Login.this, getString(R.string.ip_error));
                        return;
                    }
                    String SelIP = m_ip_sel_by_login.getText().toString().substring(0, m_ip_sel_by_login.getText().toString().length() - 2);
                    if (SelIP.equals("") || SelIP.equals(getResources().getString(R.string.arrow))) {
                        ToastUtil.toast(MainActivity_Login.this, getString(R.string.ip_error));
                        return;
                    }
                    if (m_edit_account.getText().toString().equals("")) {
                        ToastUtil.toast(MainActivity_Login.this, getString(R.string.account_error));
                        return;
                    }
                    if (m_edit_password.getText().toString().equals("")) {
                        ToastUtil.toast(MainActivity_Login.this, getString(R.string.password_error));
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    //------取得選擇的伺服器名稱與IP---------
                    SelIP = m_ip_sel_by_login.getText().toString().substring(0, m_ip_sel_by_login.getText().toString().length() - 2);
                    String SelPort = myBinder_MainActivity_Login.SelSeverIP;
                    try {
                        Log.e("tag", "抓取實體檔案File");
                        // When the GetNewMQTT flag reads "true", mqtt.json from the cache
                        // directory is saved as the selected server's cached JSON. The flag is
                        // then set to "false", so this happens once.
                        if (getSharedPreferences("mypref", 0).getString("GetNewMQTT", "").equals("true")) {
                            GetFileStr = GetLocalFileSet("mqtt.json");
                            SaveDataJson(GetFileStr);
                            getSharedPreferences("mypref", 0).edit().putString("GetNewMQTT", "false").commit();
                        }
                        // A cached JSON for the server IP takes the short path: the binder gets
                        // it, the server is selected and all sockets are started just to ask for
                        // the version, which the getversion branch compares. An empty result (no
                        // cache) or any exception falls back to downloading the full JSON.
                        String GetGetFileStr = GetLocalFileSet(SelPort + "_JSON.json");
                        if (GetGetFileStr.equals("")) {
                            Log.e("tag", "抓取實體檔案File=沒有檔案 直接正常取得");
                            First_GetFileAllData();
                        } else {
                            Log.e("tag", "抓取實體檔案File=有檔案");
                            CheckJSON_version = true;
                            GetFileStr = GetGetFileStr;
                            myBinder_MainActivity_Login.SetJSONData(GetFileStr);
                            myBinder_MainActivity_Login.SelSeverIP = SelPort;
                            myBinder_MainActivity_Login.SelSeverName = SelIP;
                            myBinder_MainActivity_Login.startLinkSocketAll();   //本地檔案取版本
                        }
                    } catch (Exception EW) {
                        First_GetFileAllData();
                    }

                    // The overlay and the 10 second timeout start before the broadcast. Need_Login
                    // is sent on the receiver's own action to arm UserNeedLogin.
                    m_Prog_login_Linear.setVisibility(View.VISIBLE);
                    login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
                    login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
                    Intent intentRead = new Intent();
                    intentRead.putExtra("Swe_sum", "Need_Login");
                    intentRead.setAction("android.intent.action.test");
                    sendBroadcast(intentRead);
                } catch (Exception ex) {
                }
            }
        });
    }


    //-----通過判斷Login 回傳的Message內容，開始執行登入----------------------------------------
    public void Do_Login() {
        // Second stage, run once every image has finished. It stops if ALL_FILE_IMG is empty or
        // holds any null. It then resets the binder's paging and selection lists, stores the
        // lower-cased account name and selects the server. With ReLinkSock it reconnects all
        // sockets and waits for "request;". Otherwise it broadcasts request_same_version, so the
        // receiver sends the login over the existing connection. Any exception ends the attempt
        // with a timeout message.
        try {
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);   //10秒
            if (myBinder_MainActivity_Login.ALL_FILE_IMG.size() == 0) {
                ToastUtil.toast(this, getString(R.string.FileError_Content1_Map));
                m_Prog_login_Linear.setVisibility(View.GONE);
                UserNeedLogin = false;
                return;
            }
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
            //-----判斷是否所有圖片存在-----------------------------------------
            for (int i = 0; i < myBinder_MainActivity_Login.ALL_FILE_IMG.size(); i++) {
                if (myBinder_MainActivity_Login.ALL_FILE_IMG.get(i) == null) {
                    myBinder_MainActivity_Login.Get_images_And_type(GetFileStr);
                    ToastUtil.toast(MainActivity_Login.this,  getString(R.string.FileError_Content1_Map));
                    m_Prog_login_Linear.setVisibility(View.GONE);
                    UserNeedLogin = false;
                    return;
                }
            }
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);   //10秒
            //-----透過輸入的帳號名稱，取得mapname---------------------------
            myBinder_MainActivity_Login.Get_MapName_ByUserName(GetFileStr, m_edit_account.getText().toString());
            myBinder_MainActivity_Login.NOW_PAGE = 1;    //將目前頁面歸1----------------------------------
            //----清除清單---------------------------------------------------------------------------
            myBinder_MainActivity_Login.Get_getquick = "";
            // The binder's selection lists are emptied in place and keep their sizes: every type
            // becomes "N", and every picture and title an empty string.
            for (int i = 0; i < myBinder_MainActivity_Login.mPIC_Service_SelType.size(); i++) {
                myBinder_MainActivity_Login.mPIC_Service_SelType.set(i, "N");
            }
            for (int i = 0; i < myBinder_MainActivity_Login.mPIC_Service.size(); i++) {
                myBinder_MainActivity_Login.mPIC_Service.set(i, "");
            }
            for (int i = 0; i < myBinder_MainActivity_Login.mTitles_Service.size(); i++) {
                myBinder_MainActivity_Login.mTitles_Service.set(i, "");
            }
            myBinder_MainActivity_Login.UserName = m_edit_account.getText().toString()+"";
            // The binder stores the account lower-cased, while the login command built in the
            // receiver uses the field's text as typed.
            myBinder_MainActivity_Login.UserName = myBinder_MainActivity_Login.UserName.toLowerCase();
            m_Prog_login_Linear.setVisibility(View.VISIBLE);

            // The server name from the label (last two characters dropped) and the IP already in
            // the binder are written back, so the binder holds a matching pair before connecting.
            String SelIP = m_ip_sel_by_login.getText().toString().substring(0, m_ip_sel_by_login.getText().toString().length() - 2);
            String SelPort = myBinder_MainActivity_Login.SelSeverIP;
            myBinder_MainActivity_Login.SelSeverIP = SelPort;
            myBinder_MainActivity_Login.SelSeverName = SelIP;
            if (ReLinkSock == true) {
                Log.e("tag", "不 是相同版本 需要重新連線");
                myBinder_MainActivity_Login.startLinkSocketAll();
            } else {
                Log.e("tag", "是相同版本 不 需要重新連線");
                Intent intentRead = new Intent();
                intentRead.putExtra("Swe_sum", "request_same_version");
                intentRead.setAction("android.intent.action.test");
                sendBroadcast(intentRead);
            }
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            login_Handler_TimeOut.postDelayed(login_Runnable_TimeOut, 10000);
        } catch (Exception ew) {
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            ToastUtil.toast(MainActivity_Login.this,  getString(R.string.TimeOut));
            m_Prog_login_Linear.setVisibility(View.GONE);
        }
    }

    //---取回本地檔案的圖片------------------------------------------------------------------
    Bitmap getfile_img(String path) {
        // Loads a cached image file through AsyncTask_FileGet. A missing file shows the map-file
        // error and returns null.
        AsyncTask_FileGet loader = new AsyncTask_FileGet(MainActivity_Login.this);
        Bitmap bit = null;
        try {
            bit = loader.getLocalBitmap(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.toast(this, getString(R.string.FileError_Content1_Map));
        }
        return bit;
    }

    /**
     * Leaving the screen abandons any login in progress and stops receiving messages. The try
     * around unregisterReceiver covers a pause in which registration did not happen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            m_Prog_login_Linear.setVisibility(View.GONE);
            UserNeedLogin = false;
        } catch (Exception ew) {
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception ew) {
        }
    }

    /**
     * Releases the service binding and removes any pending timeout, so the timeout cannot run
     * against the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            login_Handler_TimeOut.removeCallbacks(login_Runnable_TimeOut);
            unbindService(mServiceConnection_MainActivity_Login);//activity與service解除绑定
            Log.e("tag", "MainActivity_Login  解除綁定Service");
        } catch (Exception ex) {
        }
    }

    //-----取回本地版本-------------------------------------------------------------------------
    public String getVersionName(Context context) {
        // Returns the installed package's versionName, or an empty string if the package lookup
        // fails.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 將字串逐字轉成十六進位跳脫表示 (大於0xff的字元加上 u 前綴)
    public static String stringToUnicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c > 255) {
                unicode.append("\\u" + Integer.toHexString(c));
            } else {
                unicode.append("\\" + Integer.toHexString(c));
            }
        }
        return unicode.toString();
    }

    //更改語言
    public void setLanguage(Locale locale) {
        // A null locale is ignored, leaving the current configuration untouched.
        if (locale == null) {
            return;
        }
        setApplicationLanguage(this, locale);
    }

    /**
     * Writes the locale into the resources' configuration and pushes it with updateConfiguration,
     * so strings loaded afterwards use it. From Android N on, it also sets the default LocaleList
     * and the JVM default locale.
     */
    public static void setApplicationLanguage(Context mContext, Locale locale) {
        Resources mResources = mContext.getResources();
        DisplayMetrics dm = mResources.getDisplayMetrics();
        Configuration config = mResources.getConfiguration();
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            mContext.createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        mResources.updateConfiguration(config, dm);
    }

    /**
     * Overwrites cacheDir/<server IP>_JSON.json (append false) with the GetFileStr field. Both
     * callers assign the same text to GetFileStr just before, so it matches mData. The login
     * button later looks for the file under the same name. Write errors are ignored.
     */
    private void SaveDataJson(String mData) {
        try {
            String SelIP = m_ip_sel_by_login.getText().toString().substring(0, m_ip_sel_by_login.getText().toString().length() - 2);
            String SelPort = myBinder_MainActivity_Login.SelSeverIP;
            String Save_DIR = getCacheDir().getAbsolutePath() + "/" + SelPort + "_JSON.json";
            FileWriter fw = new FileWriter(Save_DIR, false);             //true append
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(GetFileStr);
            bw.close();
        } catch (Exception ex) {
        }
    }

    // 取得本地端(同IP)的Json file。---------------------------------------------------------------------------------
    InputStream GetLocalFile(String fileName) {
        // Opens a file in the app cache directory, returning null instead of throwing when it is
        // missing.
        String localPath = getCacheDir().getAbsolutePath() + "/" + fileName;
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(localPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return inStream;
    }

    /**
     * Returns "" when the file does not exist, which callers treat as no cached data. Otherwise
     * the whole file is read in one call sized by available(), decoded as UTF-8 and passed through
     * responseFix. On a read error the method returns whatever resultString last held.
     */
    String GetLocalFileSet(String sourceFile) {
        InputStream is_JSON = null;
        //----確認JSON 檔案是否存在----------------
        is_JSON = GetLocalFile(sourceFile);

        if (is_JSON == null) {
            try {
                is_JSON.close();
            } catch (Exception ew) {
            }
            return "";
        }
        try {
            InputStream is = is_JSON;
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            resultString = new String(buffer, "UTF-8");
            resultString = responseFix(resultString);
        } catch (IOException e) {
            try {
                is_JSON.close();
            } catch (Exception ew2) {
            }
        } finally {
            try {
                is_JSON.close();
            } catch (Exception ew2) {
            }
        }
        return resultString;
    }

    /**
     * Removes newlines and any comma that comes right before a closing bracket or brace. Example:
     * {"a":[1,2], followed by a newline and } becomes {"a":[1,2]}, and {"k":"v",} becomes
     * {"k":"v"}. Only commas after ], a closing quote or } are removed.
     */
    String responseFix(String strResponse) {
        return strResponse
                .replaceAll("\\n", "")
                .replaceAll("],\\s*\\}", "]}")
                .replaceAll("\",\\s*\\}", "\"\\}")
                .replaceAll("\\},\\s*\\]", "\\}\\]");
    }

    //---要求授權，如獲取SD卡寫入  手機記憶體--------------*---------------------*****************************
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is what CheckPermission uses. A denied permission for which the system no longer
        // shows a rationale, as after "don't ask again", leads to the dialog that links to the app
        // settings. Code 0 does the same check for a single permission. A result does not set
        // Is_CheckPermission; the next CheckPermission call does.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity_Login.this, "沒有授權繼續操作", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(permissions[0])) {
                        showMissingPermissionDialog();
                    }
                }
                break;
            case 1:
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                            Log.d("RuntimePermissionDemo", "Denied Permission: " + permissions[i]);
                        }
                    }
                    if (deniedPermissions.size() > 0) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            List<String> needShow = new ArrayList<>();
                            for (int i = 0; i < deniedPermissions.size(); ++i) {
                                String permission = deniedPermissions.get(i);
                                if (!shouldShowRequestPermissionRationale(permission)) {
                                    needShow.add(permission);
                                    Log.d("RuntimePermissionDemo", "needShow: " + permission);
                                }
                            }
                            if (needShow.size() > 0) {
                                showMissingPermissionDialog();
                            }
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 顯示缺失權限提示
    AlertDialog Dialog_Alert = null;

    /**
     * Builds the dialog once and reuses it. setCancelable(false) blocks the back key and outside
     * taps, so only its two buttons close it, one of which opens the app's settings page. onResume
     * checks isShowing on this same field before requesting permissions again.
     */
    private void showMissingPermissionDialog() {
        if (Dialog_Alert == null) {
            String msg1 = getString(R.string.Permission_Msg1);
            String msg2 = getString(R.string.Permission_Msg2);
            String msg3 = getString(R.string.Permission_Msg3);
            final String message = msg1+"\n\n"+msg2+"\n\n"+msg3;
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity_Login.this).setTitle("").setMessage(message);
            builder.setPositiveButton(getString(R.string.Permission_Set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startAppSettings();
                }
            });
            builder.setNegativeButton(getString(R.string.Permission_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Dialog_Alert.cancel();
                }
            });
            Dialog_Alert = builder.create();
            Dialog_Alert.setCancelable(false);
        }
        // 顯示對話框
        if (Dialog_Alert.isShowing() == false) {
            Dialog_Alert.show();
        }
    }

    // 啟動應用的設置
    private void startAppSettings() {
        // Opens the system details page for this package, where the user can grant the permission
        // by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + MainActivity_Login.this.getPackageName()));
        startActivity(intent);
    }

    /**
     * Clears the flag, then collects the permissions not yet granted, using the framework check on
     * API 23 and later and PermissionChecker below it. If any are missing, they are requested with
     * code 1 and the flag stays false; otherwise it becomes true. The list holds only
     * WRITE_EXTERNAL_STORAGE.
     */
    private void CheckPermission() {
        Is_CheckPermission = false;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissionList.add(permission);
                    Log.e("RuntimePermissionDemo", "needCheck: " + permission);
                }
            } else {
                if (PermissionChecker.checkSelfPermission(MainActivity_Login.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissionList.add(permission);
                    Log.e("RuntimePermissionDemo", "needCheck: " + permission);
                }
            }
        }
        if (needRequestPermissionList.size() > 0) {
            requestPermissions(needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), 1);
        } else {
            Is_CheckPermission = true;
        }
    }
}
