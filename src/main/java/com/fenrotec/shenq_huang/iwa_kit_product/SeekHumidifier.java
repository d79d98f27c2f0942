/*
 * Fixes the shared arc at whole steps from 0 to 100, with an integer label and no offset.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;
import android.widget.TextView;

/** Humidity set point in percent, 0 to 100. */
public class SeekHumidifier extends ArcSeekBar {
    public SeekHumidifier(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 100, 1, 0, false);
    }

    /**
     * Takes the label first, unlike the base SetInit overloads; the switch is not kept.
     */
    public void setInit(TextView label, Switch power) {
        SetInit(label);
    }
}
