/*
 * The arc's own range is 16 to 30 in whole steps, so no offset is added and 22 reads 22.0.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Fan-coil set temperature, 16 to 30 degrees. */
public class SeekHvacfcu extends ArcSeekBar {
    public SeekHvacfcu(Context context, AttributeSet attrs) {
        super(context, attrs, 16, 30, 1, 0, true);
    }
}
