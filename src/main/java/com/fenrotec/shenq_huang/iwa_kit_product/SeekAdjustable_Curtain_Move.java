/*
 * Gives the shared arc whole steps from 0 to 100, with an integer label and no offset added.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Curtain position in percent, 0 to 100. */
public class SeekAdjustable_Curtain_Move extends ArcSeekBar {
    public SeekAdjustable_Curtain_Move(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 100, 1, 0, false);
    }
}
