package com.lanviza.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;
import com.lanviza.lifecycle.ActivityTracker;
import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.EndpointFactory;
import com.lanviza.options.Config;
import com.lanviza.options.Options;
import com.lanviza.session.Recorder;
import com.lanviza.session.SessionStore;
import com.lanviza.util.ApiConstants;

import collector.CollectorServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Screenshots of the app's windows: what is kept out of them, and the view tree sent with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTaskTest {

    private Activity activity;
    private TextView label;
    private EditText password;
    private EditText pin;
    private View securePanel;
    private TestSession session;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        label = textView(new TextView(activity), "visible 1234");
        password = (EditText) textView(new EditText(activity), "hunter2");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setCursorVisible(false);
        pin = (EditText) textView(new EditText(activity), "1234");
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pin.setCursorVisible(false);
        securePanel = new View(activity);
        securePanel.setBackgroundColor(Color.RED);

        root.addView(label);
        root.addView(password);
        root.addView(pin);
        root.addView(securePanel, new LinearLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        session = new TestSession();
        session.options.setScreenshotInterval(10);
        session.secureViews.hideView(securePanel);
    }

    @Test
    public void passwordAndSecureViewAreBlankInTheCaptureAndRestoredOnScreen() {
        CrashReport report = ScreenshotTask.captureSnapshot(session);

        Bitmap shot = report.getContent();
        assertTrue("the label is drawn", anyPixel(shot, label, DARK));
        assertFalse("the password is blank", anyPixel(shot, password, DARK));
        assertFalse("the number password is blank", anyPixel(shot, pin, DARK));
        assertFalse("the secure view is blank", anyPixel(shot, securePanel, RED));

        assertEquals(Color.BLACK, password.getCurrentTextColor());
        assertEquals(1f, securePanel.getAlpha(), 0);
    }

    @Test
    public void viewTreeOfAScreenshotGoesIntoItsEvent() throws Exception {
        CollectorServer.trustInThisJvm();
        CollectorServer collector = CollectorServer.start(0);
        try {
            session.recorder.start("session-1", new EndpointFactory(), collector.baseUrl());
            UploadListener listener = new UploadListener();
            ScreenshotTask task = new ScreenshotTask(session.eventQueue, session.options, session,
                    new ActivityTracker(activity, new SessionListener()), listener);
            task.setRestClient(session.recorder.getClient());

            // the first capture comes one interval after the task starts
            Thread.sleep(20);
            task.run();
            shadowOf(Looper.getMainLooper()).idle();
            Event event = awaitEvent(session.eventQueue);
            assertTrue("screenshot uploaded", listener.uploaded.await(10, TimeUnit.SECONDS));
            task.stop();

            JSONObject properties = new JSONObject(event.toJson().toString()).getJSONObject("properties");
            assertEquals(1, properties.getInt("seq"));
            JSONObject screen = properties.getJSONObject("viewNode");
            JSONObject decor = screen.getJSONArray("children").getJSONObject(0);
            assertEquals(activity.getWindow().getDecorView().getClass().getName(), decor.getString("class"));

            JSONObject panel = find(decor, securePanel.getId());
            assertTrue(panel.getBoolean("hidden"));
            JSONArray rect = panel.getJSONArray("rect");
            int[] onScreen = new int[2];
            securePanel.getLocationOnScreen(onScreen);
            assertEquals(onScreen[1], rect.getInt(1));
            assertEquals(onScreen[1] + 100, rect.getInt(3));
            assertEquals(EditText.class.getName(), find(decor, password.getId()).getString("class"));

            assertEquals(1, collector.received(ApiConstants.METHOD_METADATA).size());
            CollectorServer.Received upload = collector.received(ApiConstants.METHOD_METADATA).get(0);
            assertNotNull(upload.body);
            assertEquals("1", upload.params.get("seq"));
            assertEquals("session-1", upload.params.get("sessionToken"));
        } finally {
            collector.stop();
        }
    }

    private TextView textView(TextView view, String text) {
        view.setId(View.generateViewId());
        view.setText(text);
        view.setTextSize(30);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private interface PixelTest {
        boolean matches(int color);
    }

    private static final PixelTest DARK = new PixelTest() {
        public boolean matches(int color) {
            return Color.red(color) + Color.green(color) + Color.blue(color) < 300;
        }
    };

    private static final PixelTest RED = new PixelTest() {
        public boolean matches(int color) {
            return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
        }
    };

    private static boolean anyPixel(Bitmap shot, View view, PixelTest test) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                if (test.matches(shot.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject find(JSONObject node, int id) throws Exception {
        if (node.optInt("id", View.NO_ID) == id) {
            return node;
        }
        JSONArray children = node.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            JSONObject found = find(children.getJSONObject(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Event awaitEvent(EventQueue queue) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Object o : queue.getPendingEvents().toArray()) {
                if (((Event) o).toJson().getInt("type") == 23) {
                    return (Event) o;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no view tree event in " + queue);
    }

    private static class UploadListener implements ScreenshotTask.ScreenshotListener {
        final CountDownLatch uploaded = new CountDownLatch(1);

        public void onSuccess(int seq) {
            uploaded.countDown();
        }

        public void onFailure() {
        }

        public void onDelayUpdated(long adjustedDelay) {
        }
    }

    /** The running session as the capture reads it: active, with its own secure views, options and queue. */
    private static class TestSession implements Session {
        final SecureViewSet secureViews = new SecureViewSet();
        final Options options = new Options();
        final EventQueue eventQueue = new EventQueue();
        final Recorder recorder = new Recorder();

        public boolean isCrashing() { return false; }
        public SessionStore getSessionStore() { return null; }
        public Recorder getRecorder() { return recorder; }
        public String getFilesDirPath() { return null; }
        public JSONObject getDeviceData() { return null; }
        public boolean isSessionActive() { return true; }
        public long getSessionStartTime() { return 0; }
        public String getSessionUrl() { return null; }
        public String getUserName() { return null; }
        public String getServerUrl() { return null; }
        public String getUserId() { return null; }
        public String getAppToken() { return null; }
        public String getPlatform() { return null; }
        public String getVersionCode() { return null; }
        public String getVersionName() { return null; }
        public String getAppName() { return null; }
        public String getBundleIdentifier() { return null; }
        public String getTesterIdOrNull() { return null; }
        public Config getSessionOptions() { return options; }
        public EndpointFactory getEndpointFactory() { return null; }
        public ApiClient getApiClient() { return null; }
        public EventQueue getEventQueue() { return eventQueue; }
        public SecureViewSet getSecureViewSet() { return secureViews; }
        public String getCurrentActivityName() { return null; }
    }
}
