/*
 * Decides whether the update server offers a newer version. CheckVersion saves the Context in a
 * static field and requires one successful ping to the server address. It then has
 * CheckVersionName fetch Version.txt and compare its integer with the installed versionCode.
 * Through CheckVersion every failure answers false, and the calls block on the ping process and
 * the HTTP read.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;


public class UpdateVersionCheck {
    /**
     * Written by CheckVersion and read by CheckVersionName, so CheckVersion must set it before
     * CheckVersionName runs.
     */
    static Context MainContextIs;

    private static UpdateManager mUpdateManager;
    static boolean CheckVersion(Context context)
    {
        try
        {

            MainContextIs=context;

            if(!executeCommand(UpdateIP(context)))
            {

                return false;
            }





            StringBuilder sb_cmd= new StringBuilder();
            sb_cmd.append("http://");
            sb_cmd.append(UpdateIP(context));
            sb_cmd.append("/APP/IWA_Kit_Shanghai/Version.txt");

            return CheckVersionName(sb_cmd.toString());


        }
        catch (Exception ex)
        {
            return false;
        }

    }

    // The update server's address: mypref "Update_IP_Save", by default the fixed one.
    static String UpdateIP(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("Update_IP_Save", "203.0.113.10");
    }

    /**
     * Runs ping with a count of one and waits for it; exit value 0, meaning a reply came back,
     * gives true.
     */
    static boolean executeCommand(String pUri) {

        Runtime runtime = Runtime.getRuntime();
        StringBuilder sb_cmd= new StringBuilder();
        sb_cmd.append("/system/bin/ping -c 1 ");
        sb_cmd.append(pUri);
        String command1 =sb_cmd.toString();
        try
        {

            System.out.println("executeCommand");

            Process mIpAddrProcess = runtime.exec(command1);
            try {
            int mExitValue = mIpAddrProcess.waitFor();
            System.out.println(" mExitValue " + mExitValue);
            if (mExitValue == 0)
            {

                return true;
            }
            else
            {

                return false;
            }
            } finally {
                // Ends the process and closes its three streams whether or not waitFor returned.
                mIpAddrProcess.destroy();
                mIpAddrProcess.getInputStream().close();
                mIpAddrProcess.getErrorStream().close();
                mIpAddrProcess.getOutputStream().close();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            System.out.println(" Exception:" + e);

            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.out.println(" Exception:" + e);

            return false;
        }
    }
    static boolean CheckVersionName(String url_Version)
    {
        Context context =MainContextIs;
        InputStream inStream = null;
        int int_get_version_code = 0;
        int curVersionCode=0;
        HttpURLConnection conn_get_version = null;
        try {
            //建立連線
            URL poseturl_Version = new URL(url_Version);
            conn_get_version = (HttpURLConnection) poseturl_Version.openConnection();
            //檔案輸入串流//開始取資料
            inStream = conn_get_version.getInputStream();
            char get_char = 0;
            String get_String = "";
            // Each byte becomes one char; read returns -1 at end of stream, which cast to char is
            // 65535, ending the loop.
            while ((get_char = (char) inStream.read()) != 65535) {
                get_String += get_char;
            }

            try {
                // ---get the current package information---
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                curVersionCode = pi.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            // The whole body must be a plain integer: "42" works, but extra characters such as a
            // trailing newline throw NumberFormatException, which is not caught here and makes
            // CheckVersion return false.
            int_get_version_code = Integer.valueOf(get_String);//server的版本
            Log.e("VersionCodeURL",""+int_get_version_code);
            Log.e("VersionCodeIs",""+curVersionCode);
            // Only a strictly higher server code counts: server 42 against installed 41 gives
            // true, 42 against 42 gives false.
            if(int_get_version_code>curVersionCode)
            {
                return true;
            }
            else
            {
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn_get_version != null) {
                conn_get_version.disconnect();
            }
        }
    }

}
