package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The arc-slider device dialogs, each opened from its icon on the map after an admin login. */
@RunWith(RobolectricTestRunner.class)
public class ArcDialogsTest {
    Host host;
    MainActivity main;
    Dialog d;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startController(Host.DATA);
        main = host.login("admin", "admin");
        Host.idleUntil("the device statuses", () -> !main.myBinder_MainActivity.GetUIMessage_ByDeviceID("212").isEmpty());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the device's icon on its map (scrolled to, as the zone menu does) and takes the dialog it opens. */
    void open(String deviceId, Class<? extends Dialog> type) {
        InAllContent ic = main.m_InAllContent;
        int before = 0;
        for (int page = 0; page < ic.ICON_STR_MAIN.size(); page++) {
            ArrayList<InAllContent.LOCATIONS_STR> list = ic.ICON_STR_MAIN.get(page);
            for (int k = 0; k < list.size(); k++) {
                if (!list.get(k).deviceIDs.equals(deviceId)) continue;
                RecyclerView maps = main.m_recycler_view_main;
                maps.scrollToPosition(page);
                for (int i = 0; i < 5; i++) Host.frame();
                for (int c = 0; c < maps.getChildCount(); c++) {
                    ZoomRelayout map = maps.getChildAt(c).findViewById(R.id.ZoomRelayout);
                    if (map.getTagNum() == page) map.findViewById(before + k + 1).performClick();
                }
                Host.frame();
                d = ShadowDialog.getLatestDialog();
                assertEquals(type, d.getClass());
                assertTrue(d.isShowing());
                return;
            }
            before += list.size();
        }
        fail("no icon for device " + deviceId);
    }

    <T extends View> T v(int id) {
        return d.findViewById(id);
    }

    void tap(int id) {
        v(id).performClick();
        Host.frame();
    }

    /** Drags the arc to a value as a finger does: down and move at the value's angle, then up. */
    void drag(int seekId, float value) {
        ArcSeekBar seek = v(seekId);
        double angle = Math.toRadians(135 + 270 * (value - seek.min) / (seek.max - seek.min));
        float r = Math.min(seek.getWidth(), seek.getHeight()) / 3f;
        float x = seek.getWidth() / 2f + r * (float) Math.cos(angle), y = seek.getHeight() / 2f + r * (float) Math.sin(angle);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        Host.frame();
    }

    void sent(String message) {
        Host.idleUntil("the stand-in to get " + message, () -> host.controller.received().contains(message));
    }

    void shows(int textId, String text) {
        TextView view = v(textId);
        Host.idleUntil(text + " in the dialog", () -> view.getText().toString().equals(text));
    }

    void showsError(String deviceId) {
        host.controller.push("1|Error|" + deviceId);
        String error = main.getString(R.string.msg_device_error);
        Host.idleUntil("the device-error message", () -> error.equals(Host.lastToast()));
    }

    void close(int buttonId) {
        tap(buttonId);
        assertFalse(d.isShowing());
    }

    @Test
    public void levelDialogsSendTheDraggedValueAndShowThePushedOne() {
        open("102", Dialog_View_LightDim.class);
        shows(R.id.textView_lightdim_SeekbarVal, "60");
        host.controller.push("1|30|102");
        shows(R.id.textView_lightdim_SeekbarVal, "30");
        drag(R.id.seek_lightdim, 75);
        sent("1|75|102;");
        close(R.id.Btn_dialog_lightdim_close);

        open("114", Dialog_View_Adjustable_Curtain_Move.class);
        shows(R.id.textView_adjustable_curtain_move_SeekbarVal, "50");
        host.controller.push("1|25,30|114");
        shows(R.id.textView_adjustable_curtain_move_SeekbarVal, "25");
        drag(R.id.seek_adjustable_curtain_move, 80);
        sent("1|80,-1|114;");
        showsError("114");
        close(R.id.Btn_dialog_adjustable_curatin_close_move);

        open("118", Dialog_View_DemoSmallFan.class);
        shows(R.id.TV_demosmallfan_Val, "3");
        host.controller.push("1|1,45,2|118");
        shows(R.id.TV_demosmallfan_Val, "45");
        assertTrue(((Checkable) v(R.id.mode_demosmallfan3)).isChecked());
        tap(R.id.mode_demosmallfan2);
        sent("1|1,-1,1|118;");
        drag(R.id.seek_demosmallfan, 60);
        sent("1|-1,60,-1|118;");
        tap(R.id.mode_demosmallfan_close);
        sent("1|0,-1,-1|118;");
        tap(R.id.ImgBtn_Open_demosmallfan);
        sent("1|1,-1,-1|118;");
        close(R.id.Btn_dialog_demosmallfan_close);
    }

