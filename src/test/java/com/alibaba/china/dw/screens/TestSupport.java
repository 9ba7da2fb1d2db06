/*
 * Shared fixture for the Robolectric tests. setUp starts GatewayServer and StatsServer once per
 * JVM on free ports and publishes their addresses through system properties. Before every test it
 * restores the sample gateway data and nulls cached static state by reflection. The other helpers
 * let tests wait on background work and inspect what a screen showed or started.
 */
package com.alibaba.china.dw.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.china.dw.mdsm.util.PrefsStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;
import standin.StatsServer;

/**
 * Starts the gateway and statistics stand-ins once, on this machine, from a copy of the sample
 * data file, points the app and the engine at them, and clears the app's static state between
 * tests.
 */
public final class TestSupport {

    /**
     * Holds the temp file GatewayServer reads its data from. It stays null until the first setUp,
     * so it also marks whether the servers are running.
     */
    static File dataFile;

    /**
     * synchronized so two first calls cannot start the servers twice.
     */
    public static synchronized void setUp() throws Exception {
        if (dataFile == null) {
            dataFile = File.createTempFile("gateway", ".json");
            // Port 0 lets the OS pick a free port; the real port is read back from the bound
            // address.
            int gatewayPort = GatewayServer.start(0, dataFile).getAddress().getPort();
            int statsPort = StatsServer.start(0).getAddress().getPort();
            // Set only once, since the ports stay fixed for the whole run.
            System.setProperty("mdsm.gateway", "http://127.0.0.1:" + gatewayPort);
            System.setProperty("tbs.server", "http://127.0.0.1:" + statsPort);
        }
        // Every test starts from the unmodified sample data, which undoes earlier writeData calls
        // such as the version rewrite.
        writeData(new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), "UTF-8"));
        // These names must match PrefsStore's declared static fields, or getDeclaredField throws
        // NoSuchFieldException. Nulling them drops handles tied to an earlier test's application.
        for (String name : new String[] {"prefs", "loginPrefs", "indexPrefs", "permissionPrefs", "updatePrefs"}) {
            Field field = PrefsStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // With the static engine nulled, no records or state carry over into the next test's
        // engine.
        Field engine = com.taobao.statistic.Statistics.class.getDeclaredField("engine");
        engine.setAccessible(true);
        engine.set(null, null);
    }

    static void writeData(String json) throws Exception {
        Files.write(dataFile.toPath(), json.getBytes("UTF-8"));
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // On timeout the method returns silently, so callers assert the condition again to report
        // a failure.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check runs the tasks that background threads posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(50);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        // Each call consumes one started intent from the shadow; it returns null when nothing more
        // was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** Logs the sample seller in through the login screen; returns the screen. */
    static LoginActivity login(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameInput.setText(user);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        // A successful login finishes the screen; a failed one makes this wait the full 20 s.
        until(() -> login.isFinishing());
        return login;
    }
}
