/*
 * Holds a recording session's id, URL, API client and timer, and renders the current screen as a
 * bitmap. start must run before getClient or getTimer return anything but null.
 */
package com.lanviza.session;

import android.graphics.Bitmap;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.screenshot.ScreenCapture;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.EndpointFactory;
import com.lanviza.util.BitmapUtils;

import java.util.Timer;

public class Recorder {

	private ApiClient client;
	private String sessionUrl;
	private ScreenCapture capture;
	private Timer recordTimer;
	private Bitmap screenshot;
	private String sessionId = null;

	private boolean recording = false;
	private boolean enabled = true;

	/**
	 * Fixed when the class loads, so every Recorder in the process shares the same value.
	 */
	public static final String anonymousId = "anonymous-" + System.currentTimeMillis();

	public Recorder withScreenshot(Bitmap screenshot) {
		this.screenshot = screenshot;
		return this;
	}

	public String getSessionId() {
		return sessionId;
  	}

	public void setCapture(ScreenCapture capture) {
		this.capture = capture;
	}

	public void setSessionUrl(String sessionUrl) {
		this.sessionUrl = sessionUrl;
	}
	
	public void start(String sessionId, EndpointFactory endpointFactory, 
		String serverEndpoint) {
		this.sessionId = sessionId;
		if (!serverEndpoint.startsWith("http://") && !serverEndpoint.startsWith("https://")) {
          	serverEndpoint = "http://" + serverEndpoint + "/services/";
        }
      	Log.d(LogTags.TAG, "Using " + serverEndpoint + " as our endpoint for events");

      	client = endpointFactory.createApiClient(serverEndpoint);
		
		recordTimer = new Timer("lanviza-recorder");
	}
	

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ApiClient getClient() {
		return client;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getSessionUrl() {
		return sessionUrl;
	}

	public Timer getTimer() {
		return recordTimer;
	}

	/**
	 * Prefers the live capture buffer, flipped vertically before use; without one it copies the
	 * stored screenshot, and returns null if neither is set.
	 */
	public Bitmap captureBitmap() {
		if (capture == null) {
			if (screenshot == null) {
				return null;
			}
			
			return Bitmap.createBitmap(screenshot);
		}

		capture.pixels = BitmapUtils.flipVertically(capture.getBuffer(), capture.getWidth(), capture.getHeight());
		return Bitmap.createBitmap(capture.pixels, capture.getWidth(), capture.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
