package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Switch;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Floor 2 device dialogs, opened from their icons after picking Floor 2 in the zone menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDialogsFloor2Test extends DeviceDialogBase {

    @Test
    public void floorTwoDialogsSendAndShowStatus() {
        Host.pickMap(main, 1);
        // Corridor camera (type 19): opens with its rtspurl in the VideoView.
        Dialog d = open("205", Dialog_View_Camera.class);
        assertEquals("rtsp://127.0.0.1:8554/cam205", shadowOf((VideoView) d.findViewById(R.id.rtspVideo)).getVideoURIString());
        d.onBackPressed();

        // Electric meter: shows the five reported values and a pushed update.
        Dialog el = open("206", Dialog_View_Electric.class);
        assertEquals("220.4", text(el, R.id.TV_e_val));
        assertEquals("5234.1", text(el, R.id.TV_all_e_val));
        push("1|221.0,5.2,6.3,0.98,5240.0|206", "the pushed meter values", () -> text(el, R.id.TV_e_val).equals("221.0")
                && text(el, R.id.TV_p_val).equals("5.2") && text(el, R.id.TV_max_val).equals("6.3") && text(el, R.id.TV_tp_val).equals("0.98") && text(el, R.id.TV_all_e_val).equals("5240.0"));
        el.onBackPressed();

        // People counter (3 people shown as 2-4): asks for its status; its camera url is in the VideoView.
        d = open("208", Dialog_View_Digit_Camera_People.class);
        assertEquals("2-4", text(d, R.id.tv_people_by_camera_people));
        assertEquals("rtsp://127.0.0.1:8554/cam208", shadowOf((VideoView) d.findViewById(R.id.rtspVideo_by_camera_people)).getVideoURIString());
        host.awaitSent("2|0|208;");
        d.onBackPressed();

        // Digital meter: asks for its status and shows the four reported values, then a pushed update.
        Dialog dm = open("209", Dialog_View_Digit_Electric.class);
        host.awaitSent("2|0|209;");
        assertEquals("220.1", text(dm, R.id.TV_v_val_digit));
        push("1|221.5,0.97,1.60,1240.0|209", "the pushed digital meter values", () -> text(dm, R.id.TV_v_val_digit).equals("221.5")
                && text(dm, R.id.TV_p_val).equals("0.97")
                && text(dm, R.id.TV_digit_kw_val).equals("1.60") && text(dm, R.id.TV_digit_kWh_val).equals("1240.0"));
        dm.onBackPressed();

        // Relay output (1): the switch turns it off; a pushed 1 shows on switch and icon.
        d = open("211", Dialog_View_DO.class);
        Switch sw = d.findViewById(R.id.Switch_do);
        assertTrue(sw.isChecked());
        sw.performClick();
        host.awaitSent("1|0|211;");
        Host.idleUntil("the relay icon dimmed by the pushed 0", () -> icon("211").getImageAlpha() == 100);
        push("1|1|211", "the pushed 1 in the relay dialog", () -> sw.isChecked() && icon("211").getImageAlpha() == 255);
        d.onBackPressed();

        // Level-2 icons show only when the map is zoomed in.
        assertFalse(icon("213").isShown());
        Host.pinchOpen(Host.shownMap(main));
        assertFalse(icon("211").isShown());

        // Digital input (0, closed): asks for its status; a pushed 1 shows open, on the icon too.
        Dialog di = open("213", Dialog_View_DI.class);
        host.awaitSent("2|0|213;");
        assertEquals(main.getString(R.string.seekbar_text_close), text(di, R.id.TV_di_val));
        push("1|1|213", "the pushed 1 in the input dialog", () -> text(di, R.id.TV_di_val).equals(main.getString(R.string.seekbar_text_open))
                && icon("213").getImageAlpha() == 255);
        di.onBackPressed();

        // Analog input (23.5 °C): asks for its status, shows value and unit, a pushed one, and a device error.
        Dialog ai = open("214", Dialog_View_AI.class);
        host.awaitSent("2|0|214;");
        assertEquals("23.5", text(ai, R.id.TV_ai_val));
        assertEquals("°C", text(ai, R.id.unit_by_ai));
        push("1|61.0,%|214", "the pushed analog value", () -> text(ai, R.id.TV_ai_val).equals("61.0") && text(ai, R.id.unit_by_ai).equals("%"));
        errorShows("214");
    }
}
