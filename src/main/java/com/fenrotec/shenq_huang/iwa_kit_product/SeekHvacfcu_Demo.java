package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** The demo fan coil's set temperature, as SeekHvacfcu's: 16 to 30 degrees. */
public class SeekHvacfcu_Demo extends SeekHvacfcu {
    public SeekHvacfcu_Demo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
