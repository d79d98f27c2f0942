/*
 * Sends command strings over sockets held by BootService, choosing a socket by matching an IP and
 * port against the binder's SOCKETIP_Default and SOCKETPORT_Default lists, whose positions line up
 * with SOCKET_Async. Each send runs SocketSendStr on a new thread for the first matching entry.
 * Socket_HandlerServiceIS and InAllContentIS must be set by init or SendSocketTypeTag before
 * SendSocketMessage or SendSocketMessage_Alert read them. SendSocketMessage may instead store
 * scene values in a TypeTag_SituationSet3 screen, and some paths show InAllContent's loading
 * dialog.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.Socket;

/**
 * 程式目標:
 *        所有 Socket 送出訊息的Function
 *
 */
public class Main_Socket_Send {
    /**程式進入點 servic*/
    BootService.MyBinder Socket_HandlerServiceIS;
    /**程式進入點 InAllContent*/
    InAllContent InAllContentIS;
    /**程式進入點*/
    Context ContextIs;
    /**可儲存上下文的參考符號*/
    private WeakReference<Context> reference;
    /**
     * Sets the binder and InAllContent that SendSocketMessage and SendSocketMessage_Alert read.
     */
    void init(BootService.MyBinder SocketHandlerService, InAllContent ICA){
        Socket_HandlerServiceIS = SocketHandlerService;
        InAllContentIS = ICA;
    }

