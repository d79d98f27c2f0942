/*
 * Opens each arc-slider dialog from its map icon, checks the label shows the reported status and
 * then a pushed one, drags the arc and waits for the exact command the host's controller receives.
 * drag turns a target value into a touch point by inverting the angle rule valueAt applies, so the
 * dialog reads back that value. Every helper acts on d, so each open must come before the steps
 * that follow it.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arc-slider device dialogs, each opened from its icon on the map after an admin login. */
@RunWith(RobolectricTestRunner.class)
public class ArcDialogsTest extends DeviceDialogBase {
    /**
     * Reassigned by every open; the helpers read it, so it must hold the dialog currently on
     * screen.
     */
    Dialog d;

    /** Drags the arc to a value as a finger does: down and move at the value's angle, then up. */
    void drag(int seekId, float value) {
        ArcSeekBar seek = d.findViewById(seekId);
        // Inverts valueAt: min sits at 135 degrees and max 270 degrees further, so 22 on the 16 to
        // 30 arc lands at 135 + 270 * 6 / 14, about 250.7 degrees.
        double angle = Math.toRadians(135 + 270 * (value - seek.min) / (seek.max - seek.min));
        // valueAt uses only the angle, so any radius that keeps the point inside the view and off
        // the centre works.
        float r = Math.min(seek.getWidth(), seek.getHeight()) / 3f;
        float x = seek.getWidth() / 2f + r * (float) Math.cos(angle), y = seek.getHeight() / 2f + r * (float) Math.sin(angle);
        // DOWN and MOVE set the value; UP is when the dialogs' listener, which reads getSeekArcVal
        // before the view acts, sends it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            seek.dispatchTouchEvent(Host.touch(0, action, x, y));
        Host.frame();
    }

    /** Waits until the dialog's text view shows the text. */
    void shows(int textId, String shown) {
        Host.idleUntil(shown + " in the dialog", () -> text(d, textId).equals(shown));
    }

    /** The dialog shows the reported value, then the value of a status the stand-in pushes. */
    void showsReportedThenPushed(int textId, String reported, String record, String pushed) {
        // The first wait checks the status the dialog was given on opening; the push must then
        // replace it.
        shows(textId, reported);
        host.controller.push(record);
        shows(textId, pushed);
    }

    @Test
    public void levelDialogsSendTheDraggedValueAndShowThePushedOne() {
        d = open("102", Dialog_View_LightDim.class);
        // A one-field level record: the pushed 30 replaces the reported 60 as a plain integer.
        showsReportedThenPushed(R.id.textView_lightdim_SeekbarVal, "60", "1|30|102", "30");
        drag(R.id.seek_lightdim, 75);
        host.awaitSent("1|75|102;");
        close(d, R.id.Btn_dialog_lightdim_close);

        d = open("114", Dialog_View_Adjustable_Curtain_Move.class);
        // Only the first of the curtain's two fields, 25, reaches the label.
        showsReportedThenPushed(R.id.textView_adjustable_curtain_move_SeekbarVal, "50", "1|25,30|114", "25");
        drag(R.id.seek_adjustable_curtain_move, 80);
        // The dragged 80 fills the first field and the second goes out as -1, as untouched fields
        // do in the other partial commands here.
        host.awaitSent("1|80,-1|114;");
        errorShows("114");
        close(d, R.id.Btn_dialog_adjustable_curatin_close_move);

        d = open("118", Dialog_View_DemoSmallFan.class);
        showsReportedThenPushed(R.id.TV_demosmallfan_Val, "3", "1|1,45,2|118", "45");
        assertTrue(((Checkable) d.findViewById(R.id.mode_demosmallfan3)).isChecked());
        tap(d, R.id.mode_demosmallfan2, "1|1,-1,1|118;");
        drag(R.id.seek_demosmallfan, 60);
        host.awaitSent("1|-1,60,-1|118;");
        tap(d, R.id.mode_demosmallfan_close, "1|0,-1,-1|118;");
        tap(d, R.id.ImgBtn_Open_demosmallfan, "1|1,-1,-1|118;");
        close(d, R.id.Btn_dialog_demosmallfan_close);
    }

