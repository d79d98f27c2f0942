package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Floor 2, reached through the zone menu: heat exchanger, exchanger switch, door contact, power meter. */
@RunWith(RobolectricTestRunner.class)
public class Floor2DialogsTest extends DeviceDialogBase {

    @Test
    public void floor2DialogsSendTheirCommandsAndShowTheirStatus() {
        // Index 1 is the second map in the picker. pickMap returns only when the list shows that
        // page and InAllContent has built it, so the count below is for Floor 2's icons.
        Host.pickMap(main, 1);
        assertEquals(14, map.ICON_STR.size());

        // The exchanger's valid 4-value status shows no out-of-range message, on opening or after each command.
        ShadowToast.reset();
        Dialog x = open("202", Dialog_View_TotalHeatExchanger.class, "Heat exchanger", R.id.TV_title_TotalHeatExchanger);
        // Each tap sets one of the four fields, here the second to 2, and leaves -1 in the other
        // three.
        tap(x, R.id.radio1_TotalHeatExchanger, "1|-1,2,-1,-1|202;");
        tap(x, R.id.radio1_TotalHeatExchanger_mode, "1|-1,-1,3,-1|202;");
        tap(x, R.id.radio4_TotalHeatExchanger_mode, "1|-1,-1,1,-1|202;");
        tap(x, R.id.ImgBtn_Open_totalheatexchanger, "1|1,-1,-1,-1|202;");
        tap(x, R.id.ImgView_OKClean, "1|-1,-1,-1,0|202;");
        assertEquals(View.GONE, x.findViewById(R.id.Linear_clean_layout).getVisibility());
        // The pushed line "1|1,3,1,0|202" splits on '|' into "1", "1,3,1,0" and "202". The wait
        // compares the middle part with what the service holds for 202.
        push("1|1,3,1,0|202", "the pushed status", () -> "1,3,1,0".equals(main.myBinder_MainActivity.GetUIMessage_ByDeviceID("202").split("\\|")[1]));
        // The toasts were reset before the dialog opened, so null means that opening it, the taps
        // and a valid push raised no toast.
        assertNull(Host.lastToast());
        // Two values, where the exchanger uses four, make the app toast its error message.
        push("1|1,3|202", "the bad-reply toast", () -> main.getString(R.string.msg_error).equals(Host.lastToast()));
        errorShows("202");
        close(x, R.id.Btn_dialog_TotalHeatExchanger_close);

        Dialog s = open("203", Dialog_View_TotalHeatExchange_Switch.class, "Exchanger switch", R.id.TV_title_TotalHeatExchange_switch);
        // The two flips go in opposite directions, so the first field is sent as 1 and then as 0.
        flip(s, R.id.Switch_totalheatexchanger_switch, "1|1,-1|203;", "203", "1,0");
        flip(s, R.id.Switch_totalheatexchanger_switch, "1|0,-1|203;", "203", "0,0");
        tap(s, R.id.ImgView_OKClean_switch, "1|-1,0|203;");
        errorShows("203");
        close(s, R.id.Btn_dialog_TotalHeatExchange_close_switch);

        Dialog reed = open("207", Dialog_View_Reed.class, "Door contact", R.id.TV_title_reed);
        host.awaitSent("2|0|207;");
        assertEquals("On", text(reed, R.id.TV_reed_val));
        push("1|0|207", "the door contact off", () -> text(reed, R.id.TV_reed_val).equals("Off"));
        errorShows("207");
        close(reed, R.id.Btn_dialog_reed_close);

        Dialog m = open("210", Dialog_View_PowerMeter.class, "Power meter", R.id.TV_title_power_meter);
        assertEquals("219.8 4.6 1.01 0.96 3120.7", meter(m));
        // The meter's -1 fields keep their shown values: 4.6 and 1.01 stay, while the other three
        // change.
        push("1|220.5,-1,-1,0.97,3121.0|210", "the pushed meter values, -1 keeping a value",
                () -> meter(m).equals("220.5 4.6 1.01 0.97 3121.0"));
        errorShows("210");
        close(m, R.id.Btn_dialog_power_meter_close);
    }

    /**
     * Joins the five values with single spaces so that one assertEquals checks them all. The i-th
     * pushed value lands in the i-th view here.
     */
    static String meter(Dialog m) {
        return text(m, R.id.TV_ae_val) + " " + text(m, R.id.TV_be_val) + " " + text(m, R.id.TV_ce_val) + " "
                + text(m, R.id.TV_totle_e_val) + " " + text(m, R.id.TV_all_e_val);
    }
}
