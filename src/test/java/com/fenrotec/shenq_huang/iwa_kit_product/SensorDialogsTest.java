package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Floor 1's level-2 sensors, shown once the map is pinched open: each asks for and shows its values. */
@RunWith(RobolectricTestRunner.class)
public class SensorDialogsTest extends DeviceDialogBase {

    @Test
    public void zoomedInSensorsAskForAndShowTheirValues() {
        // Before zooming, the level-2 icons are hidden.
        assertFalse(icon("121").isShown());
        Host.pinchOpen(Host.shownMap(main));
        assertTrue(icon("121").isShown() && icon("124").isShown());
        // Zooming in hides the level-1 icons, such as light relay 101.
        assertFalse(icon("101").isShown());

        close(reads("121", Dialog_View_WaterTemperature.class, "Water temperature", R.id.TV_title_water_temperature,
                R.id.TV_Val_water_temperature, "45.5", "50.25"), R.id.Btn_dialog_water_temperature_close);
        close(reads("122", Dialog_View_Pressure.class, "Water pressure", R.id.TV_title_pressure,
                R.id.TV_Val_pressure, "1.2", "2.5"), R.id.Btn_dialog_pressure_close);

        Dialog air = open("123", Dialog_View_Sensor_Air.class, "Air quality", R.id.sensor_air_title);
        // Opening sends a status request of the form 2|0|id.
        host.awaitSent("2|0|123;");
        assertEquals("35", text(air, R.id.tv_value_by_sensor_air));
        assertEquals(main.getString(R.string.air_by_100), text(air, R.id.tv_content_by_sensor_air));
        // The pushed air value also changes the descriptive text to another string resource.
        push("1|160,4|123", "the air level pushed", () -> text(air, R.id.tv_value_by_sensor_air).equals("160")
                && text(air, R.id.tv_content_by_sensor_air).equals(main.getString(R.string.air_by_200)));
        errorShows("123");
        close(air, R.id.Btn_dialog_sensor_air_close);

        Dialog t = open("124", Dialog_View_TemperatureSensor.class, "Temperature sensor", R.id.TV_title_temperaturesensor);
        host.awaitSent("2|0|124;");
        // The reported reading fills three views: temperature, humidity and CO2.
        assertEquals("25.5/60.2/650", text(t, R.id.TV_Temperature) + "/" + text(t, R.id.TV_Humidity) + "/" + text(t, R.id.TV_co2));
        View over = t.findViewById(R.id.LinearLayout_temperaturesensor_over);
        assertEquals(View.GONE, over.getVisibility());
        // The push carries all three readings separated by underscores; with this CO2 value the
        // warning layout becomes visible.
        push("1|26.0_55.5_1200|124", "the CO2 warning", () -> text(t, R.id.TV_co2).equals("1200")
                && text(t, R.id.TV_Temperature).equals("26.0") && over.getVisibility() == View.VISIBLE);
        errorShows("124");
        close(t, R.id.Btn_dialog_temperaturesensor_close);
    }

    /** Opens a one-value sensor: it shows the reported value, asks with its status command, shows a push. */
    Dialog reads(String id, Class<? extends Dialog> type, String title, int titleId, int valueId, String shown, String pushed) {
        // The dialog must already show the value reported at opening before the push is tested.
        Dialog d = open(id, type, title, titleId);
        host.awaitSent("2|0|" + id + ";");
        assertEquals(shown, text(d, valueId));
        // The push changes only the value, so the same view is checked for the new text.
        push("1|" + pushed + "|" + id, title + " to show " + pushed, () -> text(d, valueId).equals(pushed));
        errorShows(id);
        return d;
    }
}
