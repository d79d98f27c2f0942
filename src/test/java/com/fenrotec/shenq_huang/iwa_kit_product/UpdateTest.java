package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/** Update check: the login screen asks the update server (the stand-in) for Version.txt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final String VERSION = "/APP/IWA_Kit_Shanghai/Version.txt", APK = "/APP/IWA_Kit_Shanghai/iwa_kit_shanghai.apk";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    @Rule public final Host host = new Host();

    /** The stand-in's data with the update server's version number set to n. */
    Path data(int n) throws Exception {
        Path dir = tmp.newFolder().toPath();
        Files.copy(Host.DATA.resolve("profile.json"), dir.resolve("profile.json"));
        Files.writeString(dir.resolve("state.txt"),
                Files.readString(Host.DATA.resolve("state.txt")).replaceAll("(?m)^update \\d+$", "update " + n));
        return dir;
    }

    /** Waits for a showing alert dialog other than the one given. */
    static AlertDialog nextNotice(AlertDialog old) {
        Host.idleUntil("the update notice", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != old && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aGreaterVersionIsOfferedAndDownloaded() throws Exception {
        host.startController(data(2));
        MainActivity_Login login = host.launch();
        AlertDialog notice = nextNotice(null);
        assertEquals(login.getString(R.string.have_the_latest_packages), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // later
        Host.frame();
        assertFalse(notice.isShowing());

        // the login screen started again offers it again; Download fetches the apk under a progress bar
        // into the device's /sdcard, byte for byte; then the app's signature check decides: the
        // stand-in's placeholder is not signed as the app, so it is deleted and nothing installs.
        // The test holds the file open: the app writes into it, and after the delete it can still be read.
        File apk = new File("/sdcard/updatedemo/iwa_kit_m.apk");
        apk.getParentFile().mkdir();   // in the device's /sdcard, as the app does
        Files.write(apk.toPath(), new byte[0]);
        try (InputStream held = new FileInputStream(apk)) {
            host.launch();
            AlertDialog again = nextNotice(notice);
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.frame();
            assertFalse(again.isShowing());
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress));
            Host.idleUntil("the download and the signature check", () -> !apk.exists());
            try (InputStream in = new URL("http://" + Host.SERVER + APK).openStream()) {
                assertArrayEquals(in.readAllBytes(), held.readAllBytes());
            }
        }
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
    }

    /** Only a server version greater than the installed one (versionCode 1) is an update. */
    @Test
    public void anEqualVersionOffersNothing() throws Exception {
        host.startController(data(1));
        MainActivity_Login login = host.launch();
        Host.idleUntil("the version check", () -> host.controller.requested().contains(VERSION));
        assertFalse(UpdateVersionCheck.CheckVersion(login));
        Host.frame();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
