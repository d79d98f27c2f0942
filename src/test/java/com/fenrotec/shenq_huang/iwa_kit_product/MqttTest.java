/*
 * Tests of profiles pushed over MQTT, against a real moquette broker started before each test on
 * Host.SERVER and Host.MQTT_PORT. A Paho client, person, plays the controller's side. It
 * subscribes to the pad's request topic, keyed by Build.SERIAL, and publishes profiles on
 * SETTINGS. The app's side is read back from the "mypref" shared preferences (the GetNewMQTT flag)
 * and the cache file mqtt.json. tearDown closes the app's MQTT client, then person, then stops the
 * broker.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Build;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.broker.Server;

/** Settings pushed by the controller over MQTT (a real broker, moquette, on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    /**
     * Topic the pushed profiles arrive on.
     */
    static final String SETTINGS = "$IWA/PAD/SETTINGS";
    @Rule
    public final Host host = new Host();
    Server broker;
    MqttClient person;
    /**
     * Filled by Paho's callback thread and read by the test thread, hence a copy-on-write list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        host.startController(Host.DATA);
        Properties config = new Properties();
        config.setProperty("host", Host.SERVER);
        config.setProperty("port", Host.MQTT_PORT);
        // No persistence, so no broker state outlives a test.
        config.setProperty("persistence_enabled", "false");
        config.setProperty("netty.mqtt.message_size", "1048576"); // a profile is larger than its 8 KB default
        broker = new Server();
        broker.startServer(config);
        // a plain MQTT client, as a person uses mosquitto_sub/mosquitto_pub
        person = new MqttClient("tcp://" + Host.SERVER + ":" + Host.MQTT_PORT, "person", new MemoryPersistence());
        person.connect();
        // The topic ends with Build.SERIAL, matching the responseTopic the app sends in its
        // request.
        person.subscribe("$IWA/PAD/GET/SETTINGS/" + Build.SERIAL, (topic, message) -> requests.add(new String(message.getPayload())));
    }

    @After
    public void tearDown() throws Exception {
        if (host.front instanceof MainActivity) ((MainActivity) host.front).myBinder_MainActivity.closeMQTT();
        // Guarded in case setUp failed before person connected.
        if (person != null && person.isConnected()) person.disconnect();
        broker.stopServer();
    }

    /**
     * The app's own preferences file, opened in mode 0 (private).
     */
    SharedPreferences mypref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0);
    }

    String mqttJson() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mqtt.json");
        // An empty string when nothing was stored, so comparisons fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void anEmptyBrokerSettingIsToldOnTheLoginScreen() {
        // commit() writes synchronously, so the empty setting is saved before the login screen
        // reads it.
        mypref().edit().putString("MQTT_IP_Save", "").commit();
        MainActivity_Login login = host.launch();
        Host.idleUntil("the toast", () -> login.getString(R.string.no_set_mqtt).equals(Host.lastToast()));
    }

    @Test
    public void aPushedProfileReachesTheLoginScreenAndTheNextLoginUsesIt() throws Exception {
        // the app has no profile yet: the login screen links to the broker and asks for profiles
        host.show(Robolectric.buildActivity(MainActivity_Login.class));
        Host.idleUntil("the request for profiles on the broker", () -> !requests.isEmpty());
        // The request must match byte for byte, including the space after the comma.
        assertEquals("{\"action\":\"get_profiles\", \"responseTopic\":\"$IWA/PAD/GET/SETTINGS/" + Build.SERIAL + "\"}", requests.get(0));

        // the controller pushes a profile (same version, other map name) while the login screen shows
        String pushed = new String(Files.readAllBytes(Host.DATA.resolve("profile.json")), StandardCharsets.UTF_8)
                .replace("\"Floor 1\"", "\"Pushed1\"");
        // QoS 1, not retained: only clients subscribed at that moment receive it.
        person.publish(SETTINGS, pushed.getBytes(StandardCharsets.UTF_8), 1, false);
        Host.idleUntil("the login screen to be started again",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The profile is cached exactly as pushed, and the flag is set to "true".
        assertEquals(pushed, mqttJson());
        assertEquals("true", mypref().getString("GetNewMQTT", ""));
        MainActivity_Login login = host.startNext(MainActivity_Login.class);
        // Logging in needs the service binding, so the test waits for it.
        Host.idleUntil("the new login screen to bind", () -> login.myBinder_MainActivity_Login != null);

        // the next login takes the pushed profile as the cached one (same version: it is used)
        Host.addStandInAndLogin(login, "admin", "admin");
        Host.idleUntil("MainActivity to be started",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity main = host.startNext(MainActivity.class);
        Host.idleUntil("the main screen to bind", () -> main.myBinder_MainActivity != null);
        // Using the pushed profile clears the flag back to "false".
        assertEquals("false", mypref().getString("GetNewMQTT", ""));
        assertTrue(main.m_Text_titlename.getText().toString().startsWith("Pushed1"));
        // The main screen keeps its own broker connection open.
        assertTrue(main.myBinder_MainActivity.mClient.isConnected());

        // with the main screen in front a push is only stored: no login screen, no flag
        person.publish(SETTINGS, "{}".getBytes(StandardCharsets.UTF_8), 1, false);
        Host.idleUntil("the second push to be stored", () -> {
            try {
                // The lambda cannot throw a checked exception, so IOException is wrapped.
                return mqttJson().equals("{}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Real time passes so the Paho thread would have acted on the push, had it been going to
        // start an activity.
        Thread.sleep(200);
        Host.frame();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("false", mypref().getString("GetNewMQTT", ""));
    }
}
