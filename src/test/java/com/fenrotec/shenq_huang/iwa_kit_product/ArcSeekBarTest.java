/*
 * Lays each slider out at 200 by 200 with no padding, so its centre is (100, 100), and touches it
 * 60 pixels out at chosen angles to check the value that valueAt and setSeekArcVal settle on. The
 * recording listener runs before onTouchEvent, so the list holds what a dialog's listener would
 * read at each event.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the dialogs' arc sliders keep: range, step, and a closed arc ignoring touch. */
@RunWith(RobolectricTestRunner.class)
public class ArcSeekBarTest {
    final List<Float> seenByListener = new ArrayList<>();

    /** A slider laid out 200 x 200 in a parent, with a listener that records what it reads, as the dialogs' do. */
    <T extends ArcSeekBar> T laidOut(T seek) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(seek, 200, 200);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        // add always returns true, so && false only makes the listener return false and lets the
        // event reach onTouchEvent.
        seek.setOnTouchListener((v, e) -> seenByListener.add(seek.getSeekArcVal()) && false);
        return seek;
    }

    /** Touches at an angle (degrees, clockwise from 3 o'clock) 60 px from the centre. */
    static boolean touch(ArcSeekBar seek, int action, double degrees) {
        double a = Math.toRadians(degrees);
        return seek.dispatchTouchEvent(Host.touch(0, action, 100 + 60 * (float) Math.cos(a), 100 + 60 * (float) Math.sin(a)));
    }

    @Test
    public void aTouchSetsTheValueAlongTheArcWithinTheRange() {
        SeekHvacfcu seek = laidOut(new SeekHvacfcu(RuntimeEnvironment.getApplication(), null));
        assertTrue("DOWN is taken, so MOVE and UP follow", touch(seek, MotionEvent.ACTION_DOWN, 135));
        assertEquals(16f, seek.getSeekArcVal(), 0);                 // start of the arc, lower left
        touch(seek, MotionEvent.ACTION_MOVE, 270);
        // 270 degrees is 135 past the start, half the sweep: 16 + 0.5 * 14 = 23.
        assertEquals(23f, seek.getSeekArcVal(), 0);                 // top: half way
        touch(seek, MotionEvent.ACTION_MOVE, 80);                   // in the gap, nearer the end
        // 80 degrees gives fromStart 305, in the gap but below its midpoint 315, so it snaps to
        // the end: 30.
        assertEquals(30f, seek.getSeekArcVal(), 0);
        touch(seek, MotionEvent.ACTION_MOVE, 100);                  // in the gap, nearer the start
        // 100 degrees gives fromStart 325, past 315, so it snaps to the start: 16.
        assertEquals(16f, seek.getSeekArcVal(), 0);
        seek.setSeekArcVal(35);
        // Values outside the range clamp to its ends.
        assertEquals(30f, seek.getSeekArcVal(), 0);
        seek.setProgress(10);
        assertEquals(16f, seek.getSeekArcVal(), 0);
    }

    @Test
    public void valuesKeepTheStepAndTheLabelShowsThemAsTheDialogDoes() {
        SeekHvacfcuNew half = laidOut(new SeekHvacfcuNew(RuntimeEnvironment.getApplication(), null));
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        half.SetInit(label);
        half.setSeekArcVal(22.3f);
        // (22.3 - 16) / 0.5 = 12.6 rounds to 13 steps, 22.5.
        assertEquals("22.5", label.getText().toString());
        touch(half, MotionEvent.ACTION_DOWN, 135 + 270 * 6.2 / 14);  // 22.2 degrees
        // 6.2 / 0.5 = 12.4 rounds to 12 steps, 22.0.
        assertEquals(22f, half.getSeekArcVal(), 0);

        SeekHvacpah pah = laidOut(new SeekHvacpah(RuntimeEnvironment.getApplication(), null));
        pah.SetMax(12.5f);
        pah.setSeekArcVal(12.4f);
        // 12.4 is 24.8 half steps, rounded to 25, which the raised max now allows.
        assertEquals(12.5f, pah.getSeekArcVal(), 0);
        pah.SetMax(10);
        // Lowering the max reclamps the held 12.5 to 10.
        assertEquals(10f, pah.getSeekArcVal(), 0);

        SeekFanCoilUnit fcu = laidOut(new SeekFanCoilUnit(RuntimeEnvironment.getApplication(), null));
        fcu.SetInit(label);
        fcu.setSeekArcVal(3.4f);
        // 3.4 rounds to 3, and the 16 offset with a decimal label gives 19.0.
        assertEquals("19.0", label.getText().toString());
    }

    @Test
    public void aClosedArcIgnoresTouchUntilOpened() {
        SeekLightdim seek = laidOut(new SeekLightdim(RuntimeEnvironment.getApplication(), null));
        seek.setSeekArcVal(40);
        seek.SetSeekBarBtn_Close();
        assertFalse(touch(seek, MotionEvent.ACTION_DOWN, 270));
        touch(seek, MotionEvent.ACTION_MOVE, 300);
        touch(seek, MotionEvent.ACTION_UP, 300);
        assertEquals(40f, seek.getSeekArcVal(), 0);
        // Android does not call a disabled view's touch listener, so nothing was recorded.
        assertTrue("the dialog's listener sends nothing", seenByListener.isEmpty());
        seek.SetSeekBarBtn_Open();
        assertTrue(touch(seek, MotionEvent.ACTION_DOWN, 270));
        // 270 degrees is half way on 0 to 100.
        assertEquals(50f, seek.getSeekArcVal(), 0);
        // The single entry was read before this DOWN changed the value, so it holds 40.
        assertEquals(1, seenByListener.size());
    }
}
