/*
 * Sends a pricing message over one of the sockets held by the bound BootService binder. init must
 * run first to store the binder and the InAllContent. SendSocketBy_Valuation then picks a socket
 * task from the binder's parallel IP, port and task lists and writes the message on a new thread.
 * It asks InAllContent to show its load dialog when no connected socket was found.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.Socket;

public class Main_Socket_Send_Valuation {

    Context ContextIs;
    private WeakReference<Context> reference;
    InAllContent InAllContentIS;
    BootService.MyBinder Socket_HandlerServiceIS;

    /**
     * Stores the binder and InAllContent that SendSocketBy_Valuation reads; a send made before
     * this finds them null and ends in the empty catch without showing any dialog.
     */
    void init(BootService.MyBinder Socket_HandlerService, InAllContent InAllContentSet) {
        this.Socket_HandlerServiceIS = Socket_HandlerService;
        this.InAllContentIS = InAllContentSet;
    }

    void SendSocketBy_Valuation(final Context context, String Socket_Word) {
        try {
            reference = new WeakReference<Context>(context);
            ContextIs = reference.get();
            Log.e("e", "傳送訊息:計價內容");
            boolean ip_connect = false;
            // Wraps the payload in the "100|" prefix and ";" terminator, so "abc" is sent as
            // "100|abc;".
            final String content = "100|" + Socket_Word + ";";
            // The target IP and port are taken from entry 0, and the loop stops at the first index
            // whose IP and port match them; that same index selects the AsyncTask_Star_Socket in
            // SOCKET_Async.
            String IP = Socket_HandlerServiceIS.SOCKETIP_Default.get(0).toString();
            int Port = Integer.parseInt(Socket_HandlerServiceIS.SOCKETPORT_Default.get(0).toString());
            Log.e("IP/Port", IP + "/" + Port);
            for (int i = 0; i < Socket_HandlerServiceIS.SOCKETIP_Default.size(); i++) {
                Object m_str_ip = Socket_HandlerServiceIS.SOCKETIP_Default.get(i);
                if (IP.equals(m_str_ip) && Port == Integer.parseInt((String) Socket_HandlerServiceIS.SOCKETPORT_Default.get(i))) {
                    final Socket finalGetSocket = ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(i)).socket;
                    final int finalI = i;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ((AsyncTask_Star_Socket) Socket_HandlerServiceIS.SOCKET_Async.get(finalI)).SocketSendStr(finalGetSocket, content);
                        }
                    }).start();
                    // Checked right after the send thread starts, not after it finishes, so the
                    // dialog decision reflects only whether the socket was connected at that
                    // moment.
                    if (finalGetSocket != null && finalGetSocket.isConnected()) {
                        ip_connect = true;
                    }
                    break;
                }
            }
            if (ip_connect == false) {
                InAllContentIS.LoadDialogShow();
            }
        } catch (Exception e) {

        }
    }
}
