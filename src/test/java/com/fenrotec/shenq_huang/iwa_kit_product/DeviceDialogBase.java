package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.shadows.ShadowToast;

/** Logs in as admin and opens device dialogs from their icons on the map, as a user does. */
abstract class DeviceDialogBase {
    @Rule
    public final Host host = new Host();
    MainActivity main;
    InAllContent map;

    @Before
    public void setUp() throws Exception {
        host.startController(Host.DATA);
        main = host.loginToMap("admin", "admin");
        map = main.m_InAllContent;
    }

    ImageButton icon(String id) {
        return Host.icon(map, id);
    }

    /** Taps the device's icon and returns the dialog the map opens for it. */
    <T extends Dialog> T open(String id, Class<T> type) {
        assertTrue("icon of " + id + " shown", icon(id).isShown());
        Dialog d = Host.tapIcon(map, id);
        assertEquals(type, d.getClass());
        assertTrue(d.isShowing());
        return type.cast(d);
    }

    /** Opens the device's dialog and checks its title. */
    Dialog open(String id, Class<? extends Dialog> type, String title, int titleId) {
        Dialog d = open(id, type);
        assertEquals(title, text(d, titleId));
        return d;
    }

    /** Taps a view and waits until the stand-in has got the message. */
    void tap(Dialog d, int id, String sent) {
        d.findViewById(id).performClick();
        host.awaitSent(sent);
    }

    /** Flips a switch as a finger does, then checks the command and the stand-in's pushed status. */
    void flip(Dialog d, int switchId, String sent, String id, String status) {
        CompoundButton s = d.findViewById(switchId);
        boolean on = !s.isChecked();
        s.performClick();
        host.awaitSent(sent);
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
        push("1|Error|" + id, "the device-error toast", () -> main.getString(R.string.msg_device_error).equals(Host.lastToast()));
    }

    static void close(Dialog d, int closeId) {
        d.findViewById(closeId).performClick();
        Host.frame();
        assertFalse(d.isShowing());
    }
}
