/*
 * Uploads event files saved in the app's files directory, one at a time, on a low-priority handler
 * thread. Pending files sit in a vector ordered oldest first and guarded by lock. uploadNext takes
 * the head, and upload routes it by the token in its name. An anonymous file first starts a server
 * session, and the token it returns renames the matching files. A named file has its session
 * resumed once to learn its endpoint, which is cached in endpoints, before its text is sent. Each
 * success posts uploadNext again, so the chain runs until the queue empties or a request fails.
 */
package com.lanviza.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.lifecycle.Session;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.NetworkState;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.session.SessionStore;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.FileUtils;
import com.lanviza.util.PrefixFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundUploader {

    /* Directory holding the persisted event files */
    private File persistentPath;

    /* Pending files, sorted by last modification time (oldest first) */
    private Vector pendingFiles = new Vector();

    /**
     * Byte total found by loadPendingFiles, reduced only when anonymous files are deleted. Bytes
     * uploaded since loading are counted in sentBytes instead.
     */
    private long pendingBytes = 0;
    private long sentBytes = 0;

    /* A lock guarding access to pendingFiles */
    private final Object lock = new Object();

    /**
     * Created only when getFilesDir returns a directory. Every uploadNext run happens on its
     * thread, so scheduleUpload relies on the constructor having got that far.
     */
    private Handler handler;

    private JSONObject userInfo;
    private Session session;

    /**
     * Set by a failed session start or resume, or by an unreadable reply to either. It is never
     * cleared here and is read through hasFailed.
     */
    private boolean sessionFailed = false;

    public BackgroundUploader(Context context, Session session) {

        this.userInfo = session.getDeviceData();
        this.session = session;

        // Setup
        this.persistentPath = context.getFilesDir();
        Log.d(LogTags.TAG, "BackgroundUploader: persistentPath=" + this.persistentPath);

        // Without a files directory nothing is loaded and no thread or handler is made.
        if (persistentPath == null) {
            return;
        }

        // Files are listed before the thread starts, so the queue is filled before any upload can
        // run.
        loadPendingFiles();

        // Create background thread to read/upload disk files
        HandlerThread thread = new HandlerThread("lanviza-background-uploader",
                Thread.MIN_PRIORITY);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Takes the lastModified time of the last queued file with the same token, or of the given
     * file if there is none, and subtracts now, in milliseconds. A lastModified of zero or less
     * gives 0. With now 1000 and lastModified 5000 the result is 4000.
     */
    private long ageOf(long now, File file, String token) {

        // if another pending file has this token, take the date from it, otherwise from the event file
        File f = findFileByToken(token);
        if (f == null) {
            f = file;
        }

        long ageMillis = f.lastModified();
        long ageInSeconds = ageMillis <= 0 ? 0 : (ageMillis - now); // ms
        return ageInSeconds;
    }

    private File findFileByToken(String token) {
        // Scans from the tail, so among several files with one token the one nearest the end of
        // the queue is returned.
        for (int i = pendingFiles.size() - 1; i >= 0; i--) {
            String thisToken = parseToken((File) pendingFiles.get(i));
            if (thisToken.equals(token)) {
                return (File) pendingFiles.get(i);
            }
        }

        return null;
    }


    /**
     * Takes the text between the last "/lanviza-events." in the absolute path and the next dot.
     * For /files/lanviza-events.anonymous-1500.log the token is anonymous-1500. Returns null when
     * the marker or the following dot is missing, so a token never contains a dot.
     */
    private String parseToken(File f) {
        String name = f.getAbsolutePath();
        String startToken = "/lanviza-events.";
        int start = name.lastIndexOf(startToken);
        if (start >= 0) {
            int offset = start + startToken.length();
            int end = name.indexOf('.', offset);
            if (end > 0) {
                String token = name.substring(offset, end);
                return token;
            }
        }

        Log.e(LogTags.TAG, "Could not parse token from " + name);
        return null;
    }

    /**
     * Orders files by lastModified ascending, which gives the oldest-first queue order.
     */
    private Comparator fileAgeComparator = new Comparator() {
        public int compareByModified(File f1, File f2) {
            long modified1 = f1.lastModified();
            long modified2 = f2.lastModified();
            return modified1 < modified2 ? -1 : (modified1 == modified2 ? 0 : 1);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByModified((File) lhs, (File) rhs);
        }
    };

    private File[] sortByAge(File[] files) {
        // Sort files according to age (oldest first)
        try {
            // If sorting throws, each file and its time is logged and the array is returned in
            // whatever order it then holds.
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
     * Handles the reply to a session resume for a named file whose token had no cached endpoint.
     */
    private class ResumeSessionCallback extends ResponseCallback {

        // File to upload once the session is resumed
        private File file;

        // Token for resuming this session
        private String token;

        public ResumeSessionCallback(String token, File file) {
            this.file = file;
            this.token = token;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            Log.e(LogTags.TAG, "Resumed session with token " + this.token + " => " + response);
            try {
                JSONObject json = new JSONObject(response);
                String address = json.getString("endpointAddress");
                // Caching the endpoint lets the retried file and later files with this token skip
                // the resume and go straight to sending.
                endpoints.put(this.token, address);
                synchronized (lock) {
                    // uploadNext already took this file off the queue. Putting it back at the head
                    // makes the posted uploadNext pick it up again, now with a known endpoint.
                    pendingFiles.add(0, file);
                }
                handler.post(uploadNext);
            } catch (Exception e) {
                // A reply without endpointAddress leaves the file on disk but off the queue, and
                // nothing posts uploadNext, so the chain stops.
                Log.e(LogTags.TAG, "Failed to process json response", e);
                sessionFailed = true;
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Log.e(LogTags.TAG, "Failed to start session ");
            sessionFailed = true;
        }
    }

    /**
     * On success the file's bytes are counted, the file is deleted from disk and the next queued
     * file is scheduled. On failure the chain stops with the file already off the queue.
     */
    private class FileUploadCallback extends ResponseCallback {

        // File that was just read from
        private File file;

        public FileUploadCallback(File file) {
            this.file = file;
        }

        @Override
        public void onSuccess(String response) {
            Log.d(LogTags.TAG, "Success sending events to server, continuing to next file in queue");
            super.onSuccess(response);
            sentBytes += file.length();
            file.delete();
            // Schedule next file in the queue
            handler.postDelayed(uploadNext, 1);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Log.e(LogTags.TAG, "Could not send " + file.getAbsolutePath() + " to server endpoint");

            // don't reschedule the next file upload
        }
    }

    /**
     * Handles the reply to starting a session for an anonymous file. On ok, the server token
     * replaces the anonymous token in the names of the pending files.
     */
    private class StartSessionCallback extends ResponseCallback {

        // token for this anonymous session
        private String anonymousToken;

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            Log.v(LogTags.TAG, "Background uploader start session received");
            try {
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");

                // Only status ok continues the chain. Status fail and any other status set
                // sessionFailed and leave the anonymous file queued.
                if (status != null && status.equals("ok")) {
                    String token = json.getString("sessionToken");
                    associateToken(token);
                    handler.post(uploadNext);

                } else if(status != null && status.equals("fail")){
                   Log.i(LogTags.TAG,"Background uploader will not start a session");

                   int code = json.getInt("code");
                   // On code 101, every pending file whose name contains anonymous is removed from
                   // disk and from the queue.
                   if(code == 101) {
                       deleteAnonymousFiles();
                   }

                   sessionFailed = true;
                }

                else {
                    Log.e(LogTags.TAG, "Background uploader could not connect to server to start a session");
                    sessionFailed = true;
                }
            } catch (JSONException e) {
                Log.e(LogTags.TAG, "Background uploader could not parse json" + e);
                sessionFailed = true;
            }
        }

        /**
         * Delete all events files with anonymous token
         */
        private void deleteAnonymousFiles() {
            int nbDeletedFiles = 0;
            int totalSize = 0;
            synchronized (lock) {
                // Removing through the iterator keeps the scan valid while entries are deleted.
                // The lock keeps uploadNext from taking a file meanwhile.
                for (Iterator it = pendingFiles.iterator(); it.hasNext(); ) {
                    File file = (File) it.next();
                    if (file.getName().contains("anonymous")) {
                        totalSize += file.length();
                        nbDeletedFiles += 1;
                        file.delete();
                        it.remove();
                    }
                }
            }
            Log.d(LogTags.TAG, nbDeletedFiles + " files was deleted (total size : " + totalSize + ")");
            // Keeps getPendingBytes in step with the deleted files.
            pendingBytes -= totalSize;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Log.e(LogTags.TAG, "Could not start session");
            sessionFailed = true;
        }

        /**
         * Renames each pending file named lanviza-events.<anonymousToken>.<rest> to
         * lanviza-events.<token>.<rest> in the same directory and puts the new File in the same
         * queue slot. Queue order is kept, and the head file now parses as a named token.
         */
        private void associateToken(String token) {
            Log.v(LogTags.TAG, "Associating anonymous token " + anonymousToken + " with server token " + token);
            synchronized (lock) {
                int count = pendingFiles.size();
                String anonPrefix = "lanviza-events." + anonymousToken + ".";

                for (int i = 0; i < count; i++) {
                    File file = (File) pendingFiles.elementAt(i);
                    String fileName = file.getName();
                    if (fileName.startsWith(anonPrefix)) {
                        String newPath = file.getParent() + "/lanviza-events." + token +
                                "." + fileName.substring(anonPrefix.length());

                        Log.v(LogTags.TAG, "Found matching event file");

                        file.renameTo(new File(newPath));

                        // fix path in cached file list
                        pendingFiles.remove(i);
                        pendingFiles.add(i, new File(newPath));

                    }
                }
            }
        }

        public StartSessionCallback(String anonymousToken) {
            this.anonymousToken = anonymousToken;
        }
    }

    /**
     * Maps a session token to the endpoint address learned by resuming that session.
     * ResumeSessionCallback fills it and uploadNamedFile reads it.
     */
    private HashMap endpoints = new HashMap();

    /**
     * Takes the queue head under the lock and uploads it outside the lock. An empty queue ends the
     * chain until scheduleUpload posts it again.
     */
    private Runnable uploadNext = new Runnable() {
        @Override
        public void run() {
            File f = null;
            synchronized (lock) {
                if (pendingFiles.size() > 0) {
                    f = (File) pendingFiles.remove(0);
                }
            }

            if (f != null) {
                Log.v(LogTags.TAG, "Uploading file " + f.getAbsolutePath());
                upload(f);
            }
        }
    };

    private void uploadAnonymousFile(File f) {
        String anonymousToken = parseToken(f);
        // For the token anonymous-1500 the start time is 1500. It is parsed as a long for ageOf
        // and sent to the server as text.
        String sessionStartTime = anonymousToken.substring("anonymous-".length());

        Log.v(LogTags.TAG, "Found an anonymous disk event file to be uploaded: " + anonymousToken +
                ", with start time " + sessionStartTime);

        long durationInSeconds = ageOf(Long.valueOf(sessionStartTime), f, anonymousToken);

        SessionStore store = this.session.getSessionStore();
        // The session id joins the tester id, project id, build id and secret with dashes.
        String sessionId = store.getTesterId() + "-" + store.getProjectId() + "-" + store.getBuildId() + "-" + store.getSecret();

        RequestParams params = new RequestParams();
        params.put(ApiConstants.SESSION_ID, sessionId);
        params.put(ApiConstants.START_TIME, sessionStartTime);
        params.put("duration", String.valueOf(durationInSeconds));
        params.put(ApiConstants.USER_INFO, userInfo.toString());
        params.put(ApiConstants.PLATFORM, String.valueOf(2));
        params.put("isOffline", "1");
        params.put("wifi", NetworkState.isWifiConnected() ? "on" : "off");
        params.put(ApiConstants.SDK_VERSION, "20180222-c64a9ef");

        synchronized (lock) {
            // Putting the file back at the head before the request lets associateToken find it,
            // and lets the next uploadNext take it under its new name.
            pendingFiles.add(0, f);
        }

        ApiClient api = new ApiClient(store.getServerEndpoint());
        StartSessionCallback callback = new StartSessionCallback(anonymousToken);
        api.sendDefault(params, callback);
    }

    /**
     * A token with no cached endpoint first has its session resumed, with the file carried in the
     * callback and requeued once the endpoint is known. Otherwise the whole file is read as text
     * and sent with the token.
     */
    private void uploadNamedFile(File file) throws IOException {
        String token = parseToken(file);

        String endpoint = (String) endpoints.get(token);

        if (endpoint == null) {
            // we need to resume session first, to determine which endpoint this session belongs to
            Log.d(LogTags.TAG, "Resuming session for token " + token);
            RequestParams params = new RequestParams();
            params.put("sessionToken", token);
            SessionStore store = session.getSessionStore();
            ApiClient client = new ApiClient(store.getServerEndpoint());
            client.sendLogs(params, new ResumeSessionCallback(token, file));

        } else {
            String data = FileUtils.readText(file);
            Log.v(LogTags.TAG, "Sending persistent file to endpoint " + endpoint);
            new ApiClient(endpoint).sendWithToken(
                    "20180222-c64a9ef", token, data, new FileUploadCallback(file));
        }
    }

    /**
     * Uploads the given persisted file to the server.
     */
    private void upload(File file) {

        try {
            String token = parseToken(file);
            // A null token from parseToken throws here, and the catch below logs it. The file then
            // stays on disk but off the queue.
            if (!token.startsWith("anonymous-")) {
                uploadNamedFile(file);
            } else {
                uploadAnonymousFile(file);
            }

        } catch (Throwable t) {
            // Any exception ends the chain, because nothing posts uploadNext again until
            // scheduleUpload runs.
            Log.e(LogTags.TAG, "Exception while reading " + file.getAbsolutePath(), t);
        }
    }

    /**
     * Locate all files from disk.
     */
    private void loadPendingFiles() {

        /* Load all files of interest */
        File[] files = persistentPath.listFiles(new PrefixFileFilter("lanviza-events"));
        // listFiles returns null when the directory cannot be listed, which leaves the queue
        // empty.
        if (files == null) {
            return;
        }

        files = sortByAge(files);


        /* Create file list vector */
        pendingFiles = new Vector();
        long pending = 0;
        for (File file : files) {
            Log.d(LogTags.TAG, "Found file: " + file + ": " + file.length() + " bytes");
            pending += file.length();
            pendingFiles.add(file);
        }
        Log.v(LogTags.TAG, "Total of " + pending + " bytes are waiting to be sent");

        // Loading resets both counters, so they describe only the files found by this load.
        this.sentBytes = 0;
        this.pendingBytes = pending;
    }

    public int pendingCount() {
        return pendingFiles.size();
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public long getPendingBytes() {
        return pendingBytes;
    }

    public void scheduleUpload() {
        // Starts or restarts the chain after 2000 ms on the uploader thread.
        this.handler.postDelayed(uploadNext, 2000);
    }

    public boolean isEmpty() {
        return pendingFiles.size() == 0;
    }

    public boolean hasFailed() {
        return this.sessionFailed;
    }
}
