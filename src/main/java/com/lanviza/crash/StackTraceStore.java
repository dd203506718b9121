/*
 * Keeps crash reports on disk until the server confirms them and sends them through the uploader.
 * sendCrash formats the throwable into a JSON object, saves it as a bundle with its session token,
 * and uploads it with a DeleteFilesCallback that removes the file on success.
 * resendStoredStackTraces lists the files with the same prefix in directory and uploads each
 * bundle the same way, so a crash whose upload did not finish is retried on a later call.
 */
package com.lanviza.crash;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.DeleteFilesCallback;
import com.lanviza.util.ExceptionFormatter;
import com.lanviza.util.FileUtils;
import com.lanviza.util.PrefixFileFilter;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StackTraceStore {

  /**
   * Both senders call this without a null check, so a store needs a real client.
   */
  private final ApiClient uploader;
  /**
   * Folder for crash files; when null, nothing is saved or resent.
   */
  private final String directory;

  public StackTraceStore(ApiClient uploader, String directory) {
    this.uploader = uploader;
    this.directory = directory;
  }


  private static void logDebug(String message) {
    Log.v(LogTags.TAG, message);
  }

  private static void logError(String message, Throwable t) {
    Log.e(LogTags.TAG, message, t);
  }

  /**
   * Writes "lanviza-stacktrace.<token>.<millis>", so several crashes of one session get distinct
   * names and the prefix lookup finds them. The bundle keeps the token next to the crash object.
   * Nothing is saved without a directory, and then the path returned is null.
   */
  private String saveStackTrace(String sessionToken, JSONObject object) throws JSONException {
    if (directory == null) {
      return null;
    }

    File file = new File(directory + "/lanviza-stacktrace." + sessionToken + "." + System.currentTimeMillis());
    JSONObject bundle = new JSONObject();
    bundle.put("sessionToken", sessionToken);
    bundle.put("data", object);
    FileUtils.tryWriteBytes(file, bundle.toString().getBytes());
    Log.i(LogTags.TAG, "Saved stack trace to " + file.getAbsolutePath());
    return file.getAbsolutePath();
  }

  /**
   * Returns null when there is no directory, no matching file or a listing error, so callers need
   * only one check.
   */
  private String[] listStackTraceFiles() {
    Log.v(LogTags.TAG, "Absolute path: " + directory);
    if (directory == null) {
      return null;
    }
    try {
      File folder = new File(directory + "/");
      // File.list gives null when the folder is missing or unreadable.
      String[] files = folder.list(new PrefixFileFilter("lanviza-stacktrace"));

      if (files == null || files.length <= 0) {
        logDebug("No previous stack traces found");
        return null;
      }

      logDebug("Found " + files.length + " traces");
      return files;
    } catch (Exception e) {
      logError("Can't send old exceptions", e);
      return null;
    }
  }



  public void resendStoredStackTraces() {
    String[] traces = listStackTraceFiles();
    if (traces == null) {
      return;
    }

    for (String file : traces) {
      // Each file is handled in its own try, so one unreadable or malformed file is logged and the
      // loop moves on to the next.
      try {
        Log.v(LogTags.TAG, "Sending " + file);
        File rawTrace = new File(directory + "/" + file);
        String data = FileUtils.readText(rawTrace);

        logDebug("Read this from file: '" + data + "'");
        JSONObject object = new JSONObject(data);
        // A bundle without a token is skipped and left on disk.
        if (!object.has("sessionToken")) {
          logDebug("NO SESSION TOKEN IN " + file);
          continue;
        }

        logDebug("Sending crash report with sessionToken " + object.getString("sessionToken"));
        // Sends the stored data with its token; the callback deletes this exact file once the
        // upload succeeds.
        uploader.sendData(object.getString("data"), object.getString("sessionToken"),
            new DeleteFilesCallback(rawTrace.getAbsolutePath()));
      } catch (Exception e) {
        logError("Could not read stack trace data from " + file, e);
      }
    }
  }

  public void sendCrash(String sessionToken, Throwable throwable) {
    try {
      String trace = ExceptionFormatter.format(throwable);
      String message = ExceptionFormatter.format(trace);

      JSONObject object = new JSONObject();
      // Seconds since the epoch: 1234567 ms is stored as 1234.
      object.put("timestamp", System.currentTimeMillis() / 1000);
      object.put("message", message);
      object.put("stackTrace", trace);

      // Saved before sending, so the crash stays on disk if the upload does not finish. The
      // callback deletes the file once the upload succeeds; otherwise resendStoredStackTraces sends it.
      String savedPath = saveStackTrace(sessionToken, object);
      Log.i(LogTags.TAG, "Sending crash " + object.toString());

      // When no file was saved, the callback is null because there is nothing to delete.
      uploader.sendData(object.toString(), sessionToken,
          savedPath == null ? null : new DeleteFilesCallback(savedPath));
    } catch (JSONException exception) {
      Log.e(LogTags.TAG, "Ouch! JSON Exception", exception);
    }
  }


}
