/*
 * Tests of scenes and camera (people) scenes for admin, reached from the main screen's TypeTag
 * popup. The helpers chain the screens: openPopup waits for the popup's scene titles. openScenes
 * goes on to the scene list (TypeTag_SituationSet2), and fillAndNext picks, names and confirms a
 * tile. host.startNext then yields the scene editor (TypeTag_SituationSet3), where setLight
 * records the light relay and savedOk confirms the save and returns the new main screen. Each test
 * checks the protocol messages the app sent and, where a scene runs, the device status the
 * controller holds.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Scenes and camera (people) scenes, from the main screen's TypeTag popup, against the stand-in (admin). */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    @Rule
    public final Host host = new Host();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        host.startController(Host.DATA);
        main = host.login("admin", "admin");
    }

    /** Taps the tile titled title in a scene grid (its X when cancel); the last such tile when last. */
    static void tapTile(RecyclerView grid, String title, boolean cancel, boolean last) {
        View tile = null;
        // Stops at the first match unless last is set, in which case every child is scanned and
        // the last match wins. Only children currently laid out in the grid are searched.
        for (int i = 0; i < grid.getChildCount() && (tile == null || last); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.TextView_name);
            if (name != null && name.getText().toString().equals(title)) tile = grid.getChildAt(i);
        }
        if (tile == null) fail("no tile " + title);
        // cancel picks the tile's delete (X) button, otherwise its main button.
        tile.findViewById(cancel ? R.id.ImgBtn_Cancel : R.id.ImgBtn_Type).performClick();
        Host.frame();
    }

    /** The newest window holding a view with this id (for a popup the app keeps only in a local). */
    static View window(int id) throws Exception {
        // Reads the view list of Android's WindowManagerGlobal singleton by reflection, since the
        // popup is reachable through no field.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // Scanning from the end finds the newest window first.
        for (int i = views.size() - 1; i >= 0; i--)
            if (views.get(i).findViewById(id) != null) return views.get(i);
        throw new AssertionError("no window with view " + id);
    }

    /** Main screen title -> TypeTag popup, once the stand-in's scenes are in. */
    TypeTag openPopup(String shown) {
        TypeTag popup = Host.openTypeTag(main);
        // The popup fills its titles asynchronously, so this waits for the given one.
        Host.idleUntil("the scenes", () -> popup.adapter_TypeTag.mTitles.contains(shown));
        return popup;
    }

    /** TypeTag popup -> Scenes: the scene editor, once both lists are in. */
    TypeTag_SituationSet2 openScenes(String shown) {
        // The popup is always awaited on "Morning"; shown applies to the scene list.
        openPopup("Morning").m_btn_situation_set.performClick();
        TypeTag_SituationSet2 ss2 = main.CreatTypeTag.CreatTypeTag_SituationSet2;
        Host.idleUntil("the scene list", () -> ss2.adapter_TypeTag.mTitles.contains(shown));
        return ss2;
    }

    /** Picks a tile (or the empty "new" one), names it, picks an icon and taps Next. */
    static void fillAndNext(TypeTag_SituationSet2 ss2, String tile, boolean last, String name, int icon) {
        tapTile(ss2.m_recycler_view_situationset2, tile, false, last);
        // A null name keeps the tile's name, and a negative icon keeps its icon.
        if (name != null) ss2.m_EditText_name_situationset2.setText(name);
        if (icon >= 0) {
            // The wait is until the icon's position exists among the laid-out children.
            Host.idleUntil("the icons", () -> ss2.m_recycler_view_iconlist_situationset2.getChildCount() > icon);
            ss2.m_recycler_view_iconlist_situationset2.getChildAt(icon).findViewById(R.id.ImgBtn_ICON).performClick();
        }
        ss2.m_btn_edit_situationset2.performClick();
        Host.frame();
    }

    /** Taps a device's icon on the scene screen's map; returns the device dialog it opens. */
    static Dialog tapDevice(TypeTag_SituationSet3 ss3, String id) {
        // Map icons appear asynchronously, so this waits for the device's icon before tapping.
        Host.idleUntil("the map icons", () -> !ss3.CreatInAllContent.GetImgView_ByDeviceIDs(id).isEmpty());
        return Host.tapIcon(ss3.CreatInAllContent, id);
    }

    /** Sets the light relay 101 in its dialog on the scene screen. */
    static void setLight(TypeTag_SituationSet3 ss3, boolean on) {
        Dialog light = tapDevice(ss3, "101");
        Switch sw = light.findViewById(R.id.Switch_lightrelay);
        // When the switch is already in the wanted state it is flipped first, so the next
        // setChecked is a real change. For on = false with the switch off, it goes true, then
        // false.
        if (sw.isChecked() == on) sw.setChecked(!on);
        sw.setChecked(on);
        light.dismiss();
    }

    /** OK on the saved dialog returns to the main screen. */
    MainActivity savedOk(String name) {
        Dialog ok = Host.awaitDialogWith("the saved dialog", R.id.btn_ok_by_save_ok_situationset3);
        assertTrue(Host.text(ok, R.id.tv_by_save_ok_situationset3).contains(name));
        ok.findViewById(R.id.btn_ok_by_save_ok_situationset3).performClick();
        // Saving starts a new main screen; the returned one replaces main.
        return host.startNext(MainActivity.class);
    }

    @Test
    public void runsASceneAndResumesTheSchedule() {
        TypeTag menu = openPopup("Morning");
        assertTrue(menu.m_popupWindow_typetag.isShowing());
        tapTile(menu.mRecyclerView, "Morning", false, false);
        // "Y" marks the scene's tile as running until the controller answers, then it turns "N".
        assertEquals("Y", main.myBinder_MainActivity.mPIC_Service_SelType.get(0));
        // Running "Morning" sets device 102 to 80 on the controller.
        Host.idleUntil("the scene to run", () -> "80".equals(host.controller.status("102")));
        assertTrue(host.sent("4|admin|1;"));
        Host.idleUntil("the reply to end the spinner", () -> "N".equals(main.myBinder_MainActivity.mPIC_Service_SelType.get(0)));
        menu.m_Btn_chearschedule.performClick();
        // The resume button shows a spinner until the reply arrives.
        assertEquals(View.VISIBLE, menu.m_btn_chearschedule_set_loading.getVisibility());
        Host.idleUntil("the resume reply", () -> menu.m_btn_chearschedule_set_loading.getVisibility() != View.VISIBLE);
        assertTrue(host.sent("resumeschedule|admin;"));
    }

    @Test
    public void createsAScene() {
        TypeTag_SituationSet2 ss2 = openScenes("Visitors");
        tapTile(ss2.m_recycler_view_situationset2, main.getString(R.string.new_add), false, false);
        ss2.m_EditText_name_situationset2.setText("abcdefghijklmnopqrstuvwxy");   // 25 bytes: refused
        // The field stays empty: the 25-byte name is not taken at all.
        assertEquals("", ss2.m_EditText_name_situationset2.getText().toString());
        // A name containing '|', the field separator of the messages, is rejected.
        fillAndNext(ss2, main.getString(R.string.new_add), false, "a|b", 2);
        assertEquals(main.getString(R.string.name_error), Host.lastToast());
        fillAndNext(ss2, main.getString(R.string.new_add), false, "Party", 2);
        // The chosen icon's id reappears in the addquick message.
        String icon = ss2.IconListSelIS;
        TypeTag_SituationSet3 ss3 = host.startNext(TypeTag_SituationSet3.class);
        setLight(ss3, false);
        assertEquals(Arrays.asList("101"), ss3.SituationSet_DeviceID_TypeTag_SituationSet3);
        assertEquals("1", host.controller.status("101"));   // recorded, not sent
        ss3.m_ImgBtn_Save_SituationSet3.performClick();
        main = savedOk("Party");
        // Device states go as id@value, then the name, icon, user and a scene number.
        assertTrue(host.sent("addquick|101@0|Party|" + icon + "|admin|3;"));
        tapTile(openPopup("Party").mRecyclerView, "Party", false, false);
        // Running the new scene switches 101 off.
        Host.idleUntil("the new scene to run", () -> "0".equals(host.controller.status("101")));
    }

    @Test
    public void editsAScene() {
        fillAndNext(openScenes("Visitors"), "Morning", false, null, -1);
        TypeTag_SituationSet3 ss3 = host.startNext(TypeTag_SituationSet3.class);
        // The stored states arrive through getquick; three devices mean loading is done.
        Host.idleUntil("the stored states", () -> ss3.SituationSet_DeviceID_TypeTag_SituationSet3.size() == 3);
        assertTrue(host.sent("getquick|admin|1;"));
        assertEquals(Arrays.asList("1", "80", "0"), ss3.SituationSet_Value_TypeTag_SituationSet3);
        ImageButton icon = ss3.CreatInAllContent.GetImgView_ByDeviceIDs("101").get(0);
        // The light shows the light_1 image for its stored value "1".
        assertEquals(R.mipmap.light_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        setLight(ss3, false);
        ss3.m_ImgBtn_Save_SituationSet3.performClick();
        savedOk("Morning");
        // Pairs are separated by '/'; only 101 changed, from 1 to 0.
        assertTrue(host.sent("addquick|101@0/102@80/111@0|Morning|scenario_1|admin|1;"));
    }

    @Test
    public void deletesScenes() {
        TypeTag_SituationSet2 ss2 = openScenes("Visitors");
        tapTile(ss2.m_recycler_view_situationset2, "Evening", true, false);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete Evening?", Host.text(ask, R.id.textview_by_delete_situationset2_adapter));
        ask.findViewById(R.id.btn_ok_by_delete_situationset2_adapter).performClick();   // keep
        Host.frame();
        // The "ok" button closes the question and keeps the scene, so nothing is sent.
        assertFalse(ask.isShowing());
        assertFalse(host.sent("deletequick|admin|2;"));
        tapTile(ss2.m_recycler_view_situationset2, "Evening", true, false);
        // The cancel button is the one that confirms the deletion here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_by_delete_situationset2_adapter).performClick();
        Host.idleUntil("the list without it", () -> !ss2.adapter_TypeTag.mTitles.contains("Evening") && ss2.adapter_TypeTag.mTitles.contains("Visitors"));
        tapTile(ss2.m_recycler_view_situationset2, "Visitors", true, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_by_delete_situationset2_adapter).performClick();
        Host.idleUntil("the list without it", () -> !ss2.adapter_TypeTag.mTitles.contains("Visitors"));
        // The plain scene goes by deletequick and the camera scene by deletepeople, each with its
        // own number.
        assertTrue(host.sent("deletequick|admin|2;") && host.sent("deletepeople|admin|1;"));
        assertTrue(ss2.adapter_TypeTag.mTitles.contains("Morning"));
    }

    @Test
    public void createsAndEditsACameraScene() throws Exception {
        TypeTag_SituationSet2 ss2 = openScenes("Visitors");
        // last = true takes the last "new" tile, which leads into the camera-scene path.
        fillAndNext(ss2, main.getString(R.string.new_add), true, "Guests", 1);
        String icon = ss2.IconListSelIS;
        // The camera list lives only in a window, found through its view id.
        View cams = window(R.id.recycler_view_by_typemenu_situationset2_camera);
        ((RecyclerView) cams.findViewById(R.id.recycler_view_by_typemenu_situationset2_camera)).getChildAt(2).performClick();
        cams.findViewById(R.id.btn_next_by_situationset2_camera).performClick();
        Dialog condition = ShadowDialog.getLatestDialog();
        ((RadioButton) condition.findViewById(R.id.Radio_work_by_camera_condition)).setChecked(true);
        ((EditText) condition.findViewById(R.id.EditText_havepeople_by_camera_condition)).setText("3");
        // The condition chosen here, the count 3 and the light on end up in the setpeople message.
        condition.findViewById(R.id.btn_ok_by_camera_condition).performClick();
        TypeTag_SituationSet3 ss3 = host.startNext(TypeTag_SituationSet3.class);
        setLight(ss3, true);
        ss3.m_Text_titlename_SituationSet3.performClick();   // the rules list
        ss3.CreatTypeTag_SituationSet3_Camera_type_list.m_btn_next_by_situationset3_camera_type_list.performClick();
        main = savedOk("Guests");
        assertTrue(host.sent("setpeople|admin,2,Guests,208," + icon + "|1,3,1#101@1;"));

        fillAndNext(openScenes("Guests"), "Guests", false, null, -1);
        TypeTag_SituationSet3 edit = host.startNext(TypeTag_SituationSet3.class);
        // The rules list opens asynchronously on a camera scene.
        Host.idleUntil("the rules", () -> edit.CreatTypeTag_SituationSet3_Camera_type_list != null);
        RecyclerViewAdapter_SituationSet3_Camera_type_list rules = edit.CreatTypeTag_SituationSet3_Camera_type_list.adapter_situationSet3_camera_type_list;
        assertTrue(host.sent("getpeoplestage|admin|2;"));
        // The rule loaded back matches the one saved: the condition "1,3" with command "101@1".
        assertEquals(Arrays.asList("1,3"), rules.mTitles);
        assertEquals(Arrays.asList("101@1"), rules.m_Titles_Command);
        assertTrue(edit.CreatTypeTag_SituationSet3_Camera_type_list.m_popupWindow_typetag_SituationSet3_Camera_type_list.isShowing());
    }

    @Test
    public void titleMenuSavesAndExits() {
        fillAndNext(openScenes("Visitors"), "Morning", false, null, -1);
        TypeTag_SituationSet3 ss3 = host.startNext(TypeTag_SituationSet3.class);
        Host.idleUntil("the stored states", () -> ss3.SituationSet_DeviceID_TypeTag_SituationSet3.size() == 3);
        SituationSet3_Menu menu = ss3.CreatSituationSet3_Menu;
        View entries = menu.m_popupWindow_SituationSet3_Menu.getContentView();
        // The title toggles the menu popup together with its backing layout.
        ss3.m_Text_titlename_SituationSet3.performClick();
        assertTrue(menu.m_popupWindow_SituationSet3_Menu.isShowing());
        assertEquals(View.VISIBLE, ss3.m_LinearLayout_popupwindow_use_by_situation3.getVisibility());
        assertEquals("Morning", ((TextView) entries.findViewById(R.id.TextView_name_by_situationset3_menu)).getText().toString());
        ss3.m_Text_titlename_SituationSet3.performClick();   // toggles closed
        assertFalse(menu.m_popupWindow_SituationSet3_Menu.isShowing());
        assertEquals(View.INVISIBLE, ss3.m_LinearLayout_popupwindow_use_by_situation3.getVisibility());

        ss3.m_Text_titlename_SituationSet3.performClick();
        entries.findViewById(R.id.btn_exit_by_situationset3_menu).performClick();
        assertFalse(menu.m_popupWindow_SituationSet3_Menu.isShowing());
        // Cancelling the exit dialog keeps the editor open.
        Host.awaitDialogWith("the exit dialog", R.id.btn_cancel_by_exit_situationset3).findViewById(R.id.btn_cancel_by_exit_situationset3).performClick();

        ss3.m_Text_titlename_SituationSet3.performClick();
        entries.findViewById(R.id.btn_save_by_situationset3_menu).performClick();
        savedOk("Morning");
        // Saved unchanged, the states go out as loaded, with 101 still at 1.
        assertTrue(host.sent("addquick|101@1/102@80/111@0|Morning|scenario_1|admin|1;"));
    }
}
