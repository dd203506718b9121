package com.lanviza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanviza.FeedbackOptions;
import com.lanviza.activities.feedback.DrawingBoardLayout;
import com.lanviza.activities.feedback.DrawingView;
import com.lanviza.activities.feedback.FeedbackHeader;
import com.lanviza.activities.feedback.FeedbackLayout;
import com.lanviza.hooks.reports.PendingReports;
import com.lanviza.network.client.ApiClient;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.MapRegistry;

import collector.CollectorServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The feedback screen a shake opens: its fields follow the options and the details collected at
 * the shake; what is drawn on the screenshot is in the screenshot sent; feedback that can't be sent
 * goes out at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProvideFeedbackActivityTest {

    private CollectorServer collector;

    @Before
    public void setUp() {
        CollectorServer.trustInThisJvm();
        collector = CollectorServer.start(0);
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    private ActivityController<ProvideFeedbackActivity> open(FeedbackOptions options, Bitmap screenshot, String apiUrl) {
        HashMap details = new HashMap();
        details.put(ApiConstants.KEY_SESSION_TOKEN, "session-1");
        details.put(ApiConstants.KEY_ELAPSED, 90.5f);
        details.put(ApiConstants.KEY_FEEDBACK_OPTIONS, options);
        details.put(ApiConstants.KEY_API_CLIENT, new ApiClient(apiUrl));
        details.put(ApiConstants.KEY_SCREEN_NAME, "com.example.CartActivity");
        details.put(ApiConstants.KEY_LAST_CRASH, screenshot);
        details.put(ApiConstants.KEY_MODEL, "Pixel");
        int id = MapRegistry.getInstance().register(details);

        Intent intent = new Intent().putExtra(ApiConstants.EXTRA_FEEDBACK_TYPE, id);
        return Robolectric.buildActivity(ProvideFeedbackActivity.class, intent).setup().visible();
    }

    private static <T extends View> T find(View root, String text) {
        ArrayList<View> candidates = new ArrayList<View>();
        root.findViewsWithText(candidates, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        List<View> found = new ArrayList<View>();
        for (View view : candidates) {
            boolean sameText = view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString());
            if (sameText || text.equals(String.valueOf(view.getContentDescription()))) {
                found.add(view);
            }
        }
        assertEquals(text, 1, found.size());
        return (T) found.get(0);
    }

    private static <T extends View> T findByClass(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findByClass(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void formFieldsFollowTheOptionsAndTheUnsentFeedback() throws Exception {
        ProvideFeedbackActivity first = open(new FeedbackOptions.Builder().build(), null, collector.baseUrl()).get();
        View root = first.getWindow().getDecorView();
        EditText email = find(root, FeedbackLayout.EMAIL_DESCRIPTION);
        assertEquals(View.VISIBLE, email.getVisibility());
        // no screenshot: no thumbnail and no checkbox
        ArrayList<View> none = new ArrayList<View>();
        root.findViewsWithText(none, FeedbackLayout.SCREENSHOT_THUMBNAIL_DESCRIPTION, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(none.isEmpty());

        // send is enabled only once there is feedback text
        Button send = find(root, FeedbackHeader.SEND_TEXT);
        assertFalse(send.isEnabled());
        ((EditText) find(root, FeedbackLayout.FEEDBACK_DESCRIPTION)).setText("the cart is empty");
        assertTrue(send.isEnabled());
        email.setText("tester@example.com");
        send.performClick();
        assertTrue(first.isFinishing());

        // two unsent feedbacks on disk; the e-mail field hidden by the options
        PendingReports.save(first.getFilesDir().getAbsolutePath(), new HashMap<String, String>(), null, false);
        PendingReports.save(first.getFilesDir().getAbsolutePath(), new HashMap<String, String>(), null, true);
        ProvideFeedbackActivity second = open(new FeedbackOptions.Builder().setEmailFieldShown(false).build(), null, collector.baseUrl()).get();
        root = second.getWindow().getDecorView();
        email = findByClass(root, FeedbackLayout.class).getEmailField();
        assertEquals(View.GONE, email.getVisibility());
        // the address given last time is filled in
        assertEquals("tester@example.com", email.getText().toString());
        assertNotNull(find(root, "There are 2 unsent feedbacks"));
    }

    @Test
    public void drawingOnTheScreenshotIsSentWithTheFeedback() throws Exception {
        Bitmap screenshot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(Color.WHITE);
        ProvideFeedbackActivity activity = open(new FeedbackOptions.Builder().build(), screenshot, collector.baseUrl()).get();
        View root = activity.getWindow().getDecorView();

        // the thumbnail opens the drawing board over the form
        ImageView thumbnail = find(root, FeedbackLayout.SCREENSHOT_THUMBNAIL_DESCRIPTION);
        thumbnail.performClick();
        View board = (View) ((View) find(root, DrawingBoardLayout.DRAWING_BOARD_DESCRIPTION)).getParent();
        assertEquals(View.VISIBLE, board.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        // a horizontal black stroke across the middle, then done
        DrawingView drawing = findByClass(board, DrawingView.class);
        assertTrue(drawing.getWidth() > 0);
        drag(drawing, 0, drawing.getHeight() / 2f, drawing.getWidth(), drawing.getHeight() / 2f);
        ((Button) find(root, "Done")).performClick();
        assertEquals(View.GONE, board.getVisibility());

        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(Color.BLACK, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 2, 2));

        ((EditText) find(root, FeedbackLayout.FEEDBACK_DESCRIPTION)).setText("price is wrong");
        ((Button) find(root, FeedbackHeader.SEND_TEXT)).performClick();

        long end = System.currentTimeMillis() + 20000;
        while (collector.received(ApiConstants.METHOD_FEEDBACK).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        CollectorServer.Received feedback = collector.received(ApiConstants.METHOD_FEEDBACK).get(0);
        assertEquals("session-1", feedback.sessionToken());
        assertEquals("price is wrong", feedback.params.get("text"));
        assertEquals("90.5", feedback.params.get("timestamp"));
        assertEquals("com.example.CartActivity", feedback.params.get(ApiConstants.KEY_SCREEN_NAME));
        assertEquals("Pixel", feedback.params.get(ApiConstants.KEY_MODEL));

        byte[] jpeg = feedback.files.get("screenshot");
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int middle = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) < 60);
        int top = sent.getPixel(sent.getWidth() / 2, 2);
        assertTrue(Integer.toHexString(top), Color.red(top) > 200);
    }

    @Test
    public void feedbackThatCannotBeSentGoesOutAtTheNextStart() throws Exception {
        // nothing listens on port 1
        ProvideFeedbackActivity activity = open(new FeedbackOptions.Builder().build(), null, "https://127.0.0.1:1/services/").get();
        View root = activity.getWindow().getDecorView();
        ((EditText) find(root, FeedbackLayout.FEEDBACK_DESCRIPTION)).setText("offline feedback");
        ((Button) find(root, FeedbackHeader.SEND_TEXT)).performClick();

        String filesDir = activity.getFilesDir().getAbsolutePath();
        long end = System.currentTimeMillis() + 20000;
        while (PendingReports.count(filesDir) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, PendingReports.count(filesDir));

        PendingReports.send(filesDir, new ApiClient(collector.baseUrl()));
        end = System.currentTimeMillis() + 20000;
        while (PendingReports.count(filesDir) > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, PendingReports.count(filesDir));
        CollectorServer.Received feedback = collector.received(ApiConstants.METHOD_FEEDBACK).get(0);
        assertEquals("offline feedback", feedback.params.get("text"));
        assertEquals("session-1", feedback.sessionToken());
    }
}
