package com.fenrotec.shenq_huang.iwa_kit_product;

import android.app.Application;
import android.content.Context;

/**
 * The application of every test (robolectric.properties): the settings a person enters for the update
 * server and the MQTT broker point at this machine, so no run reaches the fixed addresses in the code.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("Update_IP_Save", Host.SERVER)
                .putString("MQTT_IP_Save", Host.SERVER).putString("MQTT_Port_Save", Host.MQTT_PORT).commit();
    }
}
