/*
 * Buffers events in memory and moves them to a collector, either over the network or through files
 * on disk. Callers enqueue from any thread into a vector guarded by lock. A single EventUploader
 * thread loops, and each pass either writes a batch of up to 64 events to disk or, when online,
 * sends the oldest stored file ahead of any memory batch. Failed sends go back to disk or to the
 * head of the file queue and double the pause between passes, up to 15 s, while a success resets
 * it to 1 s. Files saved before a session exists carry the anonymous id and are renamed once
 * setSession supplies a session id. storagePath must be set before start() for files from earlier
 * runs to be loaded.
 */
package com.lanviza.events;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.event.Event;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.NetworkState;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.options.Config;
import com.lanviza.session.Recorder;
import com.lanviza.util.FileUtils;
import com.lanviza.util.PrefixFileFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue {

	/**
	 * Number of events taken from memory per upload or disk write; a batch is formed only when
	 * this many are waiting or a flush was requested.
	 */
	private static final int BATCH_SIZE = 64;

	/**
	 * Max number of pending events per session (not enforced by this class).
	 */
	private static final int MAX_PENDING_EVENTS = 10000;

	/**
	 * Max number of events kept in memory. Events enqueued over that limit are
	 * dropped.
	 */
	private static final int MAX_MEMORY_EVENTS = 4096;

	/**
	 * Top-level keys of each batch document, {"events": [...], "collector": baseUrl}; the
	 * collector key is present only when the connection has a base URL.
	 */
	private static final String EVENTS_KEY = "events";
	private static final String COLLECTOR_KEY = "collector";

	/**
	 * Pause in milliseconds after each uploader pass; each failed send doubles it (1000, 2000,
	 * 4000, 8000, then 15000) and any success puts it back to 1000.
	 */
	private static final int INITIAL_RETRY_DELAY = 1000;
	private static final int MAX_RETRY_DELAY = 15000;

	private EventUploader uploader;

	/**
	 * Shared between enqueuing threads and the uploader, in FIFO order: events are added at the
	 * tail and drained from index 0.
	 */
	protected Vector memoryEvents = new Vector();

	private final Object lock = new Object();

	private Config config;

	private String storagePath;

	/**
	 * Starts at zero for each instance and is incremented per saved file to give each file a
	 * distinct suffix.
	 */
	private int fileCounter = 0;

	private ApiClient connection;

	/**
	 * Paths of files awaiting upload, oldest first; index 0 is sent next, and a failed file is
	 * pushed back to index 0.
	 */
	private List persistedFiles = new Vector();

	/**
	 * Set while a send's callback has not completed; the uploader loop starts no new work while it
	 * is true.
	 */
	private boolean uploading = false;

	private Recorder session;

	private boolean closing = false;

	private int retryDelay = INITIAL_RETRY_DELAY;

	/**
	 * Only marks that the previous send came from disk, so a log line can note the switch back to
	 * memory batches.
	 */
	private boolean sendingPersisted = false;

	/**
	 * Once enableOfflineMode sets it, every uploader pass writes to disk instead of sending;
	 * nothing in this class clears it.
	 */
	private boolean offlineMode = false;

	private int flushCounter = 0;

	/**
	 * Writes one batch document as UTF-8 to a new file and appends its path to the tail of
	 * persistedFiles, so it is sent after all earlier files. A write failure is only logged, and
	 * with no storage path nothing is written.
	 */
	private void saveToDisk(String token, String data) {
		if (storagePath == null) {
			Log.v(LogTags.TAG, "Cannot save events to disk, path is not defined");
			return;
		}
		fileCounter++;
		// Name format is <storagePath>/lanviza-events.<token>.<counter>, counter zero-padded to
		// six digits, e.g. lanviza-events.abc.000003. parseToken and renameAnonymousFiles depend
		// on this layout.
		String name = storagePath + "/" + "lanviza-events." + token + "." + String.format("%06d", fileCounter);
		Log.v(LogTags.TAG, "Writing " + data.length() + " bytes to disk at " + name);
		try {
			FileUtils.writeBytes(name, data.getBytes("UTF-8"));
			Log.v(LogTags.TAG, "Saved to disk " + data.getBytes().length + " bytes");

			synchronized (lock) {
				persistedFiles.add(name);
			}

		} catch (Exception e) {
			Log.e(LogTags.TAG, "Could not save persistent data for token " + token, e);
		}
	}

	/**
	 * Sorts in place by last-modified time, oldest first, so files from earlier runs are sent in
	 * the order they were written; if sorting throws, the array comes back in its current order
	 * and each path is logged with its timestamp.
	 */
	private File[] sortByAge(File[] files) {
		try {
			Arrays.sort(files, fileAgeComparator);
		} catch (Exception e) {
			Log.e(LogTags.TAG, "Exception while sorting these files:");
			for (File f : files) {
				Log.e(LogTags.TAG, "     " + f.getAbsolutePath() + " @ " + f.lastModified());
			}
		}
		return files;
	}

	/**
	 * Keeps the JSON text of a batch sent straight from memory, so a failed send can be written to
	 * disk under the session id, or under the anonymous id when no session is set.
	 */
	private class BatchSendCallback extends ResponseCallback {

		private String batchJson;

		public BatchSendCallback(String batchJson) {
			this.batchJson = batchJson;
		}

		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			retryDelay = INITIAL_RETRY_DELAY;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Log.v(LogTags.TAG, "Failed to send some events over the wire, saving to disk");
			String token = (session == null) ? Recorder.anonymousId : session.getSessionId();
			saveToDisk(token, batchJson);
			// Doubling with a cap: from 8000 the next delay is min(16000, 15000) = 15000.
			retryDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			// Clearing uploading here lets the uploader loop start its next pass.
			uploading = false;
		}
	}

	/**
	 * Converts each Event through its own toJson, keeping list order; an empty list gives an empty
	 * array.
	 */
	private static JSONArray toJsonArray(final List events) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < events.size(); i++) {
			Event e = (Event) events.get(i);
			JSONObject object = e.toJson();
			result.put(object);
		}
		return result;
	}

	/**
	 * The field named batchJson holds the file path. A failed send re-queues that path at index 0,
	 * so the same file is retried first while it stays on disk.
	 */
	private class PersistedFileSendCallback extends ResponseCallback {

		private String batchJson;

		private PersistedFileSendCallback(final String fileName) {
			this.batchJson = fileName;
		}

		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			Log.v(LogTags.TAG, "Successfully sent " + batchJson + " over the wire");
			File f = new File(batchJson);
			// The file is deleted only after a successful send, so until then it remains for
			// loadPersistedFiles to find on the next start.
			f.delete();
			retryDelay = INITIAL_RETRY_DELAY;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Log.v(LogTags.TAG, "Failed to send " + batchJson + " over the wire, adding back to queue");
			super.onFailure(error, content);

			synchronized (lock) {
				persistedFiles.add(0, batchJson);
			}

			retryDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			uploading = false;
		}
	}

	/**
	 * Returns the text between "/lanviza-events." and the next dot, e.g. "abc" from
	 * ".../lanviza-events.abc.000003". A token containing a dot would be cut short. Returns null
	 * when the pattern is absent.
	 */
	private static String parseToken(final String filePath) {
		String prefix = "/lanviza-events.";
		// lastIndexOf picks the last occurrence, so only the file-name part of the path is
		// matched.
		int start = filePath.lastIndexOf(prefix);
		if (start >= 0) {
			start = start + prefix.length();
			int end = filePath.indexOf('.', start);
			if (end > 0) {
				return filePath.substring(start, end);
			}
		}
		Log.e(LogTags.TAG, "Could not parse token from " + filePath);
		return null;
	}

	/**
	 * Returns the collector URL stored in the file, or null when the text is not a JSON object or
	 * lacks the key; a null makes sendPersistedFile send by token alone.
	 */
	private static String readCollector(final String fileContents) {
		try {
			JSONObject root = new JSONObject(fileContents);
			return root.getString(COLLECTOR_KEY);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Uses uploader directly, so start() must have run first.
	 */
	private void updateUploaderToken() {
		if (session != null) {
			uploader.renameAnonymousFiles(session.getSessionId());
		}
	}

	/**
	 * Runs the upload loop on its own thread; the stop and flush flags, set from other threads,
	 * are read on every pass.
	 */
	private class EventUploader extends Thread {

		private boolean stopRequested = false;

		/**
		 * Lets batches smaller than BATCH_SIZE out; it is cleared once memory has been drained
		 * empty.
		 */
		private boolean flushRequested = false;

		public EventUploader() {
			super("lanviza-event-manager");
		}

		/**
		 * An interruption is ignored, so the pause just ends early and the loop goes on.
		 */
		private void pause(final long delayMillis) {
			try {
				sleep(delayMillis);
			} catch (InterruptedException e) {
			}
		}

		/**
		 * Builds the batch document and sends it, or saves it to disk under the anonymous id when
		 * there is no session, or under the session id when there is no connection. Any exception
		 * clears uploading so the loop is not held by a callback that was never registered.
		 */
		private void sendBatch(final List batch) {
			try {
				if (batch.size() == 0) {
					return;
				}

				JSONArray result = toJsonArray(batch);
				JSONObject root = new JSONObject();
				root.put(EVENTS_KEY, result);

				if (connection != null && connection.baseUrl != null) {
					root.put(COLLECTOR_KEY, connection.baseUrl);
				}

				String jsonFile = root.toString();
				if (session == null) {
					Log.v(LogTags.TAG, "Session has not been started, saving this batch to disk under token " + Recorder.anonymousId);
					saveToDisk(Recorder.anonymousId, jsonFile);
				} else if (connection == null) {
					saveToDisk(session.getSessionId(), jsonFile);
				} else {
					// Set before the call so that no new pass starts before the callback runs.
					uploading = true;
					BatchSendCallback callback = new BatchSendCallback(jsonFile);
					connection.sendWithToken("20180222-c64a9ef", session.getSessionId(), jsonFile, callback);
				}

			} catch (Exception e) {
				Log.e(LogTags.TAG, "Failed to send events over the wire", e);
				uploading = false;
			}
		}

		/**
		 * Sends a stored file under the token parsed from its name, to the collector recorded
		 * inside it when one is present. On a read error uploading is cleared and the exception
		 * logged, and the path is not put back into persistedFiles.
		 */
		private void sendPersistedFile(final String fileName) {
			try {
				String contents = FileUtils.readText(fileName);
				String token = parseToken(fileName);
				String collector = readCollector(contents);

				uploading = true;
				if (collector != null) {
					connection.sendWithBuild("20180222-c64a9ef", token, collector, contents, new PersistedFileSendCallback(fileName));
				} else {
					connection.sendWithToken("20180222-c64a9ef", token, contents, new PersistedFileSendCallback(fileName));
				}
			} catch (Exception e) {
				uploading = false;
				Log.e(LogTags.TAG, "Exception while reading persistent file " + fileName, e);
			}
		}

		/**
		 * Writes at most one batch per call, and only when a full batch is waiting or a flush was
		 * requested; for example, with 10 events and no flush request it writes nothing.
		 */
		private void flushMemoryToDisk() {
			try {
				List batch = null;
				synchronized (lock) {
					if (flushRequested || memoryEvents.size() >= BATCH_SIZE) {
						batch = drainEvents(BATCH_SIZE);
						if (memoryEvents.isEmpty()) {
							flushRequested = false;
						}
					}
				}

				if (batch != null) {
					JSONArray result = toJsonArray(batch);
					JSONObject root = new JSONObject();
					root.put(EVENTS_KEY, result);

					if (connection != null && connection.baseUrl != null) {
						root.put(COLLECTOR_KEY, connection.baseUrl);
					}

					String jsonFile = root.toString();
					String token = (session == null) ? Recorder.anonymousId : session.getSessionId();
					saveToDisk(token, jsonFile);
				}
			} catch (Exception e) {
				Log.e(LogTags.TAG, "Failed to save events to disk", e);
			}
		}

		/**
		 * Callers must set flushRequested first, as finish does; without it a remainder below
		 * BATCH_SIZE is never drained and this loop does not return.
		 */
		private void flushAllToDisk() {
			while (!memoryEvents.isEmpty()) {
				flushMemoryToDisk();
			}
		}

		/**
		 * One pass in priority order. If files are queued and a full batch waits in memory, that
		 * batch goes to disk first so memory does not build up behind the files. Next the oldest
		 * file is sent. A memory batch is sent only when no file was taken, and sendBatch stores
		 * it when there is no connection.
		 */
		private void uploadNext() {

			synchronized (lock) {
				if (persistedFiles.size() > 0 && memoryEvents.size() >= BATCH_SIZE) {
					Log.v(LogTags.TAG, "There are some events in memory, but there are still unflushed persistent files");
					try {
						List batch = drainEvents(BATCH_SIZE);
						JSONArray result = toJsonArray(batch);
						JSONObject root = new JSONObject();
						if (connection != null && connection.baseUrl != null) {
							root.put(COLLECTOR_KEY, connection.baseUrl);
						}
						root.put(EVENTS_KEY, result);
						String jsonFile = root.toString();
						String token = (session == null) ? Recorder.anonymousId : session.getSessionId();
						saveToDisk(token, jsonFile);
					} catch (JSONException e) {
						Log.v(LogTags.TAG, "JSON Exception while storing events on disk", e);
					}
				}
			}

			if (connection != null) {
				String path = null;
				synchronized (lock) {
					if (persistedFiles.size() > 0) {
						Log.d(LogTags.TAG, "There are " + persistedFiles.size() + " files on disk, waiting to be sent");
						path = (String) persistedFiles.get(0);
						// An anonymous file at the head of the queue stops every upload until a
						// session is set; memory batches go to disk meanwhile. Once a session is
						// set, the file is renamed with its id and sent.
						if (path.contains("anonymous")) {
							if (session == null) {
								Log.d(LogTags.TAG, "Can't send anonymous file to the server, waiting to be renamed");
								flushMemoryToDisk();
								return;
							}
							renameAnonymousFiles(session.getSessionId());
							path = (String) persistedFiles.get(0);
						}
						// Removed before sending; PersistedFileSendCallback re-inserts the path at
						// index 0 on failure.
						persistedFiles.remove(0);
					}
				}

				if (path != null) {
					sendingPersisted = true;
					sendPersistedFile(path);
					return;
				}
			}

			List batch = null;
			synchronized (lock) {
				// Same threshold as flushMemoryToDisk: a full batch or a pending flush.
				if (flushRequested || memoryEvents.size() >= BATCH_SIZE) {
					batch = drainEvents(BATCH_SIZE);
					if (memoryEvents.isEmpty()) {
						flushRequested = false;
					}
				}
			}

			if (batch != null) {
				if (sendingPersisted) {
					sendingPersisted = false;
					Log.d(LogTags.TAG, "All persistent events from disk have been sent to server");
				}
				sendBatch(batch);
			}
		}

		/**
		 * The flag is set outside the lock; the lock is taken only to read the size for the log
		 * message.
		 */
		public void requestFlush() {
			flushRequested = true;
			synchronized (lock) {
				Log.d(LogTags.TAG, "Forcing a flush of all " + memoryEvents.size() + " events that are in memory");
			}
		}

		/**
		 * For each queued path containing "anonymous", keeps the directory and the counter after
		 * the last dot and swaps in the token, so a path ending .000003 becomes
		 * <dir>/lanviza-events.<newToken>.000003. The list entry is replaced at the same index,
		 * which keeps queue order.
		 */
		public void renameAnonymousFiles(final String newToken) {
			Log.v(LogTags.TAG, "Update saved file names with new token (" + newToken + ")");
			synchronized (lock) {
				for (int i = 0; i < persistedFiles.size(); i++) {
					String path = (String) persistedFiles.get(i);
					if (path.contains("anonymous")) {
						File f = new File(path);
						String[] parts = path.split("\\.");

						StringBuilder sb = new StringBuilder();
						sb.append(f.getParent());
						sb.append("/");
						sb.append("lanviza-events");
						sb.append(".");
						sb.append(newToken);
						sb.append(".");
						sb.append(parts[parts.length - 1]);

						String newName = sb.toString();
						Log.v(LogTags.TAG, "Found matching event file, renaming to " + newName);
						f.renameTo(new File(newName));
						persistedFiles.remove(i);
						persistedFiles.add(i, newName);
					}
				}
			}
		}

		public void requestStop() {
			stopRequested = true;
		}

		/**
		 * Loads files left by earlier runs, then loops. While no send is in flight, a pass writes
		 * to disk when offline mode is on or when Wi-Fi-only is configured and Wi-Fi is down, and
		 * uploads otherwise; every pass then sleeps for retryDelay.
		 */
		@Override
		public void run() {
			Log.d(LogTags.TAG, "Starting event uploader background thread");

			loadPersistedFiles();

			boolean stop = false;
			while (!stop) {
				if (!uploading) {
					Config config = EventQueue.this.config;
					if (offlineMode || (config != null && config.getDataOnlyWifiEnabled() && !NetworkState.isWifiConnected())) {
						flushMemoryToDisk();
					} else {
						uploadNext();
					}
				}
				pause(retryDelay);
				// Stopping also waits for no flush to be pending and memory to be empty, so
				// remaining events are sent or stored before the thread ends.
				if (stopRequested && !flushRequested && memoryEvents.isEmpty()) {
					stop = true;
				}
			}
		}
	}

	/**
	 * Queues each file in storagePath whose name starts with the prefix, oldest first, after any
	 * paths already queued.
	 */
	private void loadPersistedFiles() {
		if (storagePath == null) {
			return;
		}
		File dir = new File(storagePath);
		File[] loaded = dir.listFiles(new PrefixFileFilter("lanviza-events"));
		if (loaded != null) {
			loaded = sortByAge(loaded);
			synchronized (lock) {
				for (File f : loaded) {
					persistedFiles.add(f.getAbsolutePath());
				}
			}
		}
	}

	public void flush() {
		if (uploader != null) {
			uploader.requestFlush();
		}
	}

	/**
	 * Builds an Event from a one-entry map holding the type under key "type" and enqueues it.
	 */
	public void trackEventType(int type) {
		HashMap<String, Object> eventProps = new HashMap<String, Object>(1);
		eventProps.put("type", type);
		enqueue(new Event(16, eventProps));
	}

	/**
	 * A key equal to "type" overwrites the type value in the map.
	 */
	public void trackEvent(int type, String key, Object value) {
		HashMap<String, Object> eventProps = new HashMap<String, Object>(2);
		eventProps.put("type", type);
		eventProps.put(key, value);
		enqueue(new Event(16, eventProps));
	}

	public void setConfig(final Config config) {
		this.config = config;
	}

	/**
	 * Also renames queued anonymous files to the new session id, which needs start() to have been
	 * called.
	 */
	public void setSession(final Recorder session) {
		this.session = session;
		updateUploaderToken();
	}

	/**
	 * Events are dropped without notice once closing is set or once 4096 are held in memory.
	 */
	public void enqueue(final Event event) {
		if (!isClosing()) {
			synchronized (lock) {
				if (memoryEvents.size() < MAX_MEMORY_EVENTS) {
					memoryEvents.add(event);
				}
			}
		}
	}

	public void setConnection(final ApiClient connection) {
		this.connection = connection;
	}

	public void setStoragePath(final String path) {
		this.storagePath = path;
	}

	public void setClosing(final boolean closing) {
		this.closing = closing;
	}

	private Comparator fileAgeComparator = new Comparator() {
		public int compareByAge(File f1, File f2) {
			return Long.compare(f1.lastModified(), f2.lastModified());
		}

		@Override
		public int compare(Object f1, Object f2) {
			return compareByAge((File) f1, (File) f2);
		}
	};

	/**
	 * Each call creates and starts a new uploader thread.
	 */
	public void start() {
		uploader = new EventUploader();
		uploader.start();
	}

	/**
	 * Blocks further enqueues, requests a flush of everything in memory and lets the thread stop
	 * once memory is empty; it returns without waiting for that.
	 */
	public void shutdown() {
		setClosing(true);
		flush();
		if (uploader != null) {
			uploader.requestStop();
		}
	}

	/**
	 * Writes every in-memory event to disk on the calling thread rather than on the uploader's
	 * thread.
	 */
	public void finish() {
		setClosing(true);
		if (uploader != null) {
			uploader.requestFlush();
			uploader.flushAllToDisk();
		}
	}

	/**
	 * Removes up to limit events from the head in order and returns an empty list when memory is
	 * empty; the lock is reentrant, so callers already holding it may call this.
	 */
	private List drainEvents(final int limit) {
		Vector events = new Vector(limit);
		synchronized (lock) {
			int n = limit;
			while (n > 0 && memoryEvents.size() > 0) {
				Event e = (Event) memoryEvents.remove(0);
				events.add(e);
				n--;
			}
		}
		return events;
	}

	public void enableOfflineMode() {
		Log.v(LogTags.TAG, "Enabling offline-mode for this session");
		offlineMode = true;
		flush();
	}

	public boolean isClosing() {
		return closing;
	}

	/**
	 * Returns a read-only view of the live vector, so its contents change as events are added and
	 * drained.
	 */
	public List getPendingEvents() {
		return Collections.unmodifiableList(memoryEvents);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("EventQueue " + super.toString() + " (size of pending events=" + memoryEvents.size() + ")\n");
		// The events are listed inside the lock so the iteration does not overlap the uploader
		// draining the vector.
		synchronized (lock) {
			for (Iterator it = memoryEvents.iterator(); it.hasNext();) {
				Event e = (Event) it.next();
				result.append(e.toString());
				result.append("\n");
			}
			result.append(" (size = " + memoryEvents.size() + ")");
			return result.toString();
		}
	}
}
