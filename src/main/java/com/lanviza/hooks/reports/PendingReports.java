package com.lanviza.hooks.reports;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.network.client.ApiClient;
import com.lanviza.network.client.DeleteFilesCallback;
import com.lanviza.network.http.RequestParams;
import com.lanviza.util.FileUtils;
import com.lanviza.util.PrefixFileFilter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Feedback that could not be sent is kept in the files folder, one file
 * "lanviza-feedback.<millis>" each (a serialized map: the form parameters, the JPEG screenshot or
 * null, and whether it is anonymous), and sent again at the next start. A file is deleted once
 * the server has accepted it.
 */
public class PendingReports {

    private static final String PREFIX = "lanviza-feedback";
    private static final String PARAMS = "params";
    private static final String SCREENSHOT = "screenshot";
    private static final String ANONYMOUS = "anonymous";

    public static boolean save(String filesDirPath, HashMap<String, String> params, byte[] screenshot, boolean anonymous) {
        HashMap<String, Object> report = new HashMap<String, Object>(3);
        report.put(PARAMS, params);
        report.put(SCREENSHOT, screenshot);
        report.put(ANONYMOUS, anonymous);
        return FileUtils.tryWriteMap(new File(filesDirPath, PREFIX + "." + UUID.randomUUID()), report);
    }

    public static int count(String filesDirPath) {
        String[] files = new File(filesDirPath).list(new PrefixFileFilter(PREFIX));
        return files == null ? 0 : files.length;
    }

    /**
     * Builds the request of one report: the form parameters, plus the screenshot as a file part.
     */
    public static RequestParams toRequest(Map<String, String> values, byte[] screenshot) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> e : values.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        if (screenshot != null) {
            params.put(SCREENSHOT, new ByteArrayInputStream(screenshot), "screenshot.jpeg", "image/jpeg");
        }
        return params;
    }

    public static void send(String filesDirPath, ApiClient client) {
        if (filesDirPath == null) {
            return;
        }
        String[] files = new File(filesDirPath).list(new PrefixFileFilter(PREFIX));
        if (files == null) {
            return;
        }
        for (String name : files) {
            String path = filesDirPath + "/" + name;
            try {
                Map report = (Map) FileUtils.readObject(path);
                RequestParams params = toRequest((Map<String, String>) report.get(PARAMS), (byte[]) report.get(SCREENSHOT));
                if (Boolean.TRUE.equals(report.get(ANONYMOUS))) {
                    client.sendAnonymousFeedback(params, new DeleteFilesCallback(path));
                } else {
                    client.sendFeedback(params, new DeleteFilesCallback(path));
                }
            } catch (Exception e) {
                Log.e(LogTags.TAG, "Could not read the unsent feedback " + path, e);
            }
        }
    }
}
