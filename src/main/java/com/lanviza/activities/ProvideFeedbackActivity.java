package com.lanviza.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.lanviza.FeedbackOptions;
import com.lanviza.LogTags;
import com.lanviza.activities.feedback.DrawingBoardLayout;
import com.lanviza.activities.feedback.FeedbackActionListener;
import com.lanviza.activities.feedback.FeedbackLayout;
import com.lanviza.hooks.reports.PendingReports;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.BitmapUtils;
import com.lanviza.util.MapRegistry;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The feedback screen FeedbackManager opens after a shake. The int extra EXTRA_FEEDBACK_TYPE is the
 * MapRegistry key of the details collected at the shake (the KEY_* values). The form
 * (FeedbackLayout) takes an e-mail, the text and, when there was a screenshot, whether to attach
 * it; the drawing board (DrawingBoardLayout) draws on the screenshot. Feedback without a session
 * token goes out as anonymous feedback; feedback that can't be sent is kept for the next start
 * (PendingReports).
 */
public class ProvideFeedbackActivity extends Activity implements FeedbackActionListener {

    public static boolean isOpen = false;

    private static final String PREFERENCES = "lanviza.feedback";
    private static final String EMAIL_KEY = "email";

    private Map details;
    private Integer bundleId;
    private FeedbackLayout form;
    private DrawingBoardLayout drawingBoard;
    private Bitmap screenshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundleId = getIntent().getIntExtra(ApiConstants.EXTRA_FEEDBACK_TYPE, -1);
        details = MapRegistry.getInstance().get(bundleId);
        if (details == null) {
            Log.w(LogTags.TAG, "No feedback details for " + bundleId);
            finish();
            return;
        }

        FeedbackOptions options = (FeedbackOptions) details.get(ApiConstants.KEY_FEEDBACK_OPTIONS);
        if (options == null) {
            options = new FeedbackOptions.Builder().build();
        }
        screenshot = (Bitmap) details.get(ApiConstants.KEY_LAST_CRASH);
        String email = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(EMAIL_KEY, null);

        FrameLayout root = new FrameLayout(this);
        form = new FeedbackLayout(this, email, options, screenshot, this, PendingReports.count(getFilesDir().getAbsolutePath()));
        root.addView(form);
        if (screenshot != null) {
            drawingBoard = new DrawingBoardLayout(this, screenshot, this);
            root.addView(drawingBoard);
        }
        setContentView(root);

        form.getFeedbackField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                form.refreshHeader();
            }
        });
        form.refreshHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOpen = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOpen = false;
    }

    @Override
    public boolean canSend() {
        return form != null && form.getFeedbackField().getText().toString().trim().length() > 0;
    }

    @Override
    public void onSend() {
        String email = form.getEmailField().getText().toString().trim();
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(EMAIL_KEY, email).apply();

        final HashMap<String, String> params = new HashMap<String, String>();
        String sessionToken = (String) details.get(ApiConstants.KEY_SESSION_TOKEN);
        put(params, "sessionToken", sessionToken);
        put(params, "text", form.getFeedbackField().getText().toString());
        put(params, "email", email.length() > 0 ? email : null);
        put(params, "timestamp", String.valueOf(details.get(ApiConstants.KEY_ELAPSED)));
        String[] keys = {ApiConstants.KEY_SCREEN_NAME, ApiConstants.KEY_USER_IDENTITY, ApiConstants.KEY_DEVICE_TYPE,
                ApiConstants.KEY_APP_VERSION, ApiConstants.KEY_DEVICE_ID, ApiConstants.KEY_OS_VERSION, ApiConstants.KEY_MODEL,
                ApiConstants.KEY_LOCALE, ApiConstants.KEY_BUILD_NUMBER, ApiConstants.KEY_SESSION_ID};
        for (String key : keys) {
            Object value = details.get(key);
            put(params, key, value != null ? value.toString() : null);
        }

        final byte[] image = screenshot != null && !form.isScreenshotExcluded() ? jpeg(screenshot) : null;
        final boolean anonymous = sessionToken == null;
        final String filesDirPath = getFilesDir().getAbsolutePath();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(Throwable error, String response) {
                Log.w(LogTags.TAG, "Feedback not sent, kept for the next start", error);
                PendingReports.save(filesDirPath, params, image, anonymous);
            }
        };

        ApiClient client = (ApiClient) details.get(ApiConstants.KEY_API_CLIENT);
        if (anonymous) {
            client.sendAnonymousFeedback(PendingReports.toRequest(params, image), callback);
        } else {
            client.sendFeedback(PendingReports.toRequest(params, image), callback);
        }

        close();
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.DEFAULT_JPEG_QUALITY, out);
        return out.toByteArray();
    }

    @Override
    public void onCancel() {
        close();
    }

    private void close() {
        MapRegistry.getInstance().remove(bundleId);
        finish();
    }

    @Override
    public void onEditScreenshot(View view) {
        form.hide();
        drawingBoard.show();
    }

    @Override
    public void onClear() {
        drawingBoard.clearDrawing();
    }

    /**
     * The drawing is kept on the screenshot that is sent and shown in the form.
     */
    @Override
    public void onHide() {
        screenshot = drawingBoard.captureBitmap();
        form.setScreenshot(screenshot);
        drawingBoard.hide();
        form.show();
    }

}
