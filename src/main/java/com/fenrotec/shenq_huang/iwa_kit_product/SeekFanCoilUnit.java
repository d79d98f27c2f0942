package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Fan-coil set temperature as an offset from 16 degrees: 16 to 30. */
public class SeekFanCoilUnit extends ArcSeekBar {
    public SeekFanCoilUnit(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 14, 1, 16, true);
    }
}
