/*
 * Builds the login screen directly, without Host, so no service is bound and no controller runs,
 * and checks that the form is visible. While no server has been picked, the server field shows
 * only the arrow text.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheLoginForm() {
        // setup() creates, starts and resumes the activity in one call.
        MainActivity_Login login = Robolectric.buildActivity(MainActivity_Login.class).setup().get();
        EditText account = login.findViewById(R.id.edit_account);
        EditText password = login.findViewById(R.id.edit_password);
        TextView server = login.findViewById(R.id.ip_sel_by_login);
        Button loginButton = login.findViewById(R.id.Btn_Login);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertTrue(server.isShown());
        assertTrue(loginButton.isShown());
        assertEquals(login.getString(R.string.arrow), server.getText().toString());
    }
}
