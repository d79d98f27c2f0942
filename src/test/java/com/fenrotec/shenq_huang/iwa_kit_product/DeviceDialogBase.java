package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logs in as admin and opens device dialogs from their icons on the map, as a user does. */
abstract class DeviceDialogBase {
    Host host;
    MainActivity main;
    InAllContent map;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startController(Host.DATA);
        main = host.login("admin", "admin");
        map = main.m_InAllContent;
        Host.idleUntil("the map's icons and the devices' status",
                () -> map.ICON_OBJECT_STR.size() > 0 && !main.myBinder_MainActivity.GetUIMessage_ByDeviceID("124").isEmpty());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    ImageButton icon(String id) {
        for (int i = 0; i < map.ICON_STR.size(); i++)
            if (((InAllContent.LOCATIONS_STR) map.ICON_STR.get(i)).deviceIDs.equals(id)) return map.ICON_OBJECT_STR.get(i);
        throw new AssertionError("no icon for device " + id + " on the map shown");
    }

    /** Taps the device's icon and returns the dialog the map opens for it. */
    Dialog open(String id, Class<? extends Dialog> type, String title, int titleId) {
        ImageButton icon = icon(id);
        assertTrue("icon of " + id + " shown", icon.isShown());
        icon.performClick();
        Host.frame();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(type, d.getClass());
        assertTrue(d.isShowing());
        assertEquals(title, text(d, titleId));
        return d;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps a view and waits until the stand-in has got the message. */
    void tap(Dialog d, int id, String sent) {
        d.findViewById(id).performClick();
        awaitSent(sent);
    }

    void awaitSent(String msg) {
        Host.idleUntil("the stand-in to get " + msg, () -> host.controller.received().contains(msg));
    }

    /** Flips a switch as a finger does, then checks the command and the stand-in's pushed status. */
    void flip(Dialog d, int switchId, String sent, String id, String status) {
        CompoundButton s = d.findViewById(switchId);
        boolean on = !s.isChecked();
        s.performClick();
        awaitSent(sent);
        Host.idleUntil(id + " to report " + status, () -> status.equals(host.controller.status(id)));
        assertEquals(on, s.isChecked());
    }

    /** The stand-in pushes a status; waits until the dialog shows it. */
    void push(String record, String what, BooleanSupplier shown) {
        host.controller.push(record);
        Host.idleUntil(what, shown);
    }

    /** An Error status shows the device-error message. */
    void errorShows(String id) {
        ShadowToast.reset();
        push("1|Error|" + id, "the device-error toast",
                () -> main.getString(R.string.msg_device_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    static void close(Dialog d, int closeId) {
        d.findViewById(closeId).performClick();
        Host.frame();
        assertFalse(d.isShowing());
    }

    /** Pinches the map open (fingers 100 px apart, then 150 px) as a user zooms in. */
    void pinchOpen() {
        ZoomRelayout zoom = map.mZoomRelayout;
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 4, 2));
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4, 2, 104, 2));
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 4, 2, 154, 2));
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4, 2, 154, 2));
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 4, 2));
        Host.frame();
    }

    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