    /**透過Socket傳送Command
     *
     * @param msg Command
     */
        void SendSocketTypeTag(Context reContext, String msg, InAllContent ICA, BootService.MyBinder SocketHandlerService){
        try {
            Socket_HandlerServiceIS = SocketHandlerService;
            InAllContentIS = ICA;
            reference = new WeakReference<Context>(reContext);
            ContextIs = reference.get();
            // Targets the server IP selected in the service, with the fixed port 1502.
            String IP_TMP = Socket_HandlerServiceIS.SelSeverIP;
            int Port_TMP = 1502;

            if (IP_TMP != null) {
                // An empty socket list is only logged; the loop then finds nothing and the method
                // returns.
                if (Socket_HandlerServiceIS.SOCKETIP_Default.size() == 0 ){
                    Log.e("E","Socket_HandlerServiceIS.SOCKETIP.size() : "+Socket_HandlerServiceIS.SOCKETIP_Default.size());
                }
                for (int i = 0; i < Socket_HandlerServiceIS.SOCKETIP_Default.size(); i++) {
                    // Ports are kept as objects and compared by turning them into text and
                    // parsing, so a non-numeric entry throws and ends the method through the
                    // catch.
                    if (IP_TMP.equals(Socket_HandlerServiceIS.SOCKETIP_Default.get(i)) && Port_TMP == Integer.parseInt("" + Socket_HandlerServiceIS.SOCKETPORT_Default.get(i)) ) {
                        Socket socket1 = ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(i)).socket;
                        int tmp = i;
                        // tmp and socket1 are effectively final locals so the Runnable can capture
                        // them; the write runs on its own thread because Android forbids network
                        // output on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(tmp)).SocketSendStr(socket1, msg);
                                } catch (Exception e) {
                                }
                            }
                        }).start();
                        break;
                    }
                }
                // With an IP set, the method returns here whether or not a socket matched, so the
                // loading dialog below is shown only when no IP is selected.
                return;
            }else{
                ToastUtil.toast(reContext, "SendSocketTypeTag Error 找不到IP/Port : "+IP_TMP+"/"+Port_TMP);
            }
        }catch (Exception e){
            return;
        }
                try {
                    InAllContentIS.LoadDialogShow();
                }catch (Exception e){}
    }

    /**檢查Socket是否連接狀況
     *
     */
    void Check_Socket_isConnected(Context reContext, BootService.MyBinder SocketHandlerService){
        try {
            reference = new WeakReference<Context>(reContext);
            ContextIs = reference.get();
            // Looks only at the first socket: if there is none, it is null or it is not connected,
            // LinkSocket is broadcast, otherwise mSocketConnectRunnable2, both on the action
            // MainActivity_Test listens for.
            if (SocketHandlerService.SOCKET_Async.size() == 0 || ((AsyncTask_Star_Socket) SocketHandlerService.SOCKET_Async.get(0)).socket == null || ((AsyncTask_Star_Socket) SocketHandlerService.SOCKET_Async.get(0)).socket.isConnected() != true) {
                Intent intent = new Intent();
                intent.putExtra("Swe_sum", "LinkSocket");
                intent.setAction("android.intent.action.test");
                ContextIs.sendBroadcast(intent);

            } else {
                Intent intent = new Intent();
                intent.putExtra("Swe_sum", "mSocketConnectRunnable2");
                intent.setAction("android.intent.action.test");
                ContextIs.sendBroadcast(intent);
            }
        }catch (Exception E){}
    }

    /**
     * @param msg 傳送的訊息內容
     * @param IPPort 開啟Socket的 IP/Port
     */
    void SendSocketMessage_Login(Context reContext,BootService.MyBinder SocketHandlerService, String msg, String IPPort){
        try {
            reference = new WeakReference<Context>(reContext);
            ContextIs = reference.get();
            Socket_HandlerServiceIS = SocketHandlerService;
            String IP_TMP = "";
            int Port_TMP = 0000;
            // IPPort must be 'host:port' with exactly one colon; 'host:1502' gives port 1502,
            // while a non-numeric port throws and is logged by the catch.
            String[] plsname_a = IPPort.split(":");
            if (plsname_a.length == 2) {
                IP_TMP = plsname_a[0];
                Port_TMP = Integer.valueOf(plsname_a[1]);
                Log.e("IP/Port", IP_TMP + "/" + Port_TMP);
                for (int i = 0; i < Socket_HandlerServiceIS.SOCKETIP_Default.size(); i++) {
                    if (IP_TMP.equals(Socket_HandlerServiceIS.SOCKETIP_Default.get(i)) && Port_TMP == Integer.parseInt("" + Socket_HandlerServiceIS.SOCKETPORT_Default.get(i))) {
                        Socket socket1 = ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(i)).socket;
                        int tmp = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(tmp)).SocketSendStr(socket1, msg);
                            }
                        }).start();
                        socket1.isConnected();
                        break;
                    }
                }

            } else {
                ToastUtil.toast(ContextIs, "連線IP:Prot錯誤");
            }
        }catch (Exception e){
            Log.e("tag","SendSocketMessage_Login  Error:"+e.toString());
            }
        }



    /**依裝置 ID 透過Socket傳送訊息
     * @param ContextTmp 傳送的活動
     * @param DeviceIDTmp set該 ID 傳送IP/Port
     * @param msg 傳送的訊息內容
     *
     */
    void SendSocketMessage(Context ContextTmp ,String DeviceIDTmp, String msg, String oldMsg_StateTmp) {
        try{
            reference = new WeakReference<Context>(ContextTmp);
            ContextIs = reference.get();
            Log.e("e", "傳送訊息:" + msg);
            // From a TypeTag_SituationSet3 screen nothing is sent; the value is recorded in that
            // screen's parallel DeviceID and Value lists instead.
            if (ContextTmp.getClass().getSimpleName().equals("TypeTag_SituationSet3")) {
                Log.e("tag", "儲存情境的數據");
                // Messages starting with '2|' are skipped, and an empty state value gives an error
                // toast.
                if(msg.indexOf("2|",0) == 0) {
                    return;
                }else if (oldMsg_StateTmp.equals("") && msg.indexOf("2|",0) != 0) {
                    ToastUtil.toast(ContextIs, "Socket Error " + " (無數據:"+oldMsg_StateTmp+")");
                    return;
                } else {
                    int List_Index = ((TypeTag_SituationSet3) ContextTmp).SituationSet_DeviceID_TypeTag_SituationSet3.indexOf(DeviceIDTmp);
                    // An unseen device ID is appended with its value; a known one has its stored
                    // comma list merged.
                    if ( List_Index == -1) {
                        ((TypeTag_SituationSet3) ContextTmp).SituationSet_DeviceID_TypeTag_SituationSet3.add(DeviceIDTmp);
                        ((TypeTag_SituationSet3) ContextTmp).SituationSet_Value_TypeTag_SituationSet3.add(oldMsg_StateTmp);
                        Log.e("tag", "儲存情境的數據:" + "儲存 ID:" + DeviceIDTmp + "/ 值" + oldMsg_StateTmp);
                    } else {

                        String TmpOldData = "";
                        String[] NewValue = oldMsg_StateTmp.split(",");
                        String[] Old_TypeTag_SituationSet3 = ((TypeTag_SituationSet3) ContextTmp).SituationSet_Value_TypeTag_SituationSet3.get(List_Index).split(",");
                        // The merge keeps the old entry count: each position takes the new value
                        // unless it is '-1' or missing, which keeps the old one, so old '10,20,30'
                        // with new '-1,25' gives '10,25,30'. A one-value old entry takes '-1' as
                        // is, so old '5' with new '-1' gives '-1'.
                        for(int i=0; i<Old_TypeTag_SituationSet3.length;i++ ){
                            if (!TmpOldData.equals("")) TmpOldData = TmpOldData +",";
                            if (i >= NewValue.length || NewValue[i].equals("-1")){
                                if (Old_TypeTag_SituationSet3.length == 1 ){
                                    TmpOldData = TmpOldData + NewValue[i];
                                }else{
                                    TmpOldData = TmpOldData + Old_TypeTag_SituationSet3[i];
                                }
                            }else {
                                TmpOldData = TmpOldData + NewValue[i];
                            }
                        }
                        ((TypeTag_SituationSet3) ContextTmp).SituationSet_Value_TypeTag_SituationSet3.set(List_Index, TmpOldData);
                        Log.e("tag", "儲存情境的數據:" + "修改值:"+oldMsg_StateTmp+"(原ID:" + DeviceIDTmp + "/Index:"+ List_Index +")");

                    }
                    return;
                }
            }
            String IP_TMP = "";
            int Port_TMP;
            // Outside scene editing, the IP and port come from InAllContent by device ID; a null
            // IP or port 0 counts as not found.
            IP_TMP = InAllContentIS.FindIP_ByID(DeviceIDTmp);
            Port_TMP = InAllContentIS.FindPort_ByID(DeviceIDTmp);
            if (IP_TMP != null && Port_TMP != 0) {
                Log.e("IP/Port", IP_TMP + "/" + Port_TMP);
                int TMPError = 0;
                for (int i = 0; i < Socket_HandlerServiceIS.SOCKETIP_Default.size(); i++) {
                    if (IP_TMP.equals(Socket_HandlerServiceIS.SOCKETIP_Default.get(i)) && Port_TMP == Integer.parseInt("" + Socket_HandlerServiceIS.SOCKETPORT_Default.get(i))) {
                        TMPError = 1;
                        Socket socket1 = ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(i)).socket;
                        int tmp = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(tmp)).SocketSendStr(socket1, msg);
                            }
                        }).start();

                        // TMPError stays 1 only when a matching socket was found and reports
                        // connected; every other outcome falls through to the loading dialog.
                        if (socket1.isConnected() != true) {
                            TMPError = 0;
                        }
                        break;
                    }
                }
                // 已送出且連線中時不顯示載入對話框
                if (TMPError == 1){
                    return;
                }
            } else {
                ToastUtil.toast(ContextIs, "Socket Error " + " (" + DeviceIDTmp + ")找不到IP/Port : " + IP_TMP + "/" + Port_TMP);
            }
        }catch (Exception e01){}
        try {
            InAllContentIS.LoadDialogShow();
        }catch (Exception e){;}
    }



    /**
     * @param msg 傳送的訊息內容
     */
    void SendSocketMessage_Alert(Context reContext, String msg){
        // Sends to the selected server IP on port 1502 like SendSocketTypeTag but never shows the
        // loading dialog; a null selected IP throws in equals and is logged by the catch.
        reference = new WeakReference<Context>(reContext);
        ContextIs = reference.get();
        Log.e("e", "傳送訊息:" + msg);
        String IP_TMP ;
        int Port_TMP = 1502;
        try {
            IP_TMP = Socket_HandlerServiceIS.SelSeverIP;
            for (int i = 0; i < Socket_HandlerServiceIS.SOCKETIP_Default.size(); i++) {
                if (IP_TMP.equals(Socket_HandlerServiceIS.SOCKETIP_Default.get(i)) && Port_TMP == Integer.parseInt("" + Socket_HandlerServiceIS.SOCKETPORT_Default.get(i))) {
                    int tmp = i;
                    Socket socket1 = ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(tmp)).socket;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                                ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(tmp)).SocketSendStr(socket1, msg);
                        }
                    }).start();
                    break;
                }
            }
        } catch (Exception E) {
            Log.e("tag","SendSocketMessage_Alert  Error:"+E);
        }

    }



}
