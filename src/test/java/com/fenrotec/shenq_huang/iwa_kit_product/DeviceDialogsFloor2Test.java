package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.DeviceDialogsFloor1Test.icon;
import static com.fenrotec.shenq_huang.iwa_kit_product.DeviceDialogsFloor1Test.open;
import static com.fenrotec.shenq_huang.iwa_kit_product.DeviceDialogsFloor1Test.sent;
import static com.fenrotec.shenq_huang.iwa_kit_product.DeviceDialogsFloor1Test.text;
import static com.fenrotec.shenq_huang.iwa_kit_product.DeviceDialogsFloor1Test.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Floor 2 device dialogs of issue 6, opened from their icons after picking Floor 2 in the zone menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDialogsFloor2Test {
    Host host;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startController(Host.DATA);
        main = host.login("admin", "admin");
        Host.idleUntil("the map's icons and statuses", () -> main.m_InAllContent.ICON_OBJECT_STR.size() > 0
                && !main.myBinder_MainActivity.GetUIMessage_ByDeviceID("206").isEmpty());
        // the zone menu: tap the title, pick Floor 2, OK
        main.m_Linear_title_by_main.performClick();
        Host.frame();
        main.CreateZomeMenu.m_timePicker_by_zomemenu.setValue(1);
        main.CreateZomeMenu.m_Btn_OK_by_zonemenu.performClick();
        Host.idleUntil("Floor 2's icons", () -> ((InAllContent.LOCATIONS_STR) main.m_InAllContent.ICON_STR.get(0)).deviceIDs.equals("201"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Spreads two fingers on the map, from 100 px apart to 150 px, and lifts them. */
    static void pinchOut(View map) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 10));
        map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 110));
        map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 10, 160));
        map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 160));
        map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 10));
        Host.frame();
    }

    static MotionEvent touch(long t, int action, float... xs) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xs[i];
            c[i].y = 10;
        }
        return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, xs.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void floorTwoDialogsSendAndShowStatus() {
        // Corridor camera (type 19): opens with its rtspurl in the VideoView.
        Dialog d = open(main, "205", Dialog_View_Camera.class);
        assertEquals("rtsp://127.0.0.1:8554/cam205", shadowOf((VideoView) d.findViewById(R.id.rtspVideo)).getVideoURIString());
        d.onBackPressed();

        // Electric meter: shows the five reported values and a pushed update.
        Dialog el = open(main, "206", Dialog_View_Electric.class);
        assertEquals("220.4", text(el, R.id.TV_e_val));
        assertEquals("5234.1", text(el, R.id.TV_all_e_val));
        host.controller.push("1|221.0,5.2,6.3,0.98,5240.0|206");
        until("the pushed meter values", () -> text(el, R.id.TV_e_val).equals("221.0") && text(el, R.id.TV_p_val).equals("5.2")
                && text(el, R.id.TV_max_val).equals("6.3") && text(el, R.id.TV_tp_val).equals("0.98") && text(el, R.id.TV_all_e_val).equals("5240.0"));
        el.onBackPressed();

        // People counter (3 people shown as 2-4): asks for its status; its camera url is in the VideoView.
        d = open(main, "208", Dialog_View_Digit_Camera_People.class);
        assertEquals("2-4", text(d, R.id.tv_people_by_camera_people));
        assertEquals("rtsp://127.0.0.1:8554/cam208", shadowOf((VideoView) d.findViewById(R.id.rtspVideo_by_camera_people)).getVideoURIString());
        sent(host, "2|0|208;");
        d.onBackPressed();

        // Digital meter: asks for its status and shows the four reported values, then a pushed update.
        Dialog dm = open(main, "209", Dialog_View_Digit_Electric.class);
        sent(host, "2|0|209;");
        assertEquals("220.1", text(dm, R.id.TV_v_val_digit));
        host.controller.push("1|221.5,0.97,1.60,1240.0|209");
        until("the pushed digital meter values", () -> text(dm, R.id.TV_v_val_digit).equals("221.5") && text(dm, R.id.TV_p_val).equals("0.97")
                && text(dm, R.id.TV_digit_kw_val).equals("1.60") && text(dm, R.id.TV_digit_kWh_val).equals("1240.0"));
        dm.onBackPressed();

        // Relay output (1): the switch turns it off; a pushed 1 shows on switch and icon.
        d = open(main, "211", Dialog_View_DO.class);
        Switch sw = d.findViewById(R.id.Switch_do);
        assertTrue(sw.isChecked());
        sw.performClick();
        sent(host, "1|0|211;");
        until("the relay icon dimmed by the pushed 0", () -> icon(main, "211").getImageAlpha() == 100);
        host.controller.push("1|1|211");
        until("the pushed 1 in the relay dialog", () -> sw.isChecked() && icon(main, "211").getImageAlpha() == 255);
        d.onBackPressed();

        // Level-2 icons show only when the map is zoomed in.
        assertFalse(icon(main, "213").isShown());
        pinchOut((View) icon(main, "213").getParent());
        assertFalse(icon(main, "211").isShown());

        // Digital input (0, closed): asks for its status; a pushed 1 shows open, on the icon too.
        Dialog di = open(main, "213", Dialog_View_DI.class);
        sent(host, "2|0|213;");
        assertEquals(main.getString(R.string.seekbar_text_close), text(di, R.id.TV_di_val));
        host.controller.push("1|1|213");
        until("the pushed 1 in the input dialog", () -> text(di, R.id.TV_di_val).equals(main.getString(R.string.seekbar_text_open))
                && icon(main, "213").getImageAlpha() == 255);
        di.onBackPressed();

        // Analog input (23.5 °C): asks for its status, shows value and unit, a pushed one, and a device error.
        Dialog ai = open(main, "214", Dialog_View_AI.class);
        sent(host, "2|0|214;");
        assertEquals("23.5", text(ai, R.id.TV_ai_val));
        assertEquals("°C", text(ai, R.id.unit_by_ai));
        host.controller.push("1|61.0,%|214");
        until("the pushed analog value", () -> text(ai, R.id.TV_ai_val).equals("61.0") && text(ai, R.id.unit_by_ai).equals("%"));
        host.controller.push("1|Error|214");
        until("the device-error message", () -> main.getString(R.string.msg_device_error).equals(Host.lastToast()));
    }
}
