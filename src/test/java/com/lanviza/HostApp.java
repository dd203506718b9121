package com.lanviza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanviza.session.SessionManager;

import collector.CollectorServer;
import host.HostActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A host app's setting for each test: the collector replacement on a free port, trusted; the
 * library's one SessionManager made anew (the JVM outlives the process a test stands for); the
 * permissions an app declares granted. After the test the session is stopped and the collector too.
 */
public class HostApp extends ExternalResource {

    public static final String APP_TOKEN = "host-app-token";

    public CollectorServer collector;

    @Override
    protected void before() throws Throwable {
        CollectorServer.trustInThisJvm();
        collector = CollectorServer.start(0);
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.READ_PHONE_STATE");
    }

    @Override
    protected void after() {
        LanviZa.stop();
        idle();
        collector.stop();
    }

    /** What a new process of the app would start with: a new SessionManager, no crash handled yet. */
    public static void freshProcess() throws Exception {
        Field manager = LanviZa.class.getDeclaredField("sessionManager");
        manager.setAccessible(true);
        manager.set(null, new SessionManager());
        Field crashing = Class.forName("com.lanviza.crash.DefaultCrashHandler").getDeclaredField("crashing");
        crashing.setAccessible(true);
        crashing.set(null, false);
    }

    /** The example host activity, begun with the token against the collector. */
    public ActivityController<HostActivity> launch(String appToken) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class);
        intent.putExtra(HostActivity.EXTRA_SERVER_URL, collector.baseUrl());
        intent.putExtra(HostActivity.EXTRA_APP_TOKEN, appToken);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Lets the main looper run until the condition holds (20 s at most). */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("Timed out waiting for " + what);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
