package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;
import android.widget.TextView;

/** Heater temperature as an offset from 20 degrees: 20 to 50. */
public class SeekHvacheater extends ArcSeekBar {
    public SeekHvacheater(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 30, 1);
    }

    public void SetInit(Switch power, TextView label) {
        SetInit(label);
    }

    @Override
    protected String label(float val) {
        return String.valueOf(val + 20);
    }
}
