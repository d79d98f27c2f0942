package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Fan-coil set temperature in half degrees, 16 to 30. */
public class SeekHvacfcuNew extends ArcSeekBar {
    public SeekHvacfcuNew(Context context, AttributeSet attrs) {
        super(context, attrs, 16, 30, 0.5f, 0, true);
    }
}