    @Test
    public void fanCoilDialogsPickModeAndFanAndSetTheTemperature() {
        open("104", Dialog_View_HvacFcu.class);
        shows(R.id.textView_hvacfcu_SeekbarVal, "24.0");
        host.controller.push("1|1,26.5,2,3,21|104");
        shows(R.id.textView_hvacfcu_SeekbarVal, "21.0");
        assertTrue(((Checkable) v(R.id.radio1)).isChecked());
        tap(R.id.cool_mode3);
        sent("1|-1,-1,1,-1,-1|104;");
        tap(R.id.radio3);
        sent("1|-1,-1,-1,1,-1|104;");
        drag(R.id.seek_hvacfcu, 22);
        sent("1|-1,-1,-1,-1,22.0|104;");
        showsError("104");
        close(R.id.Btn_dialog_HvacFcu_close);

        open("105", Dialog_View_HvacFcuNew.class);      // the set point travels doubled
        shows(R.id.textView_hvacfcu_SeekbarVal_new, "23.5");
        host.controller.push("1|1,25.5,2,2,41|105");
        shows(R.id.textView_hvacfcu_SeekbarVal_new, "20.5");
        tap(R.id.cool_mode3_new);
        sent("1|-1,-1,1,-1,-1|105;");
        drag(R.id.seek_hvacfcu_new, 22.5f);
        sent("1|-1,-1,-1,-1,45.0|105;");
        close(R.id.Btn_dialog_HvacFcu_close_new);

        open("106", Dialog_View_HvacDeomFcu.class);     // off: the open button switches it on
        assertFalse(v(R.id.seek_hvacfcu_demo).isEnabled());
        tap(R.id.ImgBtn_Open_demofcu);
        sent("1|1,-1,-1,-1,-1|106;");
        shows(R.id.textView_hvacfcu_SeekbarVal_demo, "25.0");
        tap(R.id.radio2_demo);
        sent("1|-1,-1,-1,2,-1|106;");
        drag(R.id.seek_hvacfcu_demo, 20);
        sent("1|-1,-1,-1,-1,20.0|106;");
        close(R.id.Btn_dialog_HvacFcu_close_demo);

        open("110", Dialog_View_FanCoilUnit.class);
        shows(R.id.textView_fancoilunit_SeekbarVal, "24.0");
        host.controller.push("1|1,25,3,1,23|110");
        shows(R.id.textView_fancoilunit_SeekbarVal, "23.0");
        assertTrue(((Checkable) v(R.id.cool_mode2_by_fancoilunit)).isChecked());
        drag(R.id.seek_fancoilunit, 4);                 // arc 0-14 is 16-30 degrees
        sent("1|-1,-1,-1,-1,20.0|110;");
        Host.idleUntil("the stand-in's new set point", () -> main.myBinder_MainActivity.GetUIMessage_ByDeviceID("110").contains(",20.0|"));
        shows(R.id.textView_fancoilunit_SeekbarVal, "20.0");
        tap(R.id.cool_modeclose_fancoilunit);
        assertEquals(View.VISIBLE, v(R.id.ImgBtn_Open_fancoilunit).getVisibility());
        assertFalse(v(R.id.seek_fancoilunit).isEnabled());
        sent("1|0,-1,-1,-1,-1|110;");
        Host.idleUntil("the stand-in's off status", () -> main.myBinder_MainActivity.GetUIMessage_ByDeviceID("110").startsWith("1|0,"));
        Host.frame();
        assertTrue(((Checkable) v(R.id.cool_modeclose_fancoilunit)).isChecked());
        tap(R.id.ImgBtn_Open_fancoilunit);
        sent("1|1,-1,-1,-1,-1|110;");
        close(R.id.Btn_dialog_fancoilunit_close);
    }

