package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Floor heating temperature as an offset from 5 degrees: 5 to 35. */
public class SeekFloorheater extends ArcSeekBar {
    public SeekFloorheater(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 30, 1, 5, true);
    }
}
