package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/** The login screen against the stand-in controller: servers, login, its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Gives each test its own folder for a changed copy of the controller's data.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Host's constructor binds BootService and tracks the screen lifecycle, so it must exist
     * before launch(). After each test it stops the controller.
     */
    @Rule
    public final Host host = new Host();

    @After
    public void tearDown() {
        // The language tests change the default locale, so it is reset for the tests that follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void adminLogsInToTheMainScreen() throws Exception {
        host.startController(Host.DATA);
        MainActivity main = host.login("admin", "admin");
        assertTrue(main.myBinder_MainActivity.Is_Admin);
        // A full first login asks for settings, version and request before it sends the
        // credentials.
        assertTrue(host.controller.received().containsAll(
                java.util.Arrays.asList("getsetting;", "getversion;", "request;", "login|admin,admin;")));

        // the link drops while none of the app's screens is in view: it connects again and logs in again
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        host.controller.dropConnections();
        // With the task list empty, no screen of the app is on top. A count of exactly 2 proves
        // that a single new login followed the drop, and idleUntil fails after 20 seconds.
        Host.idleUntil("a second login", () -> host.times("login|admin,admin;") == 2);
    }

    @Test
    public void userLogsInWithoutAdminRights() throws Exception {
        host.startController(Host.DATA);
        MainActivity main = host.login("user", "user1");
        assertFalse(main.myBinder_MainActivity.Is_Admin);
        assertEquals("user", main.myBinder_MainActivity.UserName);
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() throws Exception {
        host.startController(Host.DATA);
        MainActivity_Login login = host.launch();
        Host.addStandInAndLogin(login, "admin", "wrong");
        Host.idleUntil("the login to be refused", () -> login.getString(R.string.lgoinError).equals(Host.lastToast()));
        // Null means that the app asked for no activity, so a refused login never reaches
        // MainActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSecondLoginTakesTheCachedProfileWhenTheVersionIsTheSame() throws Exception {
        host.startController(Host.DATA);
        host.login("admin", "admin");
        MainActivity_Login again = host.launch();
        Host.tapServer(again, "Stand-in", false);
        Host.typeAndLogin(again, "admin", "admin");
        MainActivity main = host.startNext(MainActivity.class);
        // The second login reuses the cached profile, so getsetting has still been sent only once.
        assertEquals(1, host.times("getsetting;"));
        Host.idleUntil("the map's name as cached, spaces kept", () -> main.m_Text_titlename.getText().toString().startsWith("Floor 1"));
    }

    @Test
    public void aMapThatCannotBeDownloadedStopsTheLogin() throws Exception {
        Path data = temp.newFolder().toPath();
        // Copies the controller's other files and changes only the map's address in the profile,
        // to a port where the download is expected to fail.
        for (String f : new String[]{"Controller.java", "state.txt"}) Files.copy(Host.DATA.resolve(f), data.resolve(f));
        Files.writeString(data.resolve("profile.json"),
                Files.readString(Host.DATA.resolve("profile.json")).replace("127.0.0.1:8081/maps/floor1.png", "127.0.0.1:1/maps/floor1.png"));
        host.startController(data);
        MainActivity_Login login = host.launch();
        Host.addStandInAndLogin(login, "admin", "admin");
        Host.idleUntil("the download error", () -> Host.lastToast() != null
                && Host.lastToast().startsWith(login.getString(R.string.img_download_error)));
        // The failed download ends the login before the credentials are sent.
        assertFalse(host.controller.received().contains("login|admin,admin;"));
    }

    @Test
    public void serversAreAddedPickedAndDeleted() {
        // No controller is started, because adding, picking and deleting servers need none.
        MainActivity_Login login = host.launch();
        Dialog empty = Host.addServer(login, "127.0.0.1", "");
        // With an empty name the dialog stays open and nothing is stored, so the preference set is
        // still null.
        assertTrue("OK with an empty field does nothing", empty.isShowing());
        assertNull(login.getSharedPreferences("ip_list", Context.MODE_PRIVATE).getStringSet("ip_list_ary", null));
        empty.dismiss();
        Host.addServer(login, "127.0.0.1", "Office");
        Host.addServer(login, "127.0.0.2", "Spare");
        Host.tapServer(login, "Office", false);
        assertEquals("Office" + login.getString(R.string.arrow), login.m_ip_sel_by_login.getText().toString());
        assertEquals("127.0.0.1", login.myBinder_MainActivity_Login.SelSeverIP);
        Host.tapServer(login, "Spare", true);
        Set<String> kept = login.getSharedPreferences("ip_list", Context.MODE_PRIVATE).getStringSet("ip_list_ary", null);
        // Deleting Spare leaves only Office, stored in the form ip, "/(IP/Name)/", name.
        assertEquals(Collections.singleton("127.0.0.1/(IP/Name)/Office"), kept);
    }

    @Test
    public void versionAsAccountAndPasswordShowsTheAppVersion() {
        MainActivity_Login login = host.launch();
        Host.typeAndLogin(login, "version", "version");
        assertTrue(ShadowToast.showedToast("版本:" + login.getVersionName(login)));
    }

    @Test
    public void eachLanguageChoiceShowsTheAppInThatLanguageAlsoAfterARestart() throws Exception {
        host.startController(Host.DATA);
        MainActivity_Login login = host.launch();
        // The four arrays line up by index: the third radio, for example, saves "EN" and labels
        // the button "Login".
        int[] radios = {R.id.radio1_by_main_login, R.id.radio2_by_main_login, R.id.radio3_by_main_login, R.id.radio4_by_main_login};
        String[] saved = {"TW", "CN", "EN", "JA"}, loginWord = {"登入", "登录", "Login", "ログイン"};
        for (int i = 0; i < radios.length; i++) {
            login.m_radioGroup1.check(radios[i]);
            assertEquals(saved[i], login.getSharedPreferences("mypref", 0).getString("LanguageSel", ""));
            // Choosing a language finishes this screen, and the app starts a new login screen,
            // which startNext shows.
            assertTrue(login.isFinishing());
            MainActivity_Login restarted = login = host.startNext(MainActivity_Login.class);
            assertEquals(loginWord[i], login.m_Btn_Login.getText().toString());
            // Waiting for the binding lets each new screen settle before the next radio is
            // checked.
            Host.idleUntil("the binding", () -> restarted.myBinder_MainActivity_Login != null);
        }
        // restartApp sets the device locale to en-US. The saved "JA" choice must still win, on
        // both the login and the main screen.
        host.restartApp();
        login = host.launch();
        assertEquals("ログイン", login.m_Btn_Login.getText().toString());
        Host.addStandInAndLogin(login, "admin", "admin");
        MainActivity main = host.startNext(MainActivity.class);
        assertEquals("メニュー", main.m_ImgView_title.getContentDescription().toString());
    }

    @Test
    public void theLastServerIsRestoredAfterARestartUnlessItWasDeleted() throws Exception {
        host.startController(Host.DATA);
        host.login("admin", "admin");
        host.restartApp();
        MainActivity_Login login = host.launch();
        // After the restart the last picked server is shown, and login works without picking it
        // again.
        assertEquals("Stand-in" + login.getString(R.string.arrow), login.m_ip_sel_by_login.getText().toString());
        Host.typeAndLogin(login, "admin", "admin");
        host.startNext(MainActivity.class);

        host.restartApp();
        // The server is deleted after a restart, and the following restart shows that nothing was
        // restored: only the arrow text, and an empty selected IP.
        Host.tapServer(host.launch(), "Stand-in", true);
        host.restartApp();
        login = host.launch();
        assertEquals(login.getString(R.string.arrow), login.m_ip_sel_by_login.getText().toString());
        assertEquals("", login.myBinder_MainActivity_Login.SelSeverIP);
    }
}
