/*
 * Sets the shared arc to whole steps from 0 to 100, labelled as an integer, no offset.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Fan speed, 0 to 100. */
public class SeekDemoSmallFan extends ArcSeekBar {
    public SeekDemoSmallFan(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 100, 1, 0, false);
    }
}
