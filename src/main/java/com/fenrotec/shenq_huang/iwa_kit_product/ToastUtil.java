/*
 * Shows short toast messages through one shared static Toast, so each new message replaces the one
 * before it.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtil {

    private static Toast myToast;

    public static void toast(Context context, String msg) {

        // A null context shows nothing and leaves the shared toast as it was.
        if (context == null) {
            return;
        }

        try {
            // Cancelling the old toast first makes the new message appear at once instead of
            // queuing behind it.
            if (myToast != null) {
                myToast.cancel();
                myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

            } else {
                myToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            myToast.show();
        } catch (Exception e) {
        }

    }
}
