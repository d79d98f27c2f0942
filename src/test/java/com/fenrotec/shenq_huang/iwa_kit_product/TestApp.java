package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Application;
import android.content.Context;

/**
 * The application of every test (robolectric.properties): its update server setting points at
 * the stand-in, so no run reaches the fixed address written in the code.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("Update_IP_Save", Host.SERVER).commit();
    }
}