    @Test
    public void fanCoilDialogsPickModeAndFanAndSetTheTemperature() {
        d = open("104", Dialog_View_HvacFcu.class);
        // The fifth field is the set point: the pushed 21 reads 21.0 because this arc labels with
        // a decimal.
        showsReportedThenPushed(R.id.textView_hvacfcu_SeekbarVal, "24.0", "1|1,26.5,2,3,21|104", "21.0");
        assertTrue(((Checkable) d.findViewById(R.id.radio1)).isChecked());
        tap(d, R.id.cool_mode3, "1|-1,-1,1,-1,-1|104;");
        tap(d, R.id.radio3, "1|-1,-1,-1,1,-1|104;");
        drag(R.id.seek_hvacfcu, 22);
        // The sent value is the label's float text, 22 as 22.0.
        host.awaitSent("1|-1,-1,-1,-1,22.0|104;");
        errorShows("104");
        close(d, R.id.Btn_dialog_HvacFcu_close);

        d = open("105", Dialog_View_HvacFcuNew.class);      // the set point travels doubled
        showsReportedThenPushed(R.id.textView_hvacfcu_SeekbarVal_new, "23.5", "1|1,25.5,2,2,41|105", "20.5");
        tap(d, R.id.cool_mode3_new, "1|-1,-1,1,-1,-1|105;");
        drag(R.id.seek_hvacfcu_new, 22.5f);
        // 22.5 is a whole number of half steps from 16, so the drag lands on it exactly; doubled,
        // it goes out as 45.0.
        host.awaitSent("1|-1,-1,-1,-1,45.0|105;");
        close(d, R.id.Btn_dialog_HvacFcu_close_new);

        d = open("106", Dialog_View_HvacDeomFcu.class);     // off: the open button switches it on
        // The device starts off, so its arc is closed and would ignore a drag.
        assertFalse(d.findViewById(R.id.seek_hvacfcu_demo).isEnabled());
        tap(d, R.id.ImgBtn_Open_demofcu, "1|1,-1,-1,-1,-1|106;");
        shows(R.id.textView_hvacfcu_SeekbarVal_demo, "25.0");
        tap(d, R.id.radio2_demo, "1|-1,-1,-1,2,-1|106;");
        drag(R.id.seek_hvacfcu_demo, 20);
        host.awaitSent("1|-1,-1,-1,-1,20.0|106;");
        close(d, R.id.Btn_dialog_HvacFcu_close_demo);

        d = open("110", Dialog_View_FanCoilUnit.class);
        showsReportedThenPushed(R.id.textView_fancoilunit_SeekbarVal, "24.0", "1|1,25,3,1,23|110", "23.0");
        assertTrue(((Checkable) d.findViewById(R.id.cool_mode2_by_fancoilunit)).isChecked());
        drag(R.id.seek_fancoilunit, 4);                 // arc 0-14 is 16-30 degrees
        // Arc 4 plus the 16-degree offset is sent as 20.0.
        host.awaitSent("1|-1,-1,-1,-1,20.0|110;");
        // Waits for the main activity's stored status of 110 to carry the new set point before the
        // label is checked.
        Host.idleUntil("the stand-in's new set point", () -> main.myBinder_MainActivity.GetUIMessage_ByDeviceID("110").contains(",20.0|"));
        shows(R.id.textView_fancoilunit_SeekbarVal, "20.0");
        d.findViewById(R.id.cool_modeclose_fancoilunit).performClick();
        Host.frame();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ImgBtn_Open_fancoilunit).getVisibility());
        // Closing the mode shows the open button and closes the arc before the test even waits for
        // the off command.
        assertFalse(d.findViewById(R.id.seek_fancoilunit).isEnabled());
        host.awaitSent("1|0,-1,-1,-1,-1|110;");
        Host.idleUntil("the stand-in's off status", () -> main.myBinder_MainActivity.GetUIMessage_ByDeviceID("110").startsWith("1|0,"));
        Host.frame();
        assertTrue(((Checkable) d.findViewById(R.id.cool_modeclose_fancoilunit)).isChecked());
        tap(d, R.id.ImgBtn_Open_fancoilunit, "1|1,-1,-1,-1,-1|110;");
        close(d, R.id.Btn_dialog_fancoilunit_close);
    }

    @Test
    public void switchedDialogsTurnOnAndOffAndSetTheValue() {
        d = open("107", Dialog_View_Humidifier.class);      // off (-1)
        tap(d, R.id.Switch_humidifier, "1|50|107;");
        shows(R.id.textView_humidifier_SeekbarVal, "50");
        drag(R.id.seek_humidifier, 70);
        host.awaitSent("1|70|107;");
        tap(d, R.id.Switch_humidifier, "1|-1|107;");
        errorShows("107");                                  // pushed after the stand-in's reply
        assertFalse(((Checkable) d.findViewById(R.id.Switch_humidifier)).isChecked());
        assertEquals(View.VISIBLE, d.findViewById(R.id.Img_off_humidifier).getVisibility());
        close(d, R.id.Btn_dialog_humidifier_close);

        d = open("108", Dialog_View_HvacHeater.class);      // arc 0-30 is 20-50 degrees
        // The pushed 40 is already in degrees, so the label reads 40.0.
        showsReportedThenPushed(R.id.textView_hvacheater_SeekbarVal, "25.0", "1|40|108", "40.0");
        drag(R.id.seek_hvacheater, 15);
        // Arc 15 plus the 20 offset goes out as 35, without the decimal the label shows.
        host.awaitSent("1|35|108;");
        tap(d, R.id.Switch_Hvacheater, "1|-1|108;");
        close(d, R.id.Btn_dialog_HvacHeater_close);

        d = open("109", Dialog_View_FloorHeater.class);     // arc 0-30 is 5-35 degrees
        showsReportedThenPushed(R.id.textView_floorheater_SeekbarVal, "28.0", "1|12|109", "12.0");
        drag(R.id.seek_floorheater, 25);
        // Arc 25 plus 5 is sent as 30.0, keeping the decimal, unlike the heater.
        host.awaitSent("1|30.0|109;");
        shows(R.id.textView_floorheater_SeekbarVal, "30.0");
        tap(d, R.id.Switch_FloorHeater, "1|-1|109;");
        errorShows("109");
        close(d, R.id.Btn_dialog_floorheater_close);
    }

    @Test
    public void secondFloorHeatPumpsAndAnalogOutput() {
        // The 2xx devices are on the second map, so it must be picked before their icons can be
        // tapped.
        Host.pickMap(main, 1);
        d = open("201", Dialog_View_HvacPah.class);         // tenths; heat arc +10, cool arc +20
        showsReportedThenPushed(R.id.textView_hvacpah_SeekbarVal, "18.5", "1|1,0,240,150,0|201", "15.0");
        drag(R.id.seek_hvacpah, 7);
        // Arc 7 in heat mode is 17 degrees, sent in tenths as 170.0.
        host.awaitSent("1|-1,-1,-1,170.0,-1|201;");
        tap(d, R.id.radio_pah_cool, "1|-1,-1,240.0,-1,-1|201;");
        // Cool mode sends the third field's 240 tenths, and the label, now offset by 20, reads
        // 24.0.
        shows(R.id.textView_hvacpah_SeekbarVal, "24.0");
        tap(d, R.id.radio_pah_close, "1|0,-1,-1,-1,-1|201;");
        tap(d, R.id.ImgBtn_hvac_switch_off, "1|1,-1,-1,-1,-1|201;");
        close(d, R.id.Btn_dialog_hvacpah_close);

        d = open("204", Dialog_View_HeatPump.class);        // moves its arc, sends nothing
        // Counts the commands received so far, so the check below catches any send the drag
        // causes.
        int before = host.controller.received().size();
        drag(R.id.seek_heatpump, 12);
        // No offset but a decimal label: arc 12 reads 12.0.
        assertEquals("12.0", text(d, R.id.textView_heatpump_SeekbarVal));
        for (int i = 0; i < 10; i++) Host.frame();
        assertEquals(before, host.controller.received().size());
        close(d, R.id.Btn_dialog_heatpump_close);

        d = open("212", Dialog_View_AO.class);
        showsReportedThenPushed(R.id.textView_ao_SeekbarVal, "40", "1|20|212", "20");
        drag(R.id.seek_ao, 70);
        host.awaitSent("1|70|212;");
        close(d, R.id.Btn_dialog_ao_close);
    }
}
