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
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import controller.Controller;

/**
 * Plays the host's part for the tests and the start example: what Android does and Robolectric
 * does not (the bound BootService shared by every activity, the running task's top activity that
 * the socket code reads, the storage permission a user grants, starting the activities the app
 * asks for, and pausing, stopping and destroying the screens it covers or finishes), and the
 * stand-in controller in stubs/controller; and what a person does on the
 * screens that many tests go through (log in, pick a map, tap a device's icon, touch the map).
 * As a @Rule it stops the stand-in after each test.
 */
class Host extends ExternalResource {
    static final String SERVER = System.getProperty("server", "127.0.0.1");
    /** The MQTT broker's port on SERVER: a test that needs the broker starts one there. */
    static final String MQTT_PORT = System.getProperty("mqttPort", "1884");
    static final Path DATA = Paths.get("stubs/controller");
    static final Duration FRAME = Duration.ofMillis(16);
    static Host current;
    Controller controller;
    Activity front;
    ServiceController<BootService> service;
    /** The screens shown, bottom first, as in Android's task: the last one is in front. */
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final Set<Activity> resumed = new HashSet<>(), started = new HashSet<>();

    Host() {
        current = this;
        // one layout pass a frame, as on a device: some screens lay out again on every pass
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startService();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                front = activity;
                resumed.add(activity);
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setTasks(Collections.singletonList(task));
            }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }
            public void onActivityPaused(Activity activity) {
                resumed.remove(activity);
            }
            public void onActivityStopped(Activity activity) {
                started.remove(activity);
            }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** Creates BootService and makes it the one that every bindService of the app gets. */
    void startService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(BootService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BootService.class), service.get().onBind(new Intent(app, BootService.class)));
    }

    /** The app's process ends and starts again: every screen and the service are destroyed, a new
     *  service is made, and the app starts in the device's language (English), as a new process does. */
    void restartApp() {
        for (int i = screens.size() - 1; i >= 0; i--) end(screens.remove(i));
        service.destroy();
        Locale.setDefault(Locale.US);
        RuntimeEnvironment.setQualifiers("+en-rUS");
        startService();
    }

    /** Shows a screen as Android does: the one in front pauses, the new one comes up, then the one below stops and, if the app finished it, is destroyed. */
    <T extends Activity> T show(ActivityController<T> next) {
        ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && resumed.contains(below.get())) below.pause();
        screens.add(next.setup());
        if (below != null && started.contains(below.get())) below.stop();
        if (below != null && below.get().isFinishing()) end(screens.remove(screens.indexOf(below)));
        return next.get();
    }

    /** Pauses, stops and destroys a screen, each step that is still due. */
    void end(ActivityController<? extends Activity> screen) {
        if (resumed.contains(screen.get())) screen.pause();
        if (started.contains(screen.get())) screen.stop();
        screen.destroy();
    }

    /** Ends the screens that the app has finished; the one below a finished front screen comes back,
     *  unless the app has asked for a new screen, which then covers it (see show). */
    void endFinished() {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (!screen.get().isFinishing()) continue;
            boolean inFront = screen == screens.get(screens.size() - 1);
            if (inFront && resumed.contains(screen.get())) screen.pause();
            if (inFront && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) continue;
            screens.remove(screen);
            if (inFront && !screens.isEmpty()) {
                ActivityController<? extends Activity> back = screens.get(screens.size() - 1);
                if (!started.contains(back.get())) back.restart();
                back.resume();
            }
            end(screen);
        }
    }

    Controller startController(Path data) throws Exception {
        controller = new Controller(data);
        controller.start();
        return controller;
    }

    void stop() {
        if (controller != null) controller.stop();
    }

    @Override
    protected void after() {
        stop();
        current = null;
    }

    /** Whether the stand-in has got the message. */
    boolean sent(String message) {
        return controller.received().contains(message);
    }

    /** How many times the stand-in has got the message. */
    int times(String message) {
        return Collections.frequency(controller.received(), message);
    }

    /** Waits until the stand-in has got the message. */
    void awaitSent(String message) {
        idleUntil("the stand-in to get " + message, () -> sent(message));
    }

    /** Runs the main looper for one frame. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        if (current != null) current.endFinished();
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
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(type.getSimpleName() + " to be started", () -> {
            for (Intent next; (next = app.peekNextStartedActivity()) != null; app.getNextStartedActivity())
                if (next.getComponent().getClassName().equals(type.getName())) return true;
            return false;
        });
        return show(Robolectric.buildActivity(type, app.getNextStartedActivity()));
    }

    MainActivity_Login launch() {
        MainActivity_Login login = show(Robolectric.buildActivity(MainActivity_Login.class));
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

    /** On the login screen: adds the stand-in as a server, picks it, types account and password, taps Login. */
    static void addStandInAndLogin(MainActivity_Login login, String account, String password) {
        addServer(login, SERVER, "Stand-in");
        tapServer(login, "Stand-in", false);
        typeAndLogin(login, account, password);
    }

    /** The whole login as a user does it: add and pick the server, log in, and start MainActivity. */
    MainActivity login(String account, String password) {
        addStandInAndLogin(launch(), account, password);
        return startNext(MainActivity.class);
    }

    /** Logs in and waits until the main screen shows a map with its icons and every device on the maps has its status. */
    MainActivity loginToMap(String account, String password) {
        MainActivity main = login(account, password);
        idleUntil("the map with its icons and every device's status", () -> main.m_recycler_view_main.getChildCount() > 0
                && !icons(shownMap(main)).isEmpty() && everyStatusIn(main));
        return main;
    }

    static boolean everyStatusIn(MainActivity main) {
        for (List<InAllContent.LOCATIONS_STR> page : main.m_InAllContent.ICON_STR_MAIN)
            for (InAllContent.LOCATIONS_STR location : page)
                if (main.myBinder_MainActivity.GetUIMessage_ByDeviceID(location.deviceIDs).isEmpty()) return false;
        return true;
    }

    /** The map page the main screen's list shows now. */
    static ZoomRelayout shownMap(MainActivity main) {
        RecyclerView list = main.m_recycler_view_main;
        return list.findChildViewUnder(list.getWidth() / 2, 5).findViewById(R.id.ZoomRelayout);
    }

    /** The icons on a map page, in the order the app adds them. */
    static List<ImageButton> icons(ZoomRelayout map) {
        List<ImageButton> icons = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i) instanceof ImageButton) icons.add((ImageButton) map.getChildAt(i));
        return icons;
    }

    /** Picks a map in the zone menu (title, picker, OK) as a user does; waits until the list shows it and its icons are built. */
    static void pickMap(MainActivity main, int index) {
        main.m_Linear_title_by_main.performClick();
        frame();
        main.CreateZomeMenu.m_timePicker_by_zomemenu.setValue(index);
        main.CreateZomeMenu.m_Btn_OK_by_zonemenu.performClick();
        idleUntil("map " + index + " shown", () -> shownMap(main).getTagNum() == index && main.m_InAllContent.mZoomRelayout == shownMap(main));
    }

    /** The device's icon on the map its InAllContent built last, the one shown (the two lists are parallel). */
    static ImageButton icon(InAllContent map, String deviceId) {
        for (int i = 0; i < map.ICON_STR.size(); i++)
            if (((InAllContent.LOCATIONS_STR) map.ICON_STR.get(i)).deviceIDs.equals(deviceId)) return map.ICON_OBJECT_STR.get(i);
        throw new AssertionError("no icon for device " + deviceId + " on the map shown");
    }

    /** Taps the device's icon as a user does and returns the dialog InAllContent opens for it. */
    static Dialog tapIcon(InAllContent map, String deviceId) {
        icon(map, deviceId).performClick();
        frame();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the newest dialog holds a view with this id, and returns it. */
    static Dialog awaitDialogWith(String what, int viewId) {
        idleUntil(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int textViewId) {
        return ((TextView) dialog.findViewById(textViewId)).getText().toString();
    }

    /** Taps the main screen's title image once the app has set up its TypeTag popup; returns the popup. */
    static TypeTag openTypeTag(MainActivity main) {
        idleUntil("the TypeTag popup to be set up", () -> main.CreatTypeTag.m_popupWindow_typetag != null);
        main.m_ImgView_title.performClick();
        frame();
        return main.CreatTypeTag;
    }

    /** A touch event of fingers at the given x, y pairs (the first pair is pointer 0). */
    static MotionEvent touch(long time, int action, float... xy) {
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The action of the second finger going down or up. */
    static int secondFinger(int action) {
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /** Pinches a map open as a user zooms in: two fingers 100 px apart spread to 150 px and lift. */
    static void pinchOpen(View map) {
        long time = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, 10, 10));
        map.dispatchTouchEvent(touch(time, secondFinger(MotionEvent.ACTION_POINTER_DOWN), 10, 10, 110, 10));
        map.dispatchTouchEvent(touch(time, MotionEvent.ACTION_MOVE, 10, 10, 160, 10));
        map.dispatchTouchEvent(touch(time, secondFinger(MotionEvent.ACTION_POINTER_UP), 10, 10, 160, 10));
        map.dispatchTouchEvent(touch(time, MotionEvent.ACTION_UP, 10, 10));
        frame();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
