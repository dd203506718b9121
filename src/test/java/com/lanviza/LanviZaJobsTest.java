package com.lanviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanviza.activities.AutoUpdateActivity;
import com.lanviza.activities.ProvideFeedbackActivity;
import com.lanviza.activities.feedback.FeedbackHeader;
import com.lanviza.activities.feedback.FeedbackLayout;
import com.lanviza.hooks.log.LogSink;
import com.lanviza.util.ApiConstants;

import collector.CollectorServer;
import host.HostActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The library's jobs through LanviZa as a host app calls it, against the
 * collector replacement. The host is the example activity, which begins a session in onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class LanviZaJobsTest {

    @Rule
    public HostApp host = new HostApp();

    private HostActivity activity;

    /** Registers the app with these server options, launches the host and waits for its session. */
    private String begin(String options) {
        host.collector.registerApp(HostApp.APP_TOKEN, options, 0, null);
        activity = host.launch(HostApp.APP_TOKEN).get();
        HostApp.await("the session", () -> LanviZa.getSessionUrl() != null);
        return host.collector.sessions().get(0).token;
    }

    /** Events of the session with this type that have arrived. */
    private List<JsonObject> events(String token, int type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : host.collector.events(token)) {
            if (e.get("type").getAsInt() == type) {
                found.add(e);
            }
        }
        return found;
    }

    /** The status events (type 16) of the session carrying this status type. */
    private List<JsonObject> statusEvents(String token, int status) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : events(token, 16)) {
            JsonObject p = e.getAsJsonObject("properties");
            if (p.has("type") && p.get("type").getAsInt() == status) {
                found.add(p);
            }
        }
        return found;
    }

    /** Ends the session, which sends what is queued, and waits for the session-end event. */
    private void stopAndAwaitUpload(String token) {
        LanviZa.stop();
        HostApp.await("the session end", () -> !statusEvents(token, 19).isEmpty());
    }

    @Test
    public void knownTokenGivesASessionAndItsUrl_wrongTokenNone() {
        host.collector.registerApp(HostApp.APP_TOKEN, "", 0, null);
        host.launch("wrong-token");
        HostApp.await("the refusal", () -> ShadowLog.getLogsForTag(LogTags.TAG).stream()
                .anyMatch(log -> log.msg.contains("wrong SDK App Token")));
        assertNull(LanviZa.getSessionUrl());
        assertTrue(host.collector.sessions().isEmpty());

        LanviZa.begin(RuntimeEnvironment.getApplication(), HostApp.APP_TOKEN, Collections.singletonMap("metrics", "{\"cohort\":\"beta\"}"));
        HostApp.await("the session", () -> LanviZa.getSessionUrl() != null);
        CollectorServer.Session session = host.collector.sessions().get(0);
        assertEquals(HostApp.APP_TOKEN, session.startParams.get(ApiConstants.APP_TOKEN_KEY));
        assertEquals("{\"cohort\":\"beta\"}", session.startParams.get("metrics"));
        assertTrue(LanviZa.getSessionUrl().endsWith("/sessions/" + session.token));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stopEndsTheSession_pauseStopsCapturesAndResumeRestartsThem() {
        String token = begin("video,screenshot-interval=1");
        HostApp.await("a screenshot", () -> host.collector.received(ApiConstants.METHOD_METADATA).size() >= 1);

        LanviZa.pause();
        HostApp.idle();
        SystemClock.sleep(300);
        int before = host.collector.received(ApiConstants.METHOD_METADATA).size();
        TextView label = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        label.setText("paused screen");
        for (int i = 0; i < 15; i++) {
            HostApp.idle();
            SystemClock.sleep(100);
        }
        assertEquals(before, host.collector.received(ApiConstants.METHOD_METADATA).size());

        LanviZa.resume();
        HostApp.await("a screenshot after resume", () -> host.collector.received(ApiConstants.METHOD_METADATA).size() > before);

        stopAndAwaitUpload(token);
        assertNull(LanviZa.getSessionUrl());
    }

    @Test
    public void userIdAttributesCorrelationIdAndName() {
        String token = begin("");
        LanviZa.setUserId("user-7");
        HostApp.await("the identify call", () -> !host.collector.received(ApiConstants.METHOD_IDENTIFY).isEmpty());
        CollectorServer.Received identify = host.collector.received(ApiConstants.METHOD_IDENTIFY).get(0);
        assertEquals(token, identify.sessionToken());
        assertTrue(identify.params.get("data").contains("\"correlationId\":\"user-7\""));

        assertTrue(LanviZa.setAttribute("plan", "gold"));
        assertFalse(LanviZa.setAttribute("plan", "gold"));
        Map<String, String> attributes = new HashMap<>();
        attributes.put("email", "tester@example.com");
        LanviZa.setCorrelationId("user-8", attributes);
        // only the first call counts
        LanviZa.setCorrelationId("user-9", Collections.singletonMap("team", "red"));
        LanviZa.setUserName("Checkout screen");
        stopAndAwaitUpload(token);

        HostApp.await("the second identify call", () -> host.collector.received(ApiConstants.METHOD_IDENTIFY).size() == 2);
        String data = host.collector.received(ApiConstants.METHOD_IDENTIFY).get(1).params.get("data");
        assertTrue(data, data.contains("user-8") && data.contains("tester@example.com"));
        List<String> attributeEvents = new ArrayList<>();
        for (JsonObject p : statusEvents(token, 20)) {
            attributeEvents.add(p.toString());
        }
        assertEquals(2, attributeEvents.size());
        assertTrue(attributeEvents.get(0).contains("\"plan\":\"gold\""));
        assertTrue(attributeEvents.get(1).contains("tester@example.com"));
        boolean named = false;
        for (JsonObject e : events(token, 18)) {
            named |= "Checkout screen".equals(e.getAsJsonObject("properties").get("name").getAsString());
        }
        assertTrue(named);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotArrivesWithTheMaskedViewBlanked() {
        host.collector.registerApp(HostApp.APP_TOKEN, "video,video-quality=high,screenshot-interval=1", 0, null);
        activity = host.launch(HostApp.APP_TOKEN).get();
        LinearLayout root = new LinearLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        View secret = new View(activity);
        secret.setBackgroundColor(Color.RED);
        View open = new View(activity);
        open.setBackgroundColor(Color.BLUE);
        root.addView(secret, new LinearLayout.LayoutParams(200, 200));
        root.addView(open, new LinearLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        LanviZa.maskView(secret);
        HostApp.await("the session", () -> LanviZa.getSessionUrl() != null);

        HostApp.await("a screenshot", () -> !host.collector.received(ApiConstants.METHOD_METADATA).isEmpty());
        CollectorServer.Received shot = host.collector.received(ApiConstants.METHOD_METADATA).get(0);
        assertEquals(host.collector.sessions().get(0).token, shot.sessionToken());
        Bitmap image = BitmapFactory.decodeByteArray(shot.body, 0, shot.body.length);
        assertNotNull(image);
        int[] at = new int[2];
        secret.getLocationOnScreen(at);
        int hidden = image.getPixel(at[0] + 100, at[1] + 100);
        open.getLocationOnScreen(at);
        int shown = image.getPixel(at[0] + 100, at[1] + 100);
        assertTrue("blue view shown: " + Integer.toHexString(shown), Color.blue(shown) > 200 && Color.red(shown) < 60);
        assertFalse("red view blanked: " + Integer.toHexString(hidden), Color.red(hidden) > 200 && Color.green(hidden) < 60);
        // the view is back on screen afterwards
        assertEquals(View.VISIBLE, secret.getVisibility());
    }

    @Test
    public void screensCustomEventsHttpCallsAndLocation() throws Exception {
        String token = begin("gps");
        LanviZa.trackScreen("Cart");
        LanviZa.trackCustomEvent("purchase", "sku=42");
        long start = System.currentTimeMillis();
        LanviZa.trackNetworkEvent(new URI("https://shop.example/api/cart"), "POST", 201, start, start + 120, 300, 900, null);
        Location location = new Location("gps");
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        LanviZa.onLocation(location);
        stopAndAwaitUpload(token);

        assertEquals("Cart", events(token, 25).get(0).getAsJsonObject("properties").get("name").getAsString());
        boolean custom = false;
        for (JsonObject e : events(token, 1)) {
            JsonObject p = e.getAsJsonObject("properties");
            // its time counts seconds from the session's start
            custom |= "purchase".equals(p.get("tag").getAsString()) && "sku=42".equals(p.get("payload").getAsString())
                    && p.get("time").getAsDouble() < 60;
        }
        assertTrue(custom);
        JsonObject call = events(token, 24).get(0).getAsJsonObject("properties");
        assertEquals("https://shop.example/api/cart", call.get("url").getAsString());
        assertEquals("201", call.get("responseCode").getAsString());
        assertEquals("120", call.get("responseTime").getAsString());
        assertEquals(52.5, events(token, 6).get(0).getAsJsonObject("properties").get("lat").getAsDouble(), 0.001);
    }

    @Test
    public void tapsArriveWhenTheOptionsAskAndTheTappedViewKeepsItsOwnAccessibility() {
        String token = begin("user-interactions");
        Button buy = new Button(activity);
        buy.setId(42);
        int[] ownClicks = new int[1];
        View.AccessibilityDelegate own = new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    ownClicks[0]++;
                }
                super.sendAccessibilityEvent(host, eventType);
            }
        };
        buy.setAccessibilityDelegate(own);
        activity.setContentView(buy);
        HostApp.await("the scan", () -> buy.getAccessibilityDelegate() != own);
        buy.performClick();
        stopAndAwaitUpload(token);

        JsonObject tap = events(token, 22).get(0).getAsJsonObject("properties");
        assertEquals(Button.class.getName(), tap.get("class").getAsString());
        assertEquals(42, tap.get("id").getAsInt());
        assertEquals(1, ownClicks[0]);
    }

    @Test
    public void onlyLogLinesTheFilterAcceptsArrive() throws Exception {
        String token = begin("logcat");
        LanviZa.setLogEventFilter((level, tag, payload) -> !"Noisy".equals(tag));
        // the test plays logcat's part: lines go to the session's log sink as the reader hands them
        LogSink logcat = logSink();
        long now = System.currentTimeMillis();
        logcat.onLog(now, "I", "Checkout", "order placed");
        logcat.onLog(now, "D", "Noisy", "tick");
        logcat.onLog(now, "I", LogTags.TAG, "the library's own line");
        stopAndAwaitUpload(token);

        List<String> tags = new ArrayList<>();
        for (JsonObject e : events(token, 1)) {
            tags.add(e.getAsJsonObject("properties").get("tag").getAsString());
        }
        assertTrue(tags.toString(), tags.contains("Checkout"));
        assertFalse(tags.contains("Noisy"));
        assertFalse(tags.contains(LogTags.TAG));
    }

    @Test
    public void crashIsSentAndItsSavedCopyRemovedOnceDelivered() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            String token = begin("");
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("cart total below zero");
            });
            crashing.start();
            crashing.join();
            HostApp.await("the crash", () -> !host.collector.received(ApiConstants.METHOD_SESSION_INFO).isEmpty());
            CollectorServer.Received crash = host.collector.received(ApiConstants.METHOD_SESSION_INFO).get(0);
            assertEquals(token, crash.sessionToken());
            assertTrue(crash.params.get("data").contains("cart total below zero"));
            HostApp.await("the delivered crash removed", () -> activity.getFilesDir().listFiles((dir, name) -> name.startsWith("lanviza-stacktrace")).length == 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void shakeOpensTheFeedbackScreenAndTheFeedbackArrives() throws Exception {
        accelerometer();
        String token = begin("shake");
        shake();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostApp.idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProvideFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        ProvideFeedbackActivity feedback = Robolectric.buildActivity(ProvideFeedbackActivity.class, intent).setup().visible().get();
        View root = feedback.getWindow().getDecorView();
        ((EditText) find(root, FeedbackLayout.FEEDBACK_DESCRIPTION)).setText("the total is wrong");
        ((Button) find(root, FeedbackHeader.SEND_TEXT)).performClick();

        HostApp.await("the feedback", () -> !host.collector.received(ApiConstants.METHOD_FEEDBACK).isEmpty());
        CollectorServer.Received sent = host.collector.received(ApiConstants.METHOD_FEEDBACK).get(0);
        assertEquals(token, sent.sessionToken());
        assertEquals("the total is wrong", sent.params.get("text"));

        // plain text feedback from the app
        LanviZa.sendFeedback("sent from the app");
        HostApp.await("the second feedback", () -> host.collector.received(ApiConstants.METHOD_FEEDBACK).size() == 2);
        assertEquals("sent from the app", host.collector.received(ApiConstants.METHOD_FEEDBACK).get(1).params.get("text"));
    }

    @Test
    public void updateOfferOpensTheUpdateScreen() {
        host.collector.registerApp(HostApp.APP_TOKEN, "", 5, "2.0");
        activity = host.launch(HostApp.APP_TOKEN).get();
        HostApp.await("the update offer", () -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("New version is available", shadowOf(dialog).getTitle().toString());
        assertNull(LanviZa.getSessionUrl());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostApp.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2.0", intent.getStringExtra("newVersion"));
        assertTrue(intent.getStringExtra("upgradeUrl").endsWith("/apps/" + HostApp.APP_TOKEN + ".apk"));
    }

    @Test
    public void sessionListenerHearsEachSessionUrl() {
        List<String> heard = new ArrayList<>();
        LanviZa.addSessionListener(heard::add);
        begin("");
        assertEquals(Collections.singletonList(LanviZa.getSessionUrl()), heard);
        String first = LanviZa.getSessionUrl();

        LanviZa.stop();
        assertNull(LanviZa.getSessionUrl());
        LanviZa.begin(activity, HostApp.APP_TOKEN);
        HostApp.await("the second session", () -> heard.size() == 2);
        assertNotEquals(first, heard.get(1));
        assertEquals(LanviZa.getSessionUrl(), heard.get(1));
    }

    @Test
    public void eventsQueuedOfflineAreWrittenToFilesAndUploadedLater() throws Exception {
        String token = begin("");
        // the collector goes away; events of the session are kept on disk
        int port = URI.create(host.collector.baseUrl()).getPort();
        host.collector.stop();
        LanviZa.trackScreen("Offline screen");
        LanviZa.stop();
        HostApp.await("the events file", () -> eventFiles().length > 0);

        // back online: the next start uploads them
        CollectorServer again = CollectorServer.start(port);
        host.collector = again;
        again.registerApp(HostApp.APP_TOKEN, "", 0, null);
        HostApp.freshProcess();
        LanviZa.setServerUrl(again.baseUrl());
        LanviZa.begin(activity, HostApp.APP_TOKEN);
        HostApp.await("the offline events", () -> !events(token, 25).isEmpty());
        assertEquals("Offline screen", events(token, 25).get(0).getAsJsonObject("properties").get("name").getAsString());
        HostApp.await("the file removed", () -> eventFiles().length == 0);
    }

    @Test
    public void telemetryHooksFollowTheServerOptions() {
        String token = begin("cpu");
        // the hooks are sampled every second of real time, on the timer the session's other tasks share
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        stopAndAwaitUpload(token);
        assertFalse(events(token, 10).isEmpty());
        assertFalse(events(token, 4).isEmpty());
        assertTrue(events(token, 2).isEmpty());
        assertTrue(events(token, 11).isEmpty());
    }

    @Test
    public void buildInfoWhenTheReplyAsksAndFilesTheAppAdds() throws Exception {
        // a host whose icon is a plain bitmap (an adaptive icon drops the report)
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        String token = begin("");
        HostApp.await("the build info", () -> !host.collector.received(ApiConstants.METHOD_BUILD_INFO).isEmpty());
        CollectorServer.Received info = host.collector.received(ApiConstants.METHOD_BUILD_INFO).get(0);
        assertEquals(token, info.sessionToken());
        assertTrue(info.params.get("activities").contains(HostActivity.class.getName()));
        assertTrue(info.params.get("permissions").contains("android.permission.INTERNET"));
        assertTrue(info.files.containsKey("icon"));

        File file = new File(activity.getFilesDir(), "checkout.log");
        com.lanviza.util.FileUtils.writeBytes(file.getAbsolutePath(), "step 1 ok".getBytes("UTF-8"));
        LanviZa.addFile(file);
        HostApp.await("the file", () -> !host.collector.received(ApiConstants.METHOD_FILE).isEmpty());
        CollectorServer.Received sent = host.collector.received(ApiConstants.METHOD_FILE).get(0);
        assertEquals(token, sent.sessionToken());
        assertEquals("step 1 ok", new String(sent.files.values().iterator().next(), "UTF-8"));
    }

    private File[] eventFiles() {
        File[] files = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("lanviza-events"));
        return files == null ? new File[0] : files;
    }

    private static LogSink logSink() throws Exception {
        Field manager = LanviZa.class.getDeclaredField("sessionManager");
        manager.setAccessible(true);
        Object sessionManager = manager.get(null);
        Field sink = sessionManager.getClass().getDeclaredField("logSink");
        sink.setAccessible(true);
        return (LogSink) sink.get(sessionManager);
    }

    /** The device's accelerometer, which the feedback shake listens to. */
    private static Sensor accelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        return sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /** Strong accelerometer readings over half a second, as a shaken phone gives. */
    private static void shake() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        long t = SystemClock.elapsedRealtimeNanos();
        for (int i = 0; i < 12; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer())
                    .setValues(new float[]{20f, 20f, 20f})
                    .setTimestamp(t + i * 50_000_000L)
                    .build());
        }
        HostApp.idle();
    }

    private static View find(View root, String text) {
        ArrayList<View> candidates = new ArrayList<>();
        root.findViewsWithText(candidates, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        for (View view : candidates) {
            boolean sameText = view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString());
            if (sameText || text.equals(String.valueOf(view.getContentDescription()))) {
                return view;
            }
        }
        throw new AssertionError("no view " + text);
    }
}
