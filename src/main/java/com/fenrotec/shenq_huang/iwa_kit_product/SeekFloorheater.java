package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;
import android.widget.TextView;

/** Floor heating temperature as an offset from 5 degrees: 5 to 35. */
public class SeekFloorheater extends ArcSeekBar {
    public SeekFloorheater(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 30, 1);
    }

    public void SetInit(Switch power, TextView label) {
        SetInit(label);
    }

    @Override
    protected String label(float val) {
        return String.valueOf(val + 5);
    }
}
