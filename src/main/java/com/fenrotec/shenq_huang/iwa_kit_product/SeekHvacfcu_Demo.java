package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

/** Fan-coil set temperature, 16 to 30 degrees. */
public class SeekHvacfcu_Demo extends ArcSeekBar {
    public SeekHvacfcu_Demo(Context context, AttributeSet attrs) {
        super(context, attrs, 16, 30, 1);
    }

    public void SetInit(RadioGroup mode, TextView label) {
        SetInit(label);
    }

    @Override
    protected String label(float val) {
        return String.valueOf(val);
    }
}
