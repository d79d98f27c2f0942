/*
 * Runs a TCP client connection for the service binder and reports what it receives as broadcasts.
 * doInBackground calls LinkSocket unless ISReLINK is 1. LinkSocket connects, sends opening
 * commands chosen by the remote port, then starts a mSocketConnectRunnable2 thread that assembles
 * replies in strTemp01 and broadcasts them in the "Swe_sum" extra of "android.intent.action.test"
 * intents limited to this package. Connect failures and reader errors post runnable on mHandler,
 * which leads through Re_LinkSocket to another LinkSocket on a new thread. SocketSendStr writes
 * commands and arms a 5500 ms watchdog that closes the socket when no reply arrives. The socket,
 * strTemp01 and the reply flags are used from the handler thread, the connect threads and the
 * reader thread.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Date;

public class AsyncTask_Star_Socket extends AsyncTask<URL,Integer,Void> {

    Context ContextIs;
    BootService.MyBinder Socket_HandlerServiceIS;
    String IP_InIS = "";
    int Port_InIS ;
    /**
     * A value of 1 stops all connecting: doInBackground, runnable and Re_LinkSocket_DO each check
     * it, and onPostExecute then skips the error view; any other value allows connecting.
     */
    int ISReLINK = 0;

    public AsyncTask_Star_Socket(String IP, int Port, Context MainActivity, BootService.MyBinder HandlerServiceIS){

        // The weak reference is dereferenced at once and not kept, so ContextIs holds the
        // application context directly.
        WeakReference<Context> mainActivityWeak = new WeakReference<Context>(MainActivity.getApplicationContext());
        this.Socket_HandlerServiceIS = HandlerServiceIS;
        this.IP_InIS = IP;
        this.Port_InIS = Port;
        this.ContextIs = mainActivityWeak.get();
        // A Handler created with no arguments binds to the looper of the constructing thread, so
        // runnable and the watchdog run on that thread.
        mHandler = new Handler();

    }

    Write_txt WriteLog = new Write_txt();

    /**
     * Set by the reader thread each time characters arrive; the watchdog compares it with
     * curDate_SendMsg.
     */
    Date curDate_GetMsg;
    Date curDate_SendMsg;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(URL... params) {
        Log.e("tag" , "doInBackground");
        if(ISReLINK!=1){
            Log.e("tag" , "doInBackground-連線");
            LinkSocket();
        }else{
            Log.e("tag" , "doInBackground-不連線");
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // After a stop request the error view is not shown; otherwise it is shown every time
        // doInBackground returns, which happens as soon as LinkSocket has started the reader
        // thread or scheduled a retry.
        if ( ISReLINK==1)
            return;

            Socket_HandlerServiceIS.ShowSocketErrorView();

    }


    /**
     * Delay in ms before runnable fires; Re_LinkSocket adds another 1000 ms, so a retry starts
     * about 2 seconds after the failure.
     */
    int postDelayed_time=1000;
    Handler mHandler;

    /**
     * Retry entry point posted by every failure path; callers use removeCallbacks first, so at
     * most one retry is pending on mHandler.
     */
    Runnable runnable= new Runnable(){
        @Override
        public void run() {
            Log.e("tag" , "執行重新連線(0重複 1不重複)  ISReLINK:"+ISReLINK);

            if(ISReLINK!=1){
                Re_LinkSocket();
            }
        }
    };
    /**
     * Reader loop. It reads chunks of up to 9999 chars and appends them to strTemp01. A chunk
     * without ';' counts as an incomplete message and reading goes on. A chunk with ';' makes the
     * whole buffer one message, which is broadcast and cleared. Any exception, including a closed
     * stream, closes the socket, sets it to null and schedules a retry.
     */
    public class mSocketConnectRunnable2 implements Runnable {
        @Override
        public void run() {

            try {
                ///////////////////////////////////////////////
                WriteLog.WriteIn("mSocketConnectRunnable2() - 監聽啟動");
                ///////////////////////////////////////////////

                BufferedReader BufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                // Longer replies arrive over several reads and are joined through strTemp01.
                char[] data = new char[9999];
                while(socket.isConnected()){

                    try {
                        // Sends a "mSocketConnectRunnable2" broadcast on every pass, before the
                        // blocking read; failures to broadcast are ignored.
                        Intent intentBR = new Intent();
                        intentBR.putExtra("Swe_sum" , "mSocketConnectRunnable2");
                        intentBR.setAction("android.intent.action.test");
                        intentBR.setPackage(ContextIs.getPackageName());
                        ContextIs.sendBroadcast(intentBR);

                    } catch (Exception e2) {

                    }


                    String Str1 = "";

                    // Blocks until data arrives; -1 means the peer closed the stream, which is
                    // turned into an IOException so the catch block schedules a reconnect.
                    int charsRead = BufferedReader.read(data);
                    if (charsRead == -1) {
                        throw new IOException("stream closed");
                    }
                    if (charsRead != 0) {

/////////////////////////////////////////////////////////////////////////////////////////////////////////
                        Log.e("tag" , "已收到訊息 GetSendMsg = true");
                        GetSendMsg = true;   // 用來紀錄已有回應

                        // Receive time used by the watchdog's five-second check.
                        curDate_GetMsg = new Date(System.currentTimeMillis());

/////////////////////////////////////////////////////////////////////////////////////////////////////////

                        Str1 = Str1 + new String(data , 0 , charsRead);


                    }

                    Log.e("tag" , "AsyncTask_Star_Socket:"+Str1);

                    // The test looks at the new chunk only. Example: reads "abc" and then "def;"
                    // leave strTemp01 as "abcdef;", which is processed only after the second read.
                    if(Str1.indexOf(";")==-1){
                        strTemp01+=Str1;

                        // On port 1503 even partial chunks broadcast "re_timeout". The whole
                        // buffer is also broadcast when its tail holds the marker, but the buffer
                        // is kept, not cleared.
                        if(socket.getPort()==1503){


                            ////////////////////////////////////////////////////////////
                            Intent intentBR2 = new Intent();
                            intentBR2.putExtra("Swe_sum" , "re_timeout");
                            intentBR2.setAction("android.intent.action.test");
                            intentBR2.setPackage(ContextIs.getPackageName());
                            ContextIs.sendBroadcast(intentBR2);
                            ////////////////////////////////////////////////////////////



                            String strTemp=strTemp01;
                            // Only the last 30 chars are checked; for a 45-char buffer that is
                            // chars 15 to 44.
                            if(strTemp01.length()>30){
                                strTemp=strTemp01.substring(strTemp01.length()-30,strTemp01.length());
                            }

                            if(stringToUnicode(strTemp).indexOf("\\ufffd\\ufffd\\ufffd\\ufffd")!=-1){

                                ////////////////////////////////////////////////////////////
                                Intent intentBR3 = new Intent();
                                intentBR3.putExtra("Swe_sum" , ""+strTemp01);
                                intentBR3.setAction("android.intent.action.test");
                                intentBR3.setPackage(ContextIs.getPackageName());
                                ContextIs.sendBroadcast(intentBR3);
                                ////////////////////////////////////////////////////////////

                            }
                        }

                        continue;
                    }

                    strTemp01+=Str1;



                    // On port 1503 a finished message without the marker broadcasts "re_timeout"
                    // and then goes on to normal handling. With the marker, the buffer is
                    // broadcast and cleared, and the return ends this reader thread without
                    // scheduling a retry.
                    if(socket.getPort()==1503){


                        String strTemp=strTemp01;
                        if(strTemp01.length()>30){
                            strTemp=strTemp01.substring(strTemp01.length()-30,strTemp01.length());
                        }

                        if(stringToUnicode(strTemp).indexOf("\\ufffd\\ufffd\\ufffd\\ufffd")==-1){

                            ////////////////////////////////////////////////////////////
                            Intent intentBR2 = new Intent();
                            intentBR2.putExtra("Swe_sum" , "re_timeout");
                            intentBR2.setAction("android.intent.action.test");
                            intentBR2.setPackage(ContextIs.getPackageName());
                            ContextIs.sendBroadcast(intentBR2);
                            ////////////////////////////////////////////////////////////



                        }else{

                            ////////////////////////////////////////////////////////////
                            Intent intentBR3 = new Intent();
                            intentBR3.putExtra("Swe_sum" , ""+strTemp01);
                            intentBR3.setAction("android.intent.action.test");
                            intentBR3.setPackage(ContextIs.getPackageName());
                            ContextIs.sendBroadcast(intentBR3);
                            ////////////////////////////////////////////////////////////


                            strTemp01 = "";
                            return;
                        }
                    }


                    if(strTemp01.indexOf("101|")==0 || strTemp01.indexOf("102|")==0){
                        if(strTemp01.indexOf(";getactionlog;")==-1){    // 101|/102| 訊息需等到含 ;getactionlog; 才處理
                            // continue skips the reset at the bottom of the loop, so strTemp01
                            // keeps growing across reads.
                            continue;
                        }
                    }

                    ///////////////////////////////////////////////
                    WriteLog.WriteIn("SocketSendStr() - 收到的通訊"+strTemp01);
                    ///////////////////////////////////////////////


                    if(strTemp01 != null){
                        Log.e("ServiceProject 回傳訊息", "ServiceSwe : "+ strTemp01);

                        if(strTemp01.equals("")){
                            socket.close();//自動斷線
                            break;
                        }


                        // Messages containing "Cannot find device id" are not broadcast, but the
                        // buffer is still cleared below.
                        if(strTemp01.indexOf("Cannot find device id")==-1){

                                Intent intentBR = new Intent();
                                intentBR.putExtra("Swe_sum" , ""+strTemp01);
                                intentBR.setAction("android.intent.action.test");
                                intentBR.setPackage(ContextIs.getPackageName());
                                ContextIs.sendBroadcast(intentBR);
                        }



                    }
                    // Cleared after each handled message; several ';'-terminated commands that
                    // arrived together are broadcast as one string.
                    strTemp01="";


                }

                ///////////////////////////////////////////////
                WriteLog.WriteIn("mSocketConnectRunnable2() - 監聽-斷線2");
                ///////////////////////////////////////////////

                Log.e("tag" , "不廣播 = 斷線2");
                // Reached when isConnected() turns false; the retry is scheduled on the looper
                // thread from here.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, postDelayed_time);



            } catch (Exception e) {
                // The socket is closed and nulled, so LinkSocket and Re_LinkSocket see null and
                // build a new one.
                Log.e("tag" , "斷線3:"+e.toString());

                try {
                    socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                ///////////////////////////////////////////////
                WriteLog.WriteIn("mSocketConnectRunnable2() - 監聽-斷線3");
                ///////////////////////////////////////////////
                socket = null; //要放在close下面，避免異常原因
                Log.e("tag" , "不廣播 = 斷線3");
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, postDelayed_time);
            }



        }
    }

    /**
     * Holds the most recently started reader thread.
     */
    Thread thread;

    /**
     * Connects to IP_InIS:Port_InIS. An empty IP broadcasts "Go_Login" and returns with no retry
     * scheduled. An already connected socket returns at once. On success it sends the opening
     * commands and starts the reader; an IOException from connect or send schedules a retry.
     */
    void LinkSocket(){


        ///////////////////////////////////////////////
        WriteLog.WriteIn("LinkSocket() - 連線");
        ///////////////////////////////////////////////


        if (IP_InIS.equals("")) {
            Log.e("tag" , "重新連線 發生IP異常:"+IP_InIS);

            Intent intentBR = new Intent();
            intentBR.putExtra("Swe_sum" , "Go_Login");
            intentBR.setAction("android.intent.action.test");
            intentBR.setPackage(ContextIs.getPackageName());
            ContextIs.sendBroadcast(intentBR);
            return;
        }


        Log.e("tag" , "LinkSocket   嘗試連線 IP"+IP_InIS+"/Port:"+Port_InIS);
        if (socket!=null){
            if (socket.isConnected()){

                Log.e("tag" , "Socket  IP:"+IP_InIS+"/Port: "+Port_InIS+"已連上離開1");

                return;
            }
        }

        InetSocketAddress TRisa = new InetSocketAddress(IP_InIS, Port_InIS);

        // An existing socket that is not connected is closed before being replaced.
        if(socket!=null){
            if(socket.isConnected()) {
                Log.e("tag" , "Socket  IP:"+IP_InIS+"/Port: "+Port_InIS+"已連上離開1");
                return;
            }else {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Announces the connect attempt with a "LinkSocket" broadcast; broadcast errors are
            // ignored.
            Intent intent1 = new Intent();
            intent1.putExtra("Swe_sum" , "LinkSocket");
            intent1.setAction("android.intent.action.test");
            intent1.setPackage(ContextIs.getPackageName());
            ContextIs.sendBroadcast(intent1);
        } catch (Exception e2) {

        }


        try {

            // Each attempt builds a new Socket, and connect waits up to timeout (500 ms).
            socket = new Socket();
            socket.connect(TRisa,timeout);

            int Port_Temp = socket.getPort();

            // Port 1503 gets only "getsetting;". Other ports get "getversion;" (only when
            // FILE_JSON is non-empty), then "request;", then the login command.
            if( Port_Temp == 1503){
                Log.e("tag" , "1503Port: 傳送 getsetting;");

                SocketSendStr(socket,"getsetting;");

            }else{
                if(!Socket_HandlerServiceIS.FILE_JSON.equals("")){
                    SocketSendStr(socket,"getversion;");
                }

                Log.e("tag" , "1502Port: 傳送 request;");
                SocketSendStr(socket,"request;");

                boolean FrontShowsLogin=true;
                // getRunningTasks(1) returns at most the front task; an empty list gives "", which
                // counts as not on the login screen.
                ActivityManager myManager = (ActivityManager) ContextIs.getSystemService(Context.ACTIVITY_SERVICE);
                java.util.List<ActivityManager.RunningTaskInfo> runningTasks = myManager.getRunningTasks(1);
                String topActivityName = runningTasks.isEmpty() ? "" : runningTasks.get(0).topActivity.getClassName();
                if(topActivityName.contains("MainActivity_Login")){
                    FrontShowsLogin = true;
                    //判斷是否登入頁面
                }else{
                    FrontShowsLogin = false;
                }

                if(!FrontShowsLogin){
                    if(Socket_HandlerServiceIS.UserPassword!=null){
                        // Sent as "login|name,password;" only when the login screen is not in
                        // front and a password is stored.
                        SocketSendStr(socket,"login|"+Socket_HandlerServiceIS.UserName+","+Socket_HandlerServiceIS.UserPassword+";");
                    }
                }


            }

            // Every entry of mPIC_Service_SelType is reset to "N" after each successful connect,
            // whatever the port.
            for(int i=0 ; i<Socket_HandlerServiceIS.mPIC_Service_SelType.size() ; i++){
                Socket_HandlerServiceIS.mPIC_Service_SelType.set(i , "N");
            }

            // The reader starts after the opening commands are written; earlier replies wait in
            // the socket's input buffer.
            thread = new Thread(new mSocketConnectRunnable2());
            thread.start();


        } catch (IOException e) {
            ///////////////////////////////////////////////
            WriteLog.WriteIn("LinkSocket() - 連線失敗 再執行連線");
            ///////////////////////////////////////////////
            Log.e("tag", "連線失敗 catch_執行postDelayed:     " + e.toString());

            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, postDelayed_time);
        }

    }



    /**
     * Partial message text carried between reads; only the reader thread uses it.
     */
    private String strTemp01="";
    /**
     * Starts as an unconnected Socket; LinkSocket replaces it, and the reader's catch block sets
     * it to null.
     */
    Socket socket=new Socket();
    /**
     * Connect timeout in milliseconds.
     */
    private int timeout = 500; //設定時間

    public static String stringToUnicode(String unicodeStr){
        String unicode = "";
        for (int i = 0; i < unicodeStr.length(); i++) {
            char c = unicodeStr.charAt(i);
            if (c > 255) {
                unicode += "\\u" + Integer.toHexString(c);
            } else {
                unicode += "\\" + Integer.toHexString(c);
            }
        }
        return unicode;

    }

    /**
     * Closing the socket makes the reader's read fail. Its catch still posts runnable, but with
     * the flag at 1 runnable does nothing.
     */
    void Set_ISReLINK(int Input){
        ISReLINK = Input;

        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a further 1000 ms on a Handler bound to the calling thread, it calls Re_LinkSocket_DO
     * unless the socket reports connected. Exceptions in this step are swallowed.
     */
    void Re_LinkSocket(){
        ///////////////////////////////////////////////
        WriteLog.WriteIn("Re_LinkSocket() - Re連線");
        ///////////////////////////////////////////////
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {

                        if(socket.isConnected()){
                            Log.e("tag" , "不需要連線(已經連上了)    IP:"+IP_InIS+" 跟 Port:"+Port_InIS);
                        }else{
                            Log.e("tag" , "執行連線的IP:"+IP_InIS+" 跟 Port:"+Port_InIS);
                            Re_LinkSocket_DO();
                        }

                    }else{
                        Log.e("tag" , "執行連線的IP:"+IP_InIS+" 跟 Port:"+Port_InIS);
                        Re_LinkSocket_DO();
                    }

                }catch (Exception e){

                }

            }
        }, 1000);
    }

    void Re_LinkSocket_DO(){
        Log.e("tag" , "Re_LinkSocket()");

        if(ISReLINK==1){
            Log.e("tag" , "Re_LinkSocket:不重複連線，避免登出還是繼續連");
            return;
        }

        // LinkSocket blocks on connect, so it runs on its own thread. IOExceptions are handled
        // inside LinkSocket; other exceptions schedule another retry here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

                    LinkSocket();

                    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                }catch (Exception e){
                    mHandler.removeCallbacks(runnable);
                    mHandler.postDelayed(runnable, postDelayed_time);
                }
            }
        }).start();

    }

    /**
     * Holds the last command whose write failed; it is only stored here.
     */
    String MissSendStr = "";
    /**
     * Writes to the socket field. A null socket schedules a reconnect and drops the command. Every
     * other call records the send time and clears GetSendMsg.
     */
    void SocketSendStr(Socket Socket , String Str1){
        if(socket==null){

            try {
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, postDelayed_time);
            }catch (Exception e){

            }

            return;
        }
        // 登入指令含密碼，記錄時遮蔽
        String LogStr = Str1.indexOf("login|")==0 ? "login|***;" : Str1;
        ///////////////////////////////////////////////
        WriteLog.WriteIn("SocketSendStr() - 發送通訊"+LogStr);
        ///////////////////////////////////////////////
        if(!socket.isConnected()){
            // Sending goes on after the close; the write below then fails, and its catch stores
            // the command in MissSendStr.
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            ///////////////////////////////////////////////
            WriteLog.WriteIn("SocketSendStr() - 發送通訊"+"------isConnected偵測到斷線了");
            ///////////////////////////////////////////////
        }


        curDate_SendMsg = new Date(System.currentTimeMillis());
        // Cleared here and set by the reader when data arrives, so the watchdog can tell whether a
        // reply followed this send.
        GetSendMsg = false;


        // Commands starting with "4|" do not arm the watchdog. Each other send restarts the single
        // pending timeout at 5500 ms.
        if(Str1.indexOf("4|")!=0){

                handler_SocketSend_TimeOut.removeCallbacks(runnable_SocketSend_TimeOut);
                handler_SocketSend_TimeOut.postDelayed(runnable_SocketSend_TimeOut,timeOut);
        }

        byte[] result = {};
        try {
            result = Str1.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.arraycopy(Str1.getBytes(), 0, result, 0, Str1.length());

        try {
            Log.e("傳送訊息:" , "Send:  "+LogStr);

            // getBytes() with no argument uses the platform default charset.
            socket.getOutputStream().write(Str1.getBytes());
        } catch (IOException e) {
            MissSendStr = Str1;
            e.printStackTrace();
        }

    }



    int timeOut = 5500 ;

    /**
     * Written by the reader thread and read by the watchdog on the handler thread.
     */
    boolean GetSendMsg = false;
    private Handler handler_SocketSend_TimeOut = new Handler();
    /**
     * Watchdog. If no reply came after the last send and the socket reports connected, it closes
     * the socket when nothing was ever received or when the last receive came more than 5 whole
     * seconds before the last send. The close makes the reader fail and schedule a reconnect.
     */
    Runnable runnable_SocketSend_TimeOut = new Runnable(){
        @Override
        public void run() {

            try {
                if (!GetSendMsg) {

                    try {
                        if (socket != null){
                            if (socket.isConnected()) {

                                boolean MoreThanISReTime = true;

                                    if(curDate_GetMsg == null){
                                        MoreThanISReTime = true;
                                    }else{
                                        // Integer division truncates to whole seconds. Example:
                                        // receive at 0 s and send at 8 s gives 8, so the socket
                                        // closes; a 5.9 s gap gives 5 and the socket stays open.
                                        long Test_timeDiff  = (curDate_SendMsg.getTime()-curDate_GetMsg.getTime())/1000 ;
                                         if(Test_timeDiff > 5){  // 超過5秒，就異常
                                             MoreThanISReTime = true;
                                         }else{
                                             MoreThanISReTime = false;
                                         }
                                    }

                                if (MoreThanISReTime){
                                    Log.e("tag", "因五秒沒收到訊息，斷線GetSendMsg  = false");
                                    socket.close();

                                }

                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();

                    }

                }
            }catch (Exception e2){

            }


        }
    };




}
