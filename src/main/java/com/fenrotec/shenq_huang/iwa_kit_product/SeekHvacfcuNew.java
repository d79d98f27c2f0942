package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

/** Fan-coil set temperature in half degrees, 16 to 30. */
public class SeekHvacfcuNew extends ArcSeekBar {
    public SeekHvacfcuNew(Context context, AttributeSet attrs) {
        super(context, attrs, 16, 30, 0.5f);
    }

    public void SetInit(RadioGroup mode, TextView label) {
        SetInit(label);
    }

    @Override
    protected String label(float val) {
        return String.valueOf(val);
    }
}
