package com.lanviza.crash;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.DeleteFilesCallback;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.session.Recorder;
import com.lanviza.session.SessionStore;
import com.lanviza.util.ExceptionFormatter;
import com.lanviza.util.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves and sends one crash on its own thread, which CrashHandler joins. Every Throwable is
 * caught, so the crash path does not throw from here.
 */
public class CrashSaverThread extends Thread {

	private final Thread thread;
	private final Throwable throwable;
	private final String directory;
	private final Recorder tokenProvider;
	private final SessionStore session;
	private final ApiClient uploader;
	/**
	 * Used when nothing was saved; responses are then ignored. A saved crash is sent with a
	 * DeleteFilesCallback, so the next scan of the folder does not send a delivered crash again.
	 */
	private ResponseCallback callback = new ResponseCallback() {
		@Override
		public void onResponse(String response) {
			// empty
		}
	};

	public CrashSaverThread(Thread thread, Throwable throwable, String directory, SessionStore session, Recorder tokenProvider) {
		this(thread, throwable, directory, session, tokenProvider, null);
	}

	public CrashSaverThread(Thread thread, Throwable throwable, String directory, SessionStore session, Recorder tokenProvider, ApiClient uploader) {
		this.thread = thread;
		this.throwable = throwable;
		this.directory = directory;
		this.session = session;
		this.tokenProvider = tokenProvider;
		this.uploader = uploader;
	}

	/**
	 * The bundle stores tokenProvider's session id under "sessionToken", the key the stored-crash
	 * readers look up. The file goes into directory, the folder they scan; nothing is written when
	 * directory is null, and then the path returned is null.
	 */
	private String saveToFile(JSONObject object) throws JSONException {
		if (directory == null) {
			return null;
		}
		File file = new File(directory + "/lanviza-stacktrace." + tokenProvider.getSessionId() + "." + System.currentTimeMillis());
		JSONObject bundle = new JSONObject();
		bundle.put("sessionToken", tokenProvider.getSessionId());
		bundle.put("data", object);
		FileUtils.tryWriteBytes(file, bundle.toString().getBytes());
		Log.i(LogTags.TAG, "Saved stack trace to " + file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	@Override
	public void run() {
		try {
			String trace = ExceptionFormatter.format(throwable);
			String message = ExceptionFormatter.format(trace);

			JSONObject object = new JSONObject();
			object.put("timestamp", System.currentTimeMillis() / 1000);
			object.put("message", message);
			object.put("stackTrace", trace);

			String savedPath = saveToFile(object);
			Log.i(LogTags.TAG, "Sending crash " + object.toString());

			final RequestParams params = new RequestParams();
			// The id sent is the recorder's session id.
			params.put("sessionToken", tokenProvider.getSessionId());
			params.put("data", object.toString());
			ResponseCallback sent = savedPath == null ? callback : new DeleteFilesCallback(savedPath);
			// Without an uploader, a client for the session's server endpoint is built.
			if (uploader != null) {
				uploader.sendSessionInfo(params, sent);
			} else {
				new ApiClient(this.session.getServerEndpoint()).sendSessionInfo(params, sent);
			}
		} catch (Throwable t) {
			Log.e(LogTags.TAG, "Ouch! JSON Exception", t);
		}
	}

}
