package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Floor 1 device dialogs, each opened from its icon on the map after one admin login. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDialogsFloor1Test extends DeviceDialogBase {

    /** Drags a seek bar's thumb from where it is to the given progress and lets go, as a finger does. */
    static void drag(SeekBar bar, int progress) {
        float w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft() + w * bar.getProgress() / bar.getMax(), to = bar.getPaddingLeft() + w * progress / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(Host.touch(t, MotionEvent.ACTION_DOWN, from, y));
        bar.onTouchEvent(Host.touch(t + 20, MotionEvent.ACTION_MOVE, to, y));
        bar.onTouchEvent(Host.touch(t + 40, MotionEvent.ACTION_UP, to, y));
        Host.frame();
    }

    @Test
    public void floorOneDialogsSendAndShowStatus() {
        // Air purifier (status 0): the switch turns it on; a pushed 0 turns switch and icon off again.
        Dialog d = open("103", Dialog_View_CP_HvacPurifler.class);
        Switch sw = d.findViewById(R.id.Switch_Hvacpurifler);
        assertFalse(sw.isChecked());
        sw.performClick();
        host.awaitSent("1|1|103;");
        Host.idleUntil("the purifier icon lit by the pushed 1", () -> icon("103").getImageAlpha() == 255);
        push("1|0|103", "the pushed 0 in the purifier dialog", () -> !sw.isChecked() && icon("103").getImageAlpha() == 100);
        d.onBackPressed();

        // Curtain (status 0, open): shows open; drag to the closed end sends down, stop sends pause; the pushed middle shows.
        d = open("111", Dialog_View_Curtain.class);
        SeekBar bar = d.findViewById(R.id.seekbar_by_curtain);
        assertEquals(0, bar.getProgress());
        drag(bar, 100);
        host.awaitSent("1|2|111;");
        tap(d, R.id.ImgBtn_curtain_stop, "1|1|111;");
        Host.idleUntil("the pushed middle in the curtain dialog", () -> bar.getProgress() == 50);
        push("1|2|111", "the pushed closed in the curtain dialog", () -> bar.getProgress() == 100);
        d.onBackPressed();

        // Canopy curtain (status 2, closed; open is on the right): shows closed; drag to the open end sends up, stop sends pause.
        d = open("112", Dialog_View_Canopy_Curtain.class);
        SeekBar canopy = d.findViewById(R.id.seekbar_by_Canopy_curtain);
        assertEquals(0, canopy.getProgress());
        drag(canopy, 100);
        host.awaitSent("1|0|112;");
        tap(d, R.id.ImgBtn_canopy_curtain_stop, "1|1|112;");
        Host.idleUntil("the pushed middle in the canopy dialog", () -> canopy.getProgress() == 50);
        d.onBackPressed();

        // Adjustable curtain (status 50): a drag sets the position; stop sends -1; a pushed position shows.
        Dialog adj = open("113", Dialog_View_Adjustable_Curtain.class);
        SeekBar pos = adj.findViewById(R.id.seekbar_by_adjustable_curtain);
        assertEquals(50, pos.getProgress());
        drag(pos, 30);
        host.awaitSent("1|30|113;");
        tap(adj, R.id.Btn_stop_by_adjustable_curtain, "1|-1|113;");
        push("1|70|113", "the pushed 70 in the adjustable curtain dialog", () -> pos.getProgress() == 70
                && text(adj, R.id.TV_showVal_by_adjustable_curtain).equals("70"));
        adj.onBackPressed();

        // Demo fan (1,24,2,26): switch off and a set temperature go out; the pushed status shows all four values.
        Dialog fan = open("119", Dialog_View_DemoFan.class);
        Switch fanSw = fan.findViewById(R.id.Switch_screen_by_dialog_demofan);
        SeekBar temp = fan.findViewById(R.id.Progressbar_temperature_by_dialog_demofan);
        assertTrue(fanSw.isChecked());
        assertEquals(24, temp.getProgress());
        fanSw.performClick();
        host.awaitSent("1|0,-1,-1,-1|119;");
        drag(temp, 20);
        host.awaitSent("1|-1,20,-1,-1|119;");
        push("1|1,22,3,25|119", "the pushed fan status", () -> fanSw.isChecked() && temp.getProgress() == 22
                && text(fan, R.id.TV_temperature_show).equals("22") && text(fan, R.id.TV_supply_wind_show).equals("3")
                && text(fan, R.id.TV_temperature_bottom_by_dialog_demofan).equals("25"));
        fan.onBackPressed();

        // Lobby camera (type 1302): the dialog opens with the device's rtspurl in its VideoView.
        d = open("120", Dialog_View_Camera.class);
        assertEquals("rtsp://127.0.0.1:8554/cam120", shadowOf((VideoView) d.findViewById(R.id.rtspVideo)).getVideoURIString());
    }
}
