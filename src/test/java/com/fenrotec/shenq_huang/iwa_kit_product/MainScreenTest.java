/*
 * Robolectric tests of the main screen as reached through login. Each test starts the controller
 * from Host.DATA, logs in through host, then drives views and touch events. Assertions check the
 * screen against messages the app sent (host.sent) and records pushed through host.controller.
 * Host.frame and Host.idleUntil advance time and wait for asynchronous replies. otherClient opens
 * a second socket to the same controller, so a test can change controller state behind the app's
 * back and then check that the app reflects it.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import static com.fenrotec.shenq_huang.iwa_kit_product.Host.icons;
import static com.fenrotec.shenq_huang.iwa_kit_product.Host.secondFinger;
import static com.fenrotec.shenq_huang.iwa_kit_product.Host.shownMap;
import static com.fenrotec.shenq_huang.iwa_kit_product.Host.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The main screen as the login starts it. "user" owns only the second map, "Floor 2". */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.startController(Host.DATA);
    }

    /** Another client of the controller: sends one message and returns the first reply record. */
    static String otherClient(String message) throws Exception {
        // The 5000 ms read time-out makes a controller that never answers fail the test with a
        // SocketTimeoutException instead of hanging it.
        try (Socket s = new Socket(Host.SERVER, 1502)) {
            s.setSoTimeout(5000);
            OutputStream out = s.getOutputStream();
            out.write(message.getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = s.getInputStream();
            StringBuilder b = new StringBuilder();
            // Reads one byte at a time until ';' or end of stream, leaving the ';' out: a reply
            // "1|0|211;..." yields "1|0|211". Casting each byte to char decodes only single-byte
            // characters correctly.
            for (int c; (c = in.read()) != -1 && c != ';'; ) b.append((char) c);
            return b.toString();
        }
    }

    @Test
    public void userSeesTheirMapWithIconsAtTheirPlacesLitOrDimmedByStatus() {
        MainActivity main = host.loginToMap("user", "user1");
        // The title is the map name followed by the arrow string resource.
        assertEquals("Floor 2" + main.getString(R.string.arrow), main.m_Text_titlename.getText().toString());
        assertEquals("user", main.m_textview_name.getText().toString());
        ZoomRelayout map = shownMap(main);
        assertEquals(1, map.getTagNum());
        List<ImageButton> icons = icons(map);
        // the user's six locations on Floor 2 (201, 206, 207, 211, 212 on level 1; 213 on level 2)
        assertEquals(6, icons.size());
        // 1024 px plans on the tablet's 768 px wide list: x scales by 0.75; "Heat pump AC" sits at 110,120
        assertEquals(110 * 0.75f, icons.get(0).getX(), 0.01f);
        // Level-1 icons show at the initial zoom, while the level-2 icon (213, last in the list)
        // stays hidden until zoomed in.
        assertEquals(View.VISIBLE, icons.get(0).getVisibility());
        assertEquals(View.INVISIBLE, icons.get(5).getVisibility());
        // Opening the map makes the app ask the controller for all statuses.
        assertTrue(host.sent("request;"));
        // status records: 211 (relay output) is on, 213 (digital input) is off
        assertEquals(255, icons.get(3).getImageAlpha());
        // Alpha 100 is the dimmed look and 255 the lit one.
        assertEquals(100, icons.get(5).getImageAlpha());

        // Records carry the state in the second field and the device id in the third. 213 is lit
        // and 211 dimmed, reversing both.
        host.controller.push("1|1|213");
        host.controller.push("1|0|211");
        // The wait is on the last record pushed, so the check on 213 right after relies on records
        // being applied in order.
        Host.idleUntil("211 dimmed", () -> icons.get(3).getImageAlpha() == 100);
        assertEquals(255, icons.get(5).getImageAlpha());
    }

    /** The finished login screen ends: its 10 s time-out neither closes the link nor returns to login. */
    @Test
    public void theMainScreenKeepsItsLinkPastTheLoginTimeOut() {
        MainActivity main = host.loginToMap("user", "user1");
        // 700 frames of about 16 ms come to just over 11 s, past the 10 s time-out.
        for (int i = 0; i < 700; i++) Host.frame();   // 11 s
        assertFalse(main.isFinishing());
        // A status that still lights an icon proves the link stayed open after the time-out.
        host.controller.push("1|1|213");
        Host.idleUntil("213 lit", () -> icons(shownMap(main)).get(5).getImageAlpha() == 255);
    }

    /** The test screen's close button closes the control link without an error. */
    @Test
    public void theTestScreenClosesTheLink() {
        host.loginToMap("user", "user1");
        MainActivity_Test test = host.show(Robolectric.buildActivity(MainActivity_Test.class));
        Host.frame();
        test.findViewById(R.id.Btn_cancel).performClick();
        // The toast checked is the app's link-error message; closing must not raise it.
        assertFalse(ShadowToast.showedToast("斷線異常"));
    }

    @Test
    public void zoneMenuSwitchesToThePickedMap() {
        MainActivity main = host.loginToMap("admin", "admin");
        // Admin opens on the first map, index 0.
        assertEquals(0, shownMap(main).getTagNum());
        main.m_Linear_title_by_main.performClick();
        // One frame lets the popup window show before its state is read.
        Host.frame();
        Dialog_ZoneMenu menu = main.CreateZomeMenu;
        assertTrue(menu.m_popupWindow_ZoneMenu.isShowing());
        assertEquals("Floor 2", menu.m_timePicker_by_zomemenu.getDisplayedValues()[1]);
        menu.m_Btn_Cancel_by_zonemenu.performClick();
        assertFalse(menu.m_popupWindow_ZoneMenu.isShowing());

        // Host.pickMap picks index 1; the popup is expected to close by itself.
        Host.pickMap(main, 1);
        assertFalse(menu.m_popupWindow_ZoneMenu.isShowing());
        assertEquals("Floor 2" + main.getString(R.string.arrow), main.m_Text_titlename.getText().toString());
        // NOW_PAGE counts from 1, unlike the tag number: map index 1 is page 2.
        assertEquals(2, main.myBinder_MainActivity.NOW_PAGE);
        assertEquals(12 + 2, icons(shownMap(main)).size());
    }

    @Test
    public void pinchZoomShowsLevelTwoIconsAndDragPansTheMap() {
        MainActivity main = host.loginToMap("user", "user1");
        ZoomRelayout map = shownMap(main);
        List<ImageButton> icons = icons(map);
        // One base time keeps the event times of each gesture increasing.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 20));
        // The fingers start 220 - 100 = 120 px apart.
        map.dispatchTouchEvent(touch(t + 10, secondFinger(MotionEvent.ACTION_POINTER_DOWN), 100, 20, 220, 20));
        map.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 60, 20, 260, 20));
        // Spreading to 260 - 60 = 200 px gives a scale of 200 / 120 ≈ 1.67.
        assertEquals(1.67f, map.getScaleX(), 0.01f);
        assertEquals(View.VISIBLE, icons.get(5).getVisibility());
        // At this zoom the level-1 icon is GONE, not just INVISIBLE.
        assertEquals(View.GONE, icons.get(0).getVisibility());
        map.dispatchTouchEvent(touch(t + 30, secondFinger(MotionEvent.ACTION_POINTER_UP), 60, 20, 260, 20));
        map.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_UP, 60, 20));

        // A second later, the drag starts as its own gesture, after both fingers of the pinch are
        // up.
        t += 1000;
        map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 160, 20));
        map.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 200, 50));
        // The finger moved 200 - 160 = 40 and 50 - 20 = 30, and the map moves by the same amounts
        // even at 1.67 zoom.
        assertEquals(40, map.getX(), 0.01f);
        assertEquals(30, map.getY(), 0.01f);
        map.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_UP, 200, 50));
    }

    @Test
    public void alertListsTheActionLogOfTheShownMap() throws Exception {
        MainActivity main = host.loginToMap("user", "user1");
        assertEquals("1|0|211", otherClient("1|0|211;"));   // an action on Floor 2 (spaceId 2)
        // This action is on another map, so it must not appear in the log of Floor 2.
        otherClient("1|0|101;");                           // one on Floor 1, not the user's
        main.m_ImgBtn_Alert.performClick();
        Alert alert = main.CreatAlert;
        assertTrue(alert.m_popupWindow.isShowing());
        // The progress bar turning GONE marks the end of loading.
        Host.idleUntil("the action log", () -> alert.m_Prog_schedule_Alert_LinearLayout.getVisibility() == View.GONE);
        // The log request names space 2, the shown map.
        assertTrue(host.sent("getactionlog|2;"));
        RecyclerView list = alert.m_recycler_view_alert;
        Host.idleUntil("one row", () -> list.getChildCount() == 1);
        TextView row = list.getChildAt(0).findViewById(R.id.TextView_Alert);
        assertTrue(row.getText().toString(), row.getText().toString().contains("set 0"));
        // The alert button toggles the popup, so a second tap closes it.
        main.m_ImgBtn_Alert.performClick();
        assertFalse(alert.m_popupWindow.isShowing());
    }

    @Test
    public void longPressOnTheMenuChangesThePassword() throws Exception {
        MainActivity main = host.loginToMap("user", "user1");
        View menu = main.m_Linear_menu_left;
        menu.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5));
        for (int i = 0; i < 50; i++) Host.frame();   // 800 ms: a long press
        // Lifting the finger after a long press must open the password dialog only, as the assert
        // at 175 checks.
        menu.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5));
        Host.frame();
        Dialog dialog = main.Password_Dialog;
        assertTrue(dialog.isShowing());
        assertFalse("lifting the finger opens no menu", main.CreatTypeTag.m_popupWindow_typetag != null
                && main.CreatTypeTag.m_popupWindow_typetag.isShowing());
        EditText old = dialog.findViewById(R.id.edit_old_password);
        EditText new1 = dialog.findViewById(R.id.edit_new_password);
        EditText new2 = dialog.findViewById(R.id.edit_new2_password);
        View ok = dialog.findViewById(R.id.Btn_ok_by_change_password);
        new1.setText("abcd");
        ok.performClick();
        // With only the first new field filled, the first input check answers.
        assertEquals(main.getString(R.string.change_password_new_str_null), Host.lastToast());
        old.setText("wrong");
        // The two new passwords differ ("abcd" vs "abce").
        new2.setText("abce");
        ok.performClick();
        assertEquals(main.getString(R.string.new2_password_error), Host.lastToast());
        old.setText("abc");   // an old password of the wrong length is not sent
        new2.setText("abcd");
        ok.performClick();
        // The 3-character old password is stopped locally with this toast.
        assertEquals(main.getString(R.string.new1_password_error), Host.lastToast());
        old.setText("wrong");
        // "wrong" passes the local checks, goes to the controller and is refused there.
        ok.performClick();
        Host.idleUntil("the refusal", () -> main.getString(R.string.password_failure).equals(Host.lastToast()));
        // Old and new passwords travel as "changepassword|user,old,new;".
        assertTrue(host.sent("changepassword|user,wrong,abcd;"));
        assertFalse(host.sent("changepassword|user,abc,abcd;"));
        // After a refusal the dialog stays open for another try.
        assertTrue(dialog.isShowing());
        old.setText("user1");
        ok.performClick();
        Host.idleUntil("the change", () -> main.getString(R.string.password_success).equals(Host.lastToast()));
        // Success closes the dialog.
        assertFalse(dialog.isShowing());
        // A fresh login from another client with the new password proves the controller stored it.
        assertEquals("login|1,0", otherClient("login|user,abcd;"));
    }

    @Test
    public void aNewerControllerVersionOpensTheUpgradeDialogWhoseOkReturnsToLogin() {
        MainActivity main = host.loginToMap("user", "user1");
        // The main screen asks for the controller version once it opens.
        assertTrue(host.sent("getversion;"));
        // A version far ahead of the app's makes the app offer an upgrade.
        host.controller.push("getversion|2099.1.1");
        Dialog dialog = Host.awaitDialogWith("the upgrade dialog", R.id.btn_ok_by_upversion);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok_by_upversion).performClick();
        assertTrue(main.isFinishing());
        // The login screen is then the next activity started.
        host.startNext(MainActivity_Login.class);
    }

    @Test
    public void iconLegendOpensFromTheIconMenu() {
        MainActivity main = host.loginToMap("user", "user1");
        // The icon menu must be both visible and laid out (width > 0) to be tappable.
        assertTrue(main.m_icon_menu.isShown() && main.m_icon_menu.getWidth() > 0);
        main.m_icon_menu.performClick();
        Dialog legend = main.CreatIconList.icon_Dialog;
        assertTrue(legend.isShowing());
        // A frame lets the legend's list fill its adapter.
        Host.frame();
        assertTrue(main.CreatIconList.mRecyclerView.getAdapter().getItemCount() > 0);
        // A tap on the legend's root layout dismisses it.
        legend.findViewById(R.id.RelativeLayout_Iconlist).performClick();
        assertFalse(legend.isShowing());
    }

    @Test
    public void typeTagPopupLogoutReturnsToLogin() {
        MainActivity main = host.loginToMap("user", "user1");
        assertTrue(Host.openTypeTag(main).m_popupWindow_typetag.isShowing());
        // Opening the popup makes the app request the user's scenes.
        host.awaitSent("getallquick|user;");
        main.CreatTypeTag.m_Btn_Logout.performClick();
        assertFalse(main.CreatTypeTag.m_popupWindow_typetag.isShowing());
        assertTrue(main.isFinishing());
        host.startNext(MainActivity_Login.class);
    }

    @Test
    public void goLoginBroadcastReturnsToLogin() {
        MainActivity main = host.loginToMap("user", "user1");
        main.myBinder_MainActivity.SocketAll_Close();   // the service's own Go_Login broadcast
        // The broadcast is handled asynchronously, so the test waits for finishing.
        Host.idleUntil("MainActivity to finish", main::isFinishing);
        host.startNext(MainActivity_Login.class);
    }
}
