package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Heater temperature as an offset from 20 degrees: 20 to 50. */
public class SeekHvacheater extends ArcSeekBar {
    public SeekHvacheater(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 30, 1, 20, true);
    }
}
