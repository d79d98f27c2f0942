/*
 * Gives the shared arc whole steps from 0 to 30 with no offset, labelled with a decimal, so 12
 * reads 12.0.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;

/** Heat pump temperature, 0 to 30. */
public class SeekHeatPump extends ArcSeekBar {
    public SeekHeatPump(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 30, 1, 0, true);
    }
}
