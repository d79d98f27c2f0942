package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import controller.Controller;

/**
 * Plays the host's part for the tests and the start example: what Android does and Robolectric
 * does not (the bound BootService shared by every activity, the running task's top activity that
 * the socket code reads, the storage permission a user grants, starting the activities the app
 * asks for), and the stand-in controller in stubs/controller.
 */
class Host {
    static final String SERVER = System.getProperty("server", "127.0.0.1");
    /** The MQTT broker's port on SERVER: a test that needs the broker starts one there. */
    static final String MQTT_PORT = System.getProperty("mqttPort", "1884");
    static final Path DATA = Paths.get("stubs/controller");
    static final Duration FRAME = Duration.ofMillis(16);
    Controller controller;
    Activity front;

    Host() {
        // one layout pass a frame, as on a device: some screens lay out again on every pass
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the broker setting a person enters (mypref MQTT_IP_Save/MQTT_Port_Save): a broker on this
        // machine, never the address fixed in the code
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
                .putString("MQTT_IP_Save", SERVER).putString("MQTT_Port_Save", MQTT_PORT).commit();
        BootService service = Robolectric.buildService(BootService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BootService.class), service.onBind(new Intent(app, BootService.class)));
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                front = activity;
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setTasks(Collections.singletonList(task));
            }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    Controller startController(Path data) throws Exception {
        controller = new Controller(data);
        controller.start();
        return controller;
    }

    void stop() {
        if (controller != null) controller.stop();
    }

    /** Runs the main looper for one frame. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
    }

    /** Runs the main looper while the app's threads work, until done() holds. */
    static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            frame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        frame();
    }

    /** Waits until the app asks for an activity of the given class and starts it, as Android would. */
    <T extends Activity> T startNext(Class<T> type) {
        Intent[] asked = new Intent[1];
        idleUntil(type.getSimpleName() + " to be started", () -> {
            for (Intent next; asked[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (next.getComponent().getClassName().equals(type.getName())) asked[0] = next;
            return asked[0] != null;
        });
        return Robolectric.buildActivity(type, asked[0]).setup().get();
    }

    MainActivity_Login launch() {
        MainActivity_Login login = Robolectric.buildActivity(MainActivity_Login.class).setup().get();
        idleUntil("the login screen to bind BootService", () -> login.myBinder_MainActivity_Login != null);
        return login;
    }

    /** Adds a server through the "add IP" dialog. */
    static Dialog addServer(MainActivity_Login login, String ip, String name) {
        login.findViewById(R.id.Btn_addip_by_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_ip_by_new_ip)).setText(ip);
        ((EditText) dialog.findViewById(R.id.edit_name_by_new_ip)).setText(name);
        dialog.findViewById(R.id.btn_ok_by_dialog_new_ip).performClick();
        frame();
        return dialog;
    }

    /** Opens the server list and taps the row of the named server, or its delete button. */
    static void tapServer(MainActivity_Login login, String name, boolean delete) {
        login.m_ip_sel_by_login.performClick();
        frame();
        RecyclerView list = login.CreatDialog_by_ip_list.m_recycler_view_by_ip_list_login;
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name_by_recyclericon_ip_list)).getText().toString().equals(name)) {
                row.findViewById(delete ? R.id.imgbtn_by_recyclericon_ip_list : R.id.tv_name_by_recyclericon_ip_list).performClick();
                frame();
                return;
            }
        }
        fail("no server named " + name + " in the list");
    }

    /** Types account and password and taps Login. */
    static void typeAndLogin(MainActivity_Login login, String account, String password) {
        login.m_edit_account.setText(account);
        login.m_edit_password.setText(password);
        login.m_Btn_Login.performClick();
    }

    /** The whole login as a user does it: add and pick the server, log in, and start MainActivity. */
    MainActivity login(String account, String password) {
        MainActivity_Login login = launch();
        addServer(login, SERVER, "Stand-in");
        tapServer(login, "Stand-in", false);
        typeAndLogin(login, account, password);
        return startNext(MainActivity.class);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
