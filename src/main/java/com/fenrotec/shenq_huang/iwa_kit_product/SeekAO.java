/*
 * Fixes the shared arc at whole steps from 0 to 100, labelled as an integer with no offset.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Analog output value, 0 to 100. */
public class SeekAO extends ArcSeekBar {
    public SeekAO(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 100, 1, 0, false);
    }
}
