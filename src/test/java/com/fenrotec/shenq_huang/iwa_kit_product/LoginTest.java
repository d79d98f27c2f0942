package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startController(Host.DATA);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void adminLogsInToTheMainScreen() {
        MainActivity main = host.login("admin", "admin");
        assertTrue(main.myBinder_MainActivity.Is_Admin);
        assertTrue(host.controller.received().contains("login|admin,admin;"));
    }
}
