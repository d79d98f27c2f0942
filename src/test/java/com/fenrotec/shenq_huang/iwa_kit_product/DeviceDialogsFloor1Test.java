package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The Floor 1 device dialogs of issue 6, each opened from its icon on the map after one admin login. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDialogsFloor1Test {
    Host host;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startController(Host.DATA);
        main = host.login("admin", "admin");
        Host.idleUntil("the map's icons and statuses", () -> main.m_InAllContent.ICON_OBJECT_STR.size() > 0
                && !main.myBinder_MainActivity.GetUIMessage_ByDeviceID("103").isEmpty());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static ImageButton icon(MainActivity main, String id) {
        InAllContent ic = main.m_InAllContent;
        for (int i = 0; i < ic.ICON_STR.size(); i++)
            if (((InAllContent.LOCATIONS_STR) ic.ICON_STR.get(i)).deviceIDs.equals(id)) return ic.ICON_OBJECT_STR.get(i);
        throw new AssertionError("no icon for device " + id);
    }

    /** Taps the device's icon on the map, as a user does, and returns the dialog it opens. */
    static <T extends Dialog> T open(MainActivity main, String id, Class<T> type) {
        ImageButton icon = icon(main, id);
        assertTrue("icon " + id + " is shown", icon.isShown());
        icon.performClick();
        Host.frame();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(id + " opens " + type.getSimpleName() + ", not " + d, type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }

    /** Drags a seek bar's thumb from where it is to the given progress and lets go, as a finger does. */
    static void drag(SeekBar bar, int progress) {
        float w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft() + w * bar.getProgress() / bar.getMax(), to = bar.getPaddingLeft() + w * progress / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
        Host.frame();
    }

    static void sent(Host host, String msg) {
        Host.idleUntil("the stand-in to get " + msg, () -> host.controller.received().contains(msg));
    }

    static void until(String what, BooleanSupplier done) {
        Host.idleUntil(what, done);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void floorOneDialogsSendAndShowStatus() {
        // Air purifier (status 0): the switch turns it on; a pushed 0 turns switch and icon off again.
        Dialog d = open(main, "103", Dialog_View_CP_HvacPurifler.class);
        Switch sw = d.findViewById(R.id.Switch_Hvacpurifler);
        assertFalse(sw.isChecked());
        sw.performClick();
        sent(host, "1|1|103;");
        until("the purifier icon lit by the pushed 1", () -> icon(main, "103").getImageAlpha() == 255);
        host.controller.push("1|0|103");
        until("the pushed 0 in the purifier dialog", () -> !sw.isChecked() && icon(main, "103").getImageAlpha() == 100);
        d.onBackPressed();

        // Curtain (status 0, open): drag to the closed end sends down, stop sends pause; the pushed middle shows.
        d = open(main, "111", Dialog_View_Curtain.class);
        SeekBar bar = d.findViewById(R.id.seekbar_by_curtain);
        drag(bar, 100);
        sent(host, "1|2|111;");
        d.findViewById(R.id.ImgBtn_curtain_stop).performClick();
        sent(host, "1|1|111;");
        SeekBar curtain = bar;
        until("the pushed middle in the curtain dialog", () -> curtain.getProgress() == 50);
        host.controller.push("1|2|111");
        until("the pushed closed in the curtain dialog", () -> curtain.getProgress() == 100);
        d.onBackPressed();

        // Canopy curtain (status 2, closed; open is on the right): drag to the open end sends up, stop sends pause.
        d = open(main, "112", Dialog_View_Canopy_Curtain.class);
        SeekBar canopy = d.findViewById(R.id.seekbar_by_Canopy_curtain);
        drag(canopy, 100);
        sent(host, "1|0|112;");
        d.findViewById(R.id.ImgBtn_canopy_curtain_stop).performClick();
        sent(host, "1|1|112;");
        until("the pushed middle in the canopy dialog", () -> canopy.getProgress() == 50);
        d.onBackPressed();

        // Adjustable curtain (status 50): a drag sets the position; stop sends -1; a pushed position shows.
        Dialog adj = open(main, "113", Dialog_View_Adjustable_Curtain.class);
        SeekBar pos = adj.findViewById(R.id.seekbar_by_adjustable_curtain);
        assertEquals(50, pos.getProgress());
        drag(pos, 30);
        sent(host, "1|30|113;");
        adj.findViewById(R.id.Btn_stop_by_adjustable_curtain).performClick();
        sent(host, "1|-1|113;");
        host.controller.push("1|70|113");
        until("the pushed 70 in the adjustable curtain dialog", () -> pos.getProgress() == 70
                && text(adj, R.id.TV_showVal_by_adjustable_curtain).equals("70"));
        adj.onBackPressed();

        // Demo fan (1,24,2,26): switch off and a set temperature go out; the pushed status shows all four values.
        Dialog fan = open(main, "119", Dialog_View_DemoFan.class);
        Switch fanSw = fan.findViewById(R.id.Switch_screen_by_dialog_demofan);
        SeekBar temp = fan.findViewById(R.id.Progressbar_temperature_by_dialog_demofan);
        assertTrue(fanSw.isChecked());
        assertEquals(24, temp.getProgress());
        fanSw.performClick();
        sent(host, "1|0,-1,-1,-1|119;");
        drag(temp, 20);
        sent(host, "1|-1,20,-1,-1|119;");
        host.controller.push("1|1,22,3,25|119");
        until("the pushed fan status", () -> fanSw.isChecked() && temp.getProgress() == 22
                && text(fan, R.id.TV_temperature_show).equals("22") && text(fan, R.id.TV_supply_wind_show).equals("3")
                && text(fan, R.id.TV_temperature_bottom_by_dialog_demofan).equals("25"));
        fan.onBackPressed();

        // Lobby camera (type 1302): the dialog opens with the device's rtspurl in its VideoView.
        d = open(main, "120", Dialog_View_Camera.class);
        assertEquals("rtsp://127.0.0.1:8554/cam120", shadowOf((VideoView) d.findViewById(R.id.rtspVideo)).getVideoURIString());
    }
}
