/*
 * NumberPicker whose child views are restyled as they are added: every addView overload first lets
 * the platform add the child, then passes it to updateView.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class QNumberPicker extends NumberPicker {

    public QNumberPicker(Context context) {
        super(context);
    }

    public QNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Only EditText children change: the text turns white and the field gets no cursor and no
     * focus, so values can't be typed in; other children are left as they are.
     */
    public void updateView(View view) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setTextColor(Color.parseColor("#ffffff"));
            et.setCursorVisible(false);
            et.setFocusable(false);
            et.setSelectAllOnFocus(false);
        }
    }

}
