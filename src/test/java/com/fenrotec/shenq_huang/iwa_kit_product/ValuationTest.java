package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Valuation: TypeTag popup -> valuation, the account values and the balance alert. */
@RunWith(RobolectricTestRunner.class)
public class ValuationTest {
    static final int WHITE = Color.parseColor("#ffffff"), RED = Color.parseColor("#fe3824");
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.startController(Host.DATA);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    /** Title -> TypeTag popup -> valuation; waits for the values of a fresh reply. */
    static TypeTag_Valuation open(MainActivity main) {
        Host.openTypeTag(main).m_Btn_valuation.performClick();
        TypeTag_Valuation v = main.CreatTypeTag.Creat_valuation;
        Host.idleUntil("the valuation values", () -> v.m_Text_balance_value.getText().toString().startsWith("$"));
        return v;
    }

    /** Opens the alert dialog, types the threshold and taps save; returns the dialog. */
    static Dialog setAlert(TypeTag_Valuation v, String threshold) {
        v.m_TV_set_balance_alert.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Edit_by_valuation_alert)).setText(threshold);
        dialog.findViewById(R.id.btn_save_by_valuation_alert).performClick();
        Host.frame();
        return dialog;
    }

    @Test
    public void valuationShowsTheAccountValuesAndTheAlertColoursTheBalance() {
        MainActivity main = host.login("admin", "admin");
        TypeTag_Valuation v = open(main);
        assertTrue(host.sent("100|admin;"));
        assertEquals("$1520.5", v.m_Text_accumulation_value.getText().toString());
        assertEquals("$480.0", v.m_Text_balance_value.getText().toString());
        assertEquals("$86.4", v.m_Text_month_value.getText().toString());

        assertTrue(!setAlert(v, "500").isShowing());
        assertEquals("500", prefs().getString("valuation_moneyadmin", null));
        assertEquals(RED, v.m_Text_balance_value.getCurrentTextColor());
        setAlert(v, "300");
        assertEquals(WHITE, v.m_Text_balance_value.getCurrentTextColor());
        // an empty threshold saves nothing and leaves the dialog open
        assertTrue(setAlert(v, "").isShowing());
        assertEquals("300", prefs().getString("valuation_moneyadmin", null));

        // reopened: the kept threshold is shown and still colours the balance
        v.m_Btn_back_valuation.performClick();
        v = open(main);
        assertEquals(WHITE, v.m_Text_balance_value.getCurrentTextColor());
        v.m_TV_set_balance_alert.performClick();
        assertEquals("300", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Edit_by_valuation_alert)).getText().toString());
    }

    /** The threshold saved in an earlier run is loaded at opening; a balance equal to it is red,
     *  only a balance strictly above it is white. */
    @Test
    public void savedThresholdIsLoadedAndTheBalanceAtItIsRed() {
        prefs().edit().putString("valuation_moneyadmin", "480").commit();
        MainActivity main = host.login("admin", "admin");
        TypeTag_Valuation v = open(main);
        assertEquals(480f, main.myBinder_MainActivity.Valuation_alert, 0f);
        assertEquals(RED, v.m_Text_balance_value.getCurrentTextColor());
        setAlert(v, "479.9");
        assertEquals(WHITE, v.m_Text_balance_value.getCurrentTextColor());
    }
}