    @Test
    public void switchedDialogsTurnOnAndOffAndSetTheValue() {
        open("107", Dialog_View_Humidifier.class);      // off (-1)
        tap(R.id.Switch_humidifier);
        sent("1|50|107;");
        shows(R.id.textView_humidifier_SeekbarVal, "50");
        drag(R.id.seek_humidifier, 70);
        sent("1|70|107;");
        tap(R.id.Switch_humidifier);
        sent("1|-1|107;");
        close(R.id.Btn_dialog_humidifier_close);

        open("108", Dialog_View_HvacHeater.class);      // arc 0-30 is 20-50 degrees
        shows(R.id.textView_hvacheater_SeekbarVal, "25.0");
        host.controller.push("1|40|108");
        shows(R.id.textView_hvacheater_SeekbarVal, "40.0");
        drag(R.id.seek_hvacheater, 15);
        sent("1|35|108;");
        tap(R.id.Switch_Hvacheater);
        sent("1|-1|108;");
        close(R.id.Btn_dialog_HvacHeater_close);

        open("109", Dialog_View_FloorHeater.class);     // arc 0-30 is 5-35 degrees
        shows(R.id.textView_floorheater_SeekbarVal, "28.0");
        host.controller.push("1|12|109");
        shows(R.id.textView_floorheater_SeekbarVal, "12.0");
        drag(R.id.seek_floorheater, 25);
        sent("1|30.0|109;");
        shows(R.id.textView_floorheater_SeekbarVal, "30.0");
        tap(R.id.Switch_FloorHeater);
        sent("1|-1|109;");
        showsError("109");
        close(R.id.Btn_dialog_floorheater_close);
    }

    @Test
    public void secondFloorHeatPumpsAndAnalogOutput() {
        open("201", Dialog_View_HvacPah.class);         // tenths; heat arc +10, cool arc +20
        shows(R.id.textView_hvacpah_SeekbarVal, "18.5");
        host.controller.push("1|1,0,240,150,0|201");
        shows(R.id.textView_hvacpah_SeekbarVal, "15.0");
        drag(R.id.seek_hvacpah, 7);
        sent("1|-1,-1,-1,170.0,-1|201;");
        tap(R.id.radio_pah_cool);
        sent("1|-1,-1,240.0,-1,-1|201;");
        shows(R.id.textView_hvacpah_SeekbarVal, "24.0");
        tap(R.id.radio_pah_close);
        sent("1|0,-1,-1,-1,-1|201;");
        tap(R.id.ImgBtn_hvac_switch_off);
        sent("1|1,-1,-1,-1,-1|201;");
        close(R.id.Btn_dialog_hvacpah_close);

        open("204", Dialog_View_HeatPump.class);        // moves its arc, sends nothing
        int before = host.controller.received().size();
        drag(R.id.seek_heatpump, 12);
        assertEquals("12.0", ((TextView) v(R.id.textView_heatpump_SeekbarVal)).getText().toString());
        for (int i = 0; i < 10; i++) Host.frame();
        assertEquals(before, host.controller.received().size());
        close(R.id.Btn_dialog_heatpump_close);

        open("212", Dialog_View_AO.class);
        shows(R.id.textView_ao_SeekbarVal, "40");
        host.controller.push("1|20|212");
        shows(R.id.textView_ao_SeekbarVal, "20");
        drag(R.id.seek_ao, 70);
        sent("1|70|212;");
        close(R.id.Btn_dialog_ao_close);
    }
}
