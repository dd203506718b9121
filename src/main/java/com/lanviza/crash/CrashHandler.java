/*
 * Reports an uncaught exception and then hands it to the handler that was the default before
 * installHandler ran. installHandler makes this object's handler the default uncaught exception
 * handler for all threads and keeps the old one in previousHandler, moving an earlier
 * previousHandler into fallbackHandler. On the first crash with an active session,
 * CrashSaverThread saves the crash to disk and sends it, and the event queue is flushed after it
 * ends. With no active session, CrashReportSender posts the crash directly. Either thread is
 * joined before the exception is passed on, and sendPreviousStackTraces later uploads crash files
 * left on disk, deleting each once the server answers.
 */
package com.lanviza.crash;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.events.EventQueue;
import com.lanviza.lifecycle.Session;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.util.FileUtils;
import com.lanviza.util.PrefixFileFilter;

import java.io.File;

import org.json.JSONObject;

/**
 * Handles uncaught exceptions: reports the crash, then passes it on to the
 * previously installed handler.
 */
public  class CrashHandler {

	/**
	 * Static, so it is shared by every CrashHandler instance. Once any handler starts reporting,
	 * later uncaught exceptions skip reporting and go straight to fallbackHandler, or to
	 * previousHandler when no fallbackHandler is set.
	 */
	private  static boolean crashing = false;

	/**
	 * Set by installHandler to whatever was the default before; handleUncaughtException calls it
	 * after reporting.
	 */
	private Thread.UncaughtExceptionHandler previousHandler = null;
	/**
	 * Holds the previousHandler from an earlier installHandler call and takes exceptions that
	 * arrive while a crash is already being handled.
	 */
	private Thread.UncaughtExceptionHandler fallbackHandler = null;

	private final EventQueue eventQueue;
	private final Session session;
	/**
	 * Null when the two-argument constructor is used; the senders then build a client from the
	 * session store's endpoint instead.
	 */
	private final ApiClient uploader;

	/**
	 * Kept in a field so installHandler can compare the current default against this exact object.
	 */
	private final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			handleUncaughtException(thread, throwable);
		}
	};

	public CrashHandler(final EventQueue eventQueue, Session session) {
		this(eventQueue, session, null);
	}

	public CrashHandler(final EventQueue eventQueue, Session session, ApiClient uploader) {
		this.eventQueue = eventQueue;
		this.session = session;
		this.uploader = uploader;
	}

	private static void logError(String message, Throwable t) {
		Log.e(LogTags.TAG, message, t);
	}


	private void handleUncaughtException(Thread thread, Throwable throwable) {
		if (crashing == false) {
			// Set before any reporting starts, so an exception reaching the default handler during
			// the report takes the else branch instead of reporting again.
			crashing = true;

			// An active session saves the crash to disk and sends it under the recorder's session
			// id; otherwise a form post with project, build and tester ids goes out at once.
			if (session.isSessionActive()) {
				sendCrashAndWait(thread, throwable);
			} else {
				logDebug("Uncaught exception before session started");
				sendCrashReport(thread, throwable);
			}

			// Runs only after the reporting thread has been joined, so the report work has
			// finished before the earlier handler sees the exception.
			previousHandler.uncaughtException(thread, throwable);
		} else {
			Thread.UncaughtExceptionHandler next = fallbackHandler != null ? fallbackHandler : previousHandler;
			next.uncaughtException(thread, throwable);
		}
	}

	public  static boolean isCrashing() {
		return crashing;
	}

	private void sendCrashAndWait(Thread thread, Throwable throwable) {
		try {
			Thread t = new CrashSaverThread(
					thread,
					throwable,
					session.getFilesDirPath(),
					session.getSessionStore(),
					session.getRecorder(),
					uploader);
			t.start();
			// If this wait is interrupted, the flush below is skipped and only a verbose log line
			// remains.
			t.join();
			eventQueue.flush();
		} catch (InterruptedException interruptException) {
			Log.v(LogTags.TAG, "InterruptException during a crash", interruptException);
		}
	}

	private void sendStoredCrash(String fullyQualifiedFileName) {
		try {
			logDebug("Sending " + fullyQualifiedFileName);

			// The file stays on disk unless the server answers, so a parse failure or a missing
			// token leaves it for a later scan.
			final File file = new File(fullyQualifiedFileName);
			String data = FileUtils.readText(file);

			logDebug("Read this from file: '" + data + "'");
			JSONObject object = new JSONObject(data);

			if (!object.has("sessionToken")) {
				logDebug("NO SESSION TOKEN!");
				return;
			}

			logDebug("Sending crash report with sessionToken " + object.getString("sessionToken"));
			final RequestParams params = new RequestParams();
			params.put("sessionToken", object.getString("sessionToken"));
			params.put("data", object.getString("data"));
			ResponseCallback callback = new ResponseCallback() {
				@Override
				public void onResponse(String response) {
					try {
						logDebug("Late-crash report sent back successfully, deleting " + file.getAbsolutePath());
						// Any exception while deleting is swallowed; a file that is not deleted is
						// picked up again by the next scan.
						file.delete();
					} catch (Exception e) {
						// empty
					}
				}
			};
			if (uploader != null) {
				uploader.sendSessionInfo(params, callback);
			} else {
				// Without an injected uploader, a new client is built for the endpoint stored in
				// the session.
				new ApiClient(this.session.getSessionStore().getServerEndpoint()).sendSessionInfo(params, callback);
			}


		} catch (Exception e) {
			logError("Could not read stack trace data from " + fullyQualifiedFileName, e);
		}
	}

	/* Sends crash information out to the server */
	private void sendCrashReport(Thread thread, Throwable throwable) {
		try {
			Thread reportSender = new CrashReportSender(thread, throwable, session.getSessionStore(), session.getDeviceData(), uploader);
			reportSender.start();
			reportSender.join();
		} catch (Throwable t) {
			Log.v(LogTags.TAG, "Exception within a crash, how unfortunate", t);
		}
	}

	private static void logDebug(String message) {
		Log.v(LogTags.TAG, message);
	}

	/**
	 * Sends any stored exceptions. A stored file is deleted once the server has accepted it.
	 */
	public void sendPreviousStackTraces(String path) {
		try {
			Log.v(LogTags.TAG, "Absolute path: " + path);
			if (path == null) {
				return;
			}

			// Only names starting with "lanviza-stacktrace" are sent, each by its full path
			// under this folder.
			File folder = new File(path + "/");
			String[] files = folder.list(new PrefixFileFilter("lanviza-stacktrace"));

			// File.list returns null when the path is not a readable directory; that case and an
			// empty folder both end here.
			if (files == null || files.length <= 0) {
				logDebug("No previous stack traces found");
				return;
			}

			logDebug("Found " + files.length + " traces");

			for (String file : files) {
				sendStoredCrash(path + "/" + file);
			}
		} catch (Exception e) {
			logError("Can't send old exceptions", e);
		}
	}

	/**
	 * Installs the global uncaught exception handler.
	 */
	public void installHandler() {
		// Skips reinstalling when this handler is already the default, which would otherwise set
		// previousHandler to this very handler and pass a crash back into it.
		if (Thread.getDefaultUncaughtExceptionHandler() != handler) {
			// Example: installed over default X, then replaced by another handler Y, then called
			// again: fallbackHandler becomes X and previousHandler becomes Y.
			fallbackHandler = previousHandler;
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

}//CrashHandler
