package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

/** Fan-coil set temperature as an offset from 16 degrees: 16 to 30. */
public class SeekFanCoilUnit extends ArcSeekBar {
    public SeekFanCoilUnit(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 14, 1);
    }

    public void SetInit(RadioGroup mode, TextView label) {
        SetInit(label);
    }

    @Override
    protected String label(float val) {
        return String.valueOf(val + 16);
    }
}
