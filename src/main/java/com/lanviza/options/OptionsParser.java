/*
 * Turns a list of option strings into an Options object and returns it as a Config. Plain words
 * switch one or two flags on. Keys followed by "=" pass the rest of the string to a helper that
 * converts it to milliseconds, a JPEG quality or a scale. Unknown strings are ignored, and when a
 * valued key repeats, the last one wins.
 */
package com.lanviza.options;

import android.content.Context;
import android.util.Log;

import com.lanviza.LogTags;

public class OptionsParser {

	private static final long MILLIS_PER_SECOND = 1000;

	/**
	 * 15 * 60 * 1000 = 900000 ms, the fallback for an unreadable session-length value.
	 */
	private static final long DEFAULT_SESSION_LENGTH_MS = 15 * 60 * MILLIS_PER_SECOND;

	private static final int JPEG_QUALITY_HIGH = 72;
	private static final int JPEG_QUALITY_MEDIUM = 48;
	private static final int JPEG_QUALITY_LOW = 32;
        
        /**
         * Lower bound for the video scale, and also the lower bound in seconds that
         * parseScreenshotInterval applies.
         */
        private static final float MIN_VIDEO_SCALE = 0.5f;
        private static final float MAX_VIDEO_SCALE = 5.0f;
	
	/**
	 * May be null; parseVideoScale then returns 1.0 whatever the value.
	 */
	private Context context; 
	
	public OptionsParser() {
            this(null);
	}
	
	public OptionsParser(Context context) {
		this.context = context;
	}

	/**
	 * Examples: "10m" gives 10 * 60 * 1000 = 600000, "45s" gives 45000, "unlimited" gives -1, and
	 * any other text gives 900000. A suffix with a non-number before it, such as "xm", makes
	 * Long.valueOf throw NumberFormatException, which is caught neither here nor in parseOptions.
	 */
	private long parseSessionLength(String value) {
		if (value.endsWith("m")) {
			String number = value.substring(0, value.length() - 1);
			Log.v(LogTags.TAG, "Maximum session length is " + number + " minutes");
			return Long.valueOf(number) * 60 * MILLIS_PER_SECOND;
		}

		if (value.endsWith("s")) {
			String number = value.substring(0, value.length() - 1);
			Log.v(LogTags.TAG, "Maximum session length is " + number + " sec");
			return Long.valueOf(number) * MILLIS_PER_SECOND;
		}

		if (value.equals("unlimited")) {
			return -1;
		}

		Log.v(LogTags.TAG, "Unparsable session-length value '" + value + "'");

		return DEFAULT_SESSION_LENGTH_MS;
	}

	/**
	 * Unrecognised names fall back to the high setting, 72.
	 */
	private int parseJpegQuality(String value) {
		if (value.equals("high")) {
			return JPEG_QUALITY_HIGH;
		} else if (value.equals("medium")) {
			return JPEG_QUALITY_MEDIUM;
		} else if (value.equals("low")) {
			return JPEG_QUALITY_LOW;
		}

		return JPEG_QUALITY_HIGH;
	}
	
	private float parseVideoScale(String value) {
		if (context == null) {
			return 1.0f;
		}
		
		// "high" keeps full scale; "medium", "low" and any other text halve it to 0.5.
		if (value.equals("high")) {
			return 1.0f;
		}

		return MIN_VIDEO_SCALE;
	}

	/**
	 * Reads seconds as a float, clamps them to 0.5..5 and returns milliseconds: "2.5" gives 2500,
	 * "0.1" gives 500, "10" gives 5000, and "abc" gives 1000.
	 */
	private long parseScreenshotInterval(String value) {
		float number;
		try {
			number = Float.valueOf(value);
			number = Math.min(5, Math.max(MIN_VIDEO_SCALE, number));
		} catch (NumberFormatException nfe) {
			return 1000;
		}
		return (long) (number * 1000);
	}

	public Config parseOptions(String[] options) {

		Options result = new Options();

		for (String option : options) {
			if (option.equals("logcat")) {
				result.setLogcatEnabled(true);
			} else if (option.equals("cpu")) {
				result.setCpuEnabled(true);
			} else if (option.equals("gps")) {
				result.setGpsEnabled(true);
			} else if (option.equals("wifi")) {
				result.setWifiEnabled(true);
			} else if (option.equals("battery")) {
				result.setBatteryEnabled(true);
			} else if (option.equals("network")) {
				result.setNetworkEnabled(true);
			} else if (option.equals("memory")) {
				result.setMemoryEnabled(true);
			} else if (option.equals("mic")) {
				result.setMicrophoneEnabled(true);
			} else if (option.equals("record-audio")) {
				result.setRecordAudioEnabled(true);
			} else if (option.equals("phone-signal")) {
				result.setPhoneSignalEnabled(true);
			} else if (option.equals("hide-user-input")) {
			        result.setHideUserInputEnabled(true);
			} else if (option.equals("video")) {
				result.setVideoEnabled(true);
			} else if (option.equals("video=wifi")) {
				result.setVideoEnabled(true);
				result.setVideoOnlyWifiEnabled(true);
			} else if (option.equals("video-only-wifi")) {
				result.setVideoOnlyWifiEnabled(true);
			} else if (option.equals("data-only-wifi")) {
				// "data-only-wifi" turns on the video Wi-Fi limit as well as the data one.
				result.setVideoOnlyWifiEnabled(true);
				result.setDataOnlyWifiEnabled(true);
			} else if (option.equals("shake")) {
				result.setShakeForFeedback(true);
			} else if (option.equals("video-front-camera")) {
				result.setVideoFrontCameraEnabled(true);
			} else if (option.equals("record-on-background")) {
				result.setRecordOnBackgroundEnabled(true);
			} else if (option.equals("anonymous")) {
				result.setAnonymousEnabled(true);
			} else if (option.equals("verify-email")) {
				result.setTesterEmailVerifyNeeded(true);
			} else if (option.equals("anr")) {
				result.setAnrEnabled(true);
			} else if (option.equals("user-interactions")) {
				result.setUserInteractionEnabled(true);
			} else if (option.startsWith("video-quality=")) {
				// Skips the key and its "=": "video-quality=low" leaves "low", which gives JPEG
				// quality 32 and, with a context, scale 0.5.
				String value = option.substring("video-quality".length() + 1);
				result.setJpegQuality(parseJpegQuality(value));
				result.setVideoQualityScale(parseVideoScale(value));
			} else if (option.startsWith("screenshot-interval=")) {
				String value = option.substring("screenshot-interval".length() + 1);
				result.setScreenshotInterval(parseScreenshotInterval(value));
			} else if (option.startsWith("session-length=")) {
				String value = option.substring("session-length".length() + 1);
				result.setSessionLengthCap(parseSessionLength(value));
			} else if (option.equals("x-invalidate-view-on-screenshot")) {
				result.setInvalidateViewOnScreenshot(true);
			} else if (option.equals("x-invalidate-nativescript")) {
				result.setInvalidateNativeScript(true);
			} else if (option.startsWith("max-shakes-allowed=")) {
				String value = option.substring("max-shakes-allowed".length() + 1);
				// A non-numeric count throws NumberFormatException out of parseOptions.
				int number = Integer.valueOf(value);
				result.setMaxShakes(number);
			}
		}

		return result;

	}

}
