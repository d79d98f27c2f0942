package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric against a running stand-in controller (see README): the launcher
 * activity, the server, account and password (system properties server, account, password), Login,
 * then prints each screen it reaches with the texts on it. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Host host = new Host();
        MainActivity_Login login = host.launch();
        print(login);
        Host.addStandInAndLogin(login, System.getProperty("account", "admin"), System.getProperty("password", "admin"));
        try {
            MainActivity main = host.startNext(MainActivity.class);
            Host.idleUntil("the map", () -> main.m_InAllContent != null && !main.m_InAllContent.ICON_OBJECT_STR.isEmpty());
            print(main);
        } catch (AssertionError e) {
            System.out.println("No main screen: " + e.getMessage() + "; last message shown: " + Host.lastToast());
        }
    }

    static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + texts);
    }

    static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append("\n   ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
