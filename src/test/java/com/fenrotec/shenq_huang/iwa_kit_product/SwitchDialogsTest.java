package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Floor 1's on/off dialogs, each opened from its icon: light relay, screen, projector, fan. */
@RunWith(RobolectricTestRunner.class)
public class SwitchDialogsTest extends DeviceDialogBase {

    @Test
    public void eachSwitchesItsDeviceAndShowsThePushedStatus() {
        // Each dialog is closed before the next opens, so only one dialog is on screen at a time.
        close(switches("101", Dialog_View_LightRelay.class, "Lobby light", R.id.TV_title_lightrelay, R.id.Switch_lightrelay),
                R.id.Btn_dialog_lightrelay_close);
        close(switches("115", Dialog_View_Screen.class, "Projection screen", R.id.TV_title_screen, R.id.Switch_screen),
                R.id.Btn_dialog_screen_close);
        Dialog projector = switches("116", Dialog_View_Projector.class, "Projector", R.id.TV_title_projector, R.id.Switch_projector);
        // The projector's extra button sends its own command with -1 as the value.
        tap(projector, R.id.ImgBtn_projector_change, "3|-1|116;");
        close(projector, R.id.Btn_dialog_projector_close);
        close(switches("117", Dialog_View_Fan.class, "Fan", R.id.TV_title_fan, R.id.Switch_fan), R.id.Btn_dialog_fan_close);
    }

    @Test
    public void aDialogClosedWithBackNoLongerTakesItsDevicesReplies() {
        Dialog light = open("101", Dialog_View_LightRelay.class);
        // Back closes the dialog without its close button.
        light.onBackPressed();
        Host.frame();
        // Clears earlier toasts so any toast seen afterwards can only come from this push.
        ShadowToast.reset();
        // Waits until the binder holds the pushed message, which proves the reply arrived even
        // though no dialog shows it.
        push("1|Error|101", "the Error status", () -> "1|Error|101".equals(main.myBinder_MainActivity.GetUIMessage_ByDeviceID("101")));
        assertNull("the closed dialog still shows its device's replies", Host.lastToast());
    }

    /** Opens the dialog, flips its switch, then has the stand-in push the other state back. */
    Dialog switches(String id, Class<? extends Dialog> type, String title, int titleId, int switchId) {
        Dialog d = open(id, type, title, titleId);
        CompoundButton s = d.findViewById(switchId);
        boolean on = "1".equals(host.controller.status(id));
        assertEquals(title + " shows the reported state", on, s.isChecked());
        String now = on ? "0" : "1";
        // Flipping sends a set message of the form 1|value|id carrying the opposite state.
        flip(d, switchId, "1|" + now + "|" + id + ";", id, now);
        // Alpha 100 marks off and 255 marks on: after turning the device off the icon dims, and
        // after turning it on it brightens.
        Host.idleUntil(title + "'s icon to show " + now, () -> icon(id).getImageAlpha() == (on ? 100 : 255));
        // The push restores the original state, and both the switch and the icon must follow it.
        push("1|" + (on ? "1" : "0") + "|" + id, title + " to show the pushed state",
                () -> s.isChecked() == on && icon(id).getImageAlpha() == (on ? 255 : 100));
        if (type != Dialog_View_Projector.class) errorShows(id);   // the projector's code drops an Error status unshown
        return d;
    }
}
