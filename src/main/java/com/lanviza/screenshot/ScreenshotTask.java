package com.lanviza.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.lanviza.LogTags;
import com.lanviza.crash.DefaultCrashHandler;
import com.lanviza.event.Event;
import com.lanviza.events.EventQueue;
import com.lanviza.lifecycle.ActivityTracker;
import com.lanviza.lifecycle.Session;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.NetworkState;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.options.Config;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.BitmapHasher;
import com.lanviza.util.BitmapUtils;
import com.lanviza.util.ViewFinder;
import com.lanviza.util.ViewRegistry;
import com.lanviza.util.ViewTreeNode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotTask extends TimerTask {

	public final static int SCREENSHOT_TYPE = 0;

	private final long captureIntervalMs = 150L;

	private boolean stopped = false;

	private boolean paused = false;
	private boolean capturing = false;
	private long lastCaptureTime = 0;
	private boolean resendPending = false;
	private int sequence = 0;
	private PendingScreenshot pendingScreenshot;
	private long lastScreenshotTime;

	private BitmapHasher lastBitmapFingerprint = null;

	private final ScreenCapturer captureEngine;
	private final ScreenshotListener listener;
	private final EventQueue eventRecorder;
	private final Session sessionManager;
	private final Config settings;
	private final SecureViewSet captureOptions;

	private final ActivityTracker activityTracker;

	public interface ScreenshotListener {
		void onSuccess(int seq);
		void onFailure();
		void onDelayUpdated(long adjustedDelay);
	}

	private ApiClient restClient;

	private AdaptiveInterval intervalTimer;

	private Bitmap pendingBitmap = null;
	private ScreenCapture pendingCapture = null;
	private ViewTreeNode pendingViewTree = null;
	private List pendingViews = null;
	private final HandlerThread handlerThread;
	private final Handler handler;
	public Runnable captureRunnable;

	public ScreenshotTask(EventQueue eventRecorder, Config config, Session sessionManager, ActivityTracker activityTracker, ScreenshotListener listener) {

		setUnityPlayerClass();

		this.eventRecorder = eventRecorder;
		this.settings = config;
		this.sessionManager = sessionManager;
		this.activityTracker = activityTracker;
		this.listener = listener;
		this.captureOptions = sessionManager.getSecureViewSet();
		this.intervalTimer = new AdaptiveInterval(config.getScreenshotInterval());

		resendScreenshot(pendingScreenshot);
		// These callbacks use handler and captureRunnable, which are assigned further down, so
		// they must not fire before the constructor completes.
		captureEngine = new ScreenCapturer(new CaptureCallback() {
			@Override
			public SurfaceHolder wrapSurfaceHolder(SurfaceHolder holder) {
				return null;
			}

			@Override
			public void onBitmapCaptured(Bitmap bitmap, ViewTreeNode viewTree, List views) {
				pendingBitmap = bitmap;
				pendingViews = views;
				pendingViewTree = viewTree;
				handler.post(captureRunnable);
				sessionManager.getRecorder().withScreenshot(bitmap);
			}

			@Override
			public void onGlCaptured(ScreenCapture capture, long timeSpentToCapture) {
				lastScreenshotTime = timeSpentToCapture;
				intervalTimer.adjustInterval(lastScreenshotTime);
				sessionManager.getRecorder().setCapture(capture);
				// The GL path clears the bitmap, view tree and views, so run() builds the bitmap
				// from the capture and no ad extras are added.
				pendingBitmap = null;
				pendingCapture = capture;
				pendingViews = null;
				pendingViewTree = null;
				handler.post(captureRunnable);
			}
		});

		captureEngine.setEditTextsOnly(this.settings.getHideUserInputEnabled());
		captureEngine.setInvalidateGroups(this.settings.getInvalidateViewOnScreenshot());
		captureEngine.setRedrawNativeScript(this.settings.getInvalidateNativeScript());

		handlerThread = new HandlerThread("lanviza-screenshot-handler", 1);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());

		captureRunnable = new Runnable() {
			private ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
			private final WeakHashMap webViewUrls = new WeakHashMap(2);

			private void encodeAndSend(String currentActivityName, Bitmap bitmap, ViewTreeNode viewTree) {
				// An all-black frame is skipped and the same state reset is applied as for a
				// duplicate frame.
				if (!BitmapUtils.isBlack(bitmap)) {
					try {
						long now = System.currentTimeMillis();

						outputBuffer.reset();

						// scale down image by the configured factor
						int quality = settings.getJpegQuality();

						// Scaled size is truncated to int, e.g. 1080x1920 at scale 0.5 gives
						// 540x960. A scale that yields a zero dimension throws, and the catch
						// below resets state.
						Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * settings.getVideoQualityScale()), (int) (bitmap.getHeight() * settings.getVideoQualityScale()), true);
						resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputBuffer);

						// The sequence is bumped before the view-tree event and the upload are
						// built, so both carry the same seq. It is never reset, so it also
						// advances for uploads that later fail.
						sequence++;

						if (viewTree != null) {
							Map viewTreePayload = new HashMap(2);
							viewTreePayload.put("seq", sequence);
							viewTreePayload.put("viewNode", viewTree);
							Event viewTreeEvent = new Event(23, viewTreePayload);

							eventRecorder.enqueue(viewTreeEvent);
						}

						Map params = new HashMap(8);
						params.put("sessionToken", sessionManager.getRecorder().getSessionId());
						params.put("seq", String.valueOf(sequence));
						params.put("timestamp", String.valueOf(now));
						params.put(ApiConstants.ACTIVITY_PARAM, currentActivityName);
						params.put("type", String.valueOf(SCREENSHOT_TYPE));
						params.put("lastScreenshotTime", String.valueOf(lastScreenshotTime));
						params.put("interval", String.valueOf(intervalTimer.getInterval()));

						if (pendingViews != null && pendingViews.size() > 0) {
							addAdExtras(pendingViews, params);
						}

						final UploadCallback callback = new UploadCallback(outputBuffer.size());
						byte[] imageData = outputBuffer.toByteArray();

						// The params, bytes and callback are kept so a failed upload can resend
						// the same screenshot. onSuccess clears them through resetState().
						pendingScreenshot = new PendingScreenshot(params, imageData, callback);

						restClient.uploadImage(params, imageData, callback);
					} catch (Throwable e) {
						Log.e(LogTags.TAG, ApiConstants.SCREENSHOT_FAILED_MESSAGE);
						resetState();
					}
				} else {
					Log.d(LogTags.TAG, ApiConstants.BLACK_SCREENSHOT_MESSAGE);

					pendingBitmap = null;
					pendingViewTree = null;
					capturing = false;
					lastCaptureTime = System.currentTimeMillis();
				}
			}

			private void addAdExtras(List pendingViews, Map params) throws JSONException {
				// Only the first ad view is reported.
				List webViews = ViewFinder.findViewsOfType(((AdViewInfo) pendingViews.get(0)).getAdView(), android.webkit.WebView.class);

				String destinationUrl = null;
				if (webViews != null && webViews.size() > 0) {
					android.webkit.WebView webView = (android.webkit.WebView) webViews.get(0);
					if (webViewUrls.containsKey(webView)) {
						destinationUrl = (String) webViewUrls.get(webView);
					}
				}

				// {"ads": [{"network": "AdMob", "rect": [1, 2, 3, 4]}]}
				JSONObject adJson = new JSONObject();

				JSONArray adDetails = new JSONArray();
				JSONObject adInfo = new JSONObject();
				adInfo.put("network", ((AdViewInfo) pendingViews.get(0)).getNetwork());

				final JSONArray rect = new JSONArray();
				rect.put(((AdViewInfo) pendingViews.get(0)).getRect().left);
				rect.put(((AdViewInfo) pendingViews.get(0)).getRect().top);
				rect.put(((AdViewInfo) pendingViews.get(0)).getRect().right);
				rect.put(((AdViewInfo) pendingViews.get(0)).getRect().bottom);
				adInfo.put("rect", rect);

				if (destinationUrl != null) {
					adInfo.put("destinationUrl", destinationUrl);
				}

				adDetails.put(adInfo);
				adJson.put("ads", adDetails);

				// The JSON is URL-encoded before it is sent as a form value.
				params.put("extra", Uri.encode(adJson.toString()));
			}

			@Override
			public void run() {
				if (pendingCapture != null) {
					pendingCapture.pixels = BitmapUtils.flipVertically(pendingCapture.getPixels(), pendingCapture.getWidth(), pendingCapture.getHeight());
					pendingBitmap = Bitmap.createBitmap(pendingCapture.pixels, pendingCapture.getWidth(), pendingCapture.getHeight(), Bitmap.Config.ARGB_8888);
				}

				if (pendingBitmap != null) {
					// Frames matching the last uploaded fingerprint are dropped without uploading.
					// Clearing capturing and stamping the time lets the next tick proceed after a
					// full interval.
					if (lastBitmapFingerprint == null || lastBitmapFingerprint.isDifferent(pendingBitmap)) {
						lastBitmapFingerprint = new BitmapHasher(pendingBitmap);

						String currentActivityName = sessionManager.getCurrentActivityName() != null ? sessionManager.getCurrentActivityName() : "NONE";

						encodeAndSend(currentActivityName, pendingBitmap, pendingViewTree);
					} else {
						pendingBitmap = null;
						pendingViewTree = null;
						capturing = false;
						lastCaptureTime = System.currentTimeMillis();
					}
				} else {
					capturing = false;
				}
			}
		};
	}

	/**
	 * Returns 0 for an empty list. For example, heights 800 and 1920 give 1920.
	 */
	private static int maxHeight(List list) {
		int max = 0;

		for (View v : (List<View>) list) {
			max = max >= v.getHeight() ? max : v.getHeight();
		}

		return max;
	}

	private static int maxWidth(List list) {
		int max = 0;

		for (View v : (List<View>) list) {
			max = max >= v.getWidth() ? max : v.getWidth();
		}

		return max;
	}

	/**
	 * Captures the currently visible views and returns the resulting
	 * bitmap and view tree, or null if nothing was captured
	 */
	public static CrashReport captureSnapshot(final Session sessionManager) {
		View[] views = ViewRegistry.getRootViews();

		if (views == null || views.length == 0) {
			return null;
		}

		List list = collectVisibleViews(views);
		int height = maxHeight(list), width = maxWidth(list);

		// An anonymous callback can only capture effectively final locals, so a one-slot array
		// carries the result out. It is non-null only if the capturer calls back before capture()
		// returns.
		final CrashReport[] results = new CrashReport[1];

		ScreenCapturer capturer = new ScreenCapturer(new CaptureCallback() {
			@Override
			public SurfaceHolder wrapSurfaceHolder(SurfaceHolder holder) {
				return null;
			}

			@Override
			public void onBitmapCaptured(Bitmap bitmap, ViewTreeNode viewTree, List views) {
				if (bitmap != null) {
					results[0] = new CrashReport(Bitmap.createBitmap(bitmap), viewTree);
				}
			}

			@Override
			public void onGlCaptured(ScreenCapture capture, long timeSpentToCapture) {
				return;
			}
		});

		capturer.setInvalidateGroups(sessionManager.getSessionOptions().getInvalidateViewOnScreenshot());
		capturer.capture(width, height, sessionManager.getSecureViewSet(), list);

		return results[0];
	}

	private static List collectVisibleViews(View[] views) {
		View[] targets = Arrays.copyOf(views, views.length);

		// View.getZ() exists only from Lollipop. On earlier versions the registry order is kept.
		// Otherwise roots are sorted by ascending Z.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Arrays.sort(targets, new Comparator() {
				public int compareByZ(View view, View view2) {
					return Float.compare(view.getZ(), view2.getZ());
				}

				@Override
				public int compare(Object o1, Object o2) {
					return compareByZ((View) o1, (View) o2);
				}
			});
		}

		List list = new ArrayList();
		for (View v : targets) {
			if (v.isShown()) {
				list.add(v);
			}
		}
		return list;	
	}

	private void resendScreenshot(final PendingScreenshot ps) {
		// Any throwable here, including one from a null restClient, drops the pending screenshot
		// and releases the capturing flag.
		try {
			Log.d(LogTags.TAG, "Resending previous screenshot");

			restClient.uploadImage(ps.params, ps.imageData, ps.callback);
		} catch (Throwable e) {
			Log.e(LogTags.TAG, ApiConstants.SCREENSHOT_FAILED_MESSAGE);
			resetState();
		}
	}

	private void captureOnMainThread(final List views, final SecureViewSet options) {
		final int height = maxHeight(views), width = maxWidth(views);

		// View capture is posted to the main looper, since Android views must be drawn on the UI
		// thread. The bitmap then comes back through the callback and is posted to the handler
		// thread for encoding and upload.
		new Handler(Looper.getMainLooper()).post(new Runnable () {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				captureEngine.capture(width, height, options, views);
				// The synchronous capture time feeds the adaptive interval, so slower captures
				// space out later ticks.
				lastScreenshotTime = System.currentTimeMillis() - start;
				intervalTimer.adjustInterval(lastScreenshotTime);
			}
		});
	}

	private boolean captureUnityView(View unityView) {
		if (unityPlayerClass != null) {
			List list = ViewFinder.findViewsOfType(unityView, unityPlayerClass);

			if (!list.isEmpty()) {
				View glView = (View) list.get(0);

				captureEngine.scheduleGlRead(glView);

				return true;
			}
		}
		return false;
	}

	private View findRootView(View[] views) {
		Activity activity = activityTracker.getCurrentActivity();

		if (activity != null) {
			View decorView = activity.getWindow().getDecorView();
			if (decorView.isShown()) {
				return decorView;
			}
		}

		// Falls back to the first registered root when there is no current activity or its decor
		// view is hidden. run() only calls this with a non-empty array.
		return views[0];
	}

	private void scheduleRetry() {
		resendPending = true;
		capturing = false;
		lastCaptureTime = System.currentTimeMillis();
	}

	private void resetState() {
		resendPending = false;
		pendingScreenshot = null;
		pendingBitmap = null;
		capturing = false;
		lastCaptureTime = System.currentTimeMillis();
	}

	public void stop() {
		handlerThread.quit();
	}

	public void submitBitmap(Bitmap bitmap) {
		pendingBitmap = bitmap;
		handler.post(captureRunnable);
	}

	public void setRestClient(ApiClient restClient) {
		this.restClient = restClient;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}

		if (restClient == null) {
			Log.d(LogTags.TAG, "restClient is not set!!");
			return;
		}

		if (paused) {
			return;
		}

		// In Wi-Fi-only mode every tick without Wi-Fi reports a failure to the listener.
		if (settings.getVideoOnlyWifiEnabled() && !NetworkState.isWifiConnected()) {
			listener.onFailure();
			return;
		}

		if (DefaultCrashHandler.isCrashing()) {
			return;
		}

		if (!sessionManager.isSessionActive()) {
			return;
		}

		// Only one capture or upload is in flight at a time. The flag is cleared by resetState(),
		// scheduleRetry(), or the black, duplicate or empty paths in captureRunnable.
		if (capturing == true) {
			return;
		}

		// lastCaptureTime is set when a capture finishes or is dropped, so the interval counts
		// from the end of the previous attempt, not its start.
		if ((System.currentTimeMillis() - lastCaptureTime < intervalTimer.getInterval())) {
			return;
		}

		// A failed upload is resent before any new capture, and capturing is set first so no new
		// capture overlaps it.
		if (resendPending && (pendingScreenshot != null)) {
			capturing = true;
			resendScreenshot(pendingScreenshot);
			return;
		}

		View[] views = ViewRegistry.getRootViews();
		if (views == null || views.length == 0) {
			return;
		}

		final List visibleViews = collectVisibleViews(views);

		capturing = true;
		View rootView = findRootView(views);

		// When a Unity player view is found, its GL surface is read instead of drawing the view
		// hierarchy.
		if (!captureUnityView(rootView)) {
			captureOnMainThread(visibleViews, captureOptions);
		}
	}

	private class UploadCallback extends ResponseCallback {
		private int sequenceNumber;

		public UploadCallback(int sequenceNumber) {
			this.sequenceNumber = sequenceNumber;
		}

		@Override
		public void onSuccess(String string) {
			super.onSuccess(string);
			listener.onSuccess(sequenceNumber);
			resetState();
		}

		@Override
		public void onFailure(Throwable error, String response) {
			super.onFailure(error, response);
			Log.d(LogTags.TAG, "Failed to send screenshot # " + sequence + ", Message: " + error.getMessage());
			listener.onFailure();
			// The pending screenshot is kept so the next eligible tick resends it.
			scheduleRetry();
		}
	}

	private void setUnityPlayerClass() {
		try {
			unityPlayerClass = Class.forName(ApiConstants.UNITY_PLAYER_CLASS);
			Log.d(LogTags.TAG, "unityPlayerClass found was found.");
		} catch (ClassNotFoundException e) {
			unityPlayerClass = null;
		}
	}

	/**
	 * Java runs field initializers before the constructor body, so this null is applied before
	 * setUnityPlayerClass() at construction and does not overwrite the class it finds.
	 */
	private Class unityPlayerClass = null;
}
