/*
 * Dialog with no title that shows R.layout.dialog_loading. TOUCH_CLOSE records whether any touch
 * event has reached the dialog since onCreate.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.Window;

public class Dialog_Loading extends Dialog {

    Boolean TOUCH_CLOSE = false;
    public Dialog_Loading(Context context) {
        super(context);
    }

    /**
     * The theme argument is ignored; this constructor always applies
     * R.style.CustomProgressDialog_Transparent.
     */
    public Dialog_Loading(Context context, int theme) {
        super(context, R.style.CustomProgressDialog_Transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_loading);
        TOUCH_CLOSE = false;
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The flag is set before the default handling, which may cancel the dialog on an outside
        // touch, depending on its cancel settings.
        TOUCH_CLOSE = true;
        return super.onTouchEvent(event);
    }

}
