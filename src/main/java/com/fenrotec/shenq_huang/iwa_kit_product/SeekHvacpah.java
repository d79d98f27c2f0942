/*
 * Steps the arc by halves from 0 to 10 and picks the label's offset from a mode group given at
 * init.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

/** Air-handler temperature as an offset: from 10 degrees when heating (range 10), else from 20 (range 12.5). */
public class SeekHvacpah extends ArcSeekBar {
    private RadioGroup mode;

    public SeekHvacpah(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 10, 0.5f, 0, true);
    }

    @Override
    public void SetInit(RadioGroup mode, TextView label) {
        // Kept before SetInit(label) runs, since that shows the label at once and label() reads
        // the group.
        this.mode = mode;
        SetInit(label);
    }

    @Override
    protected String label(float val) {
        // Heat adds 10; any other button, or no group, adds 20. Arc 7 reads 17.0 in heat, 27.0
        // otherwise.
        return String.valueOf(val + (mode != null && mode.getCheckedRadioButtonId() == R.id.radio_pah_heat ? 10 : 20));
    }
}
