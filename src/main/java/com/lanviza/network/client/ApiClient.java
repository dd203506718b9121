package com.lanviza.network.client;

import android.net.Uri;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.network.http.HttpSender;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;
import com.lanviza.util.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * A client for the endpoint at baseUrl
 */
public class ApiClient {

    public static final int OPCODE_2            = 2;
    public static final int OPCODE_100          = 100;
    public static final int OPCODE_101          = 101;
    public static final int OPCODE_107          = 107;
    public static final int OPCODE_119          = 119;
    public static final int OPCODE_122          = 122;
    public final String baseUrl;
    private static final String BUILD_KEY = "build";
    private static final String SESSION_TOKEN_KEY = "sessionToken";
    private static final String DATA_KEY = "data";

    public ApiClient(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Post gzipped data to the given url, falling back to form parameters if that fails
     * @param build Build number
     * @param sessionToken Session token
     * @param data JSON data
     * @param callback Response callback
     * @param url Request url
     */
    private void postJsonOrForm(final String build, final String sessionToken, final String data, final ResponseCallback callback, final String url) {
        try {
            // The body is gzipped UTF-8 sent as application/json, with build and session token in
            // the URL. If encoding, compressing or starting the post throws, the same values are
            // sent again as form parameters.
            byte[] compressed = gzip(data.getBytes("UTF-8"));
            postEntity(url, new ByteArrayEntity(compressed), callback);
        } catch (Throwable e) {
            final RequestParams params = new RequestParams();
            params.put(BUILD_KEY, build);
            params.put(SESSION_TOKEN_KEY, sessionToken);
            params.put(DATA_KEY, data);
            new HttpSender().send(url, params, callback);
        }
    }

    private String buildUrl(final String methodName, final String build, final String sessionToken) {
        return buildUrl(this.baseUrl, methodName, build, sessionToken);
    }

    private static String buildUrl(final String baseUrl, final String methodName, final String build, final String sessionToken) {
        // Values are joined as given, without encoding. For example, base "B", method "m", build
        // "7" and token "t" give "B?method=m&build=7&sessionToken=t".
        return baseUrl + "?method=" + methodName + "&build=" + build + "&sessionToken=" + sessionToken;
    }

    private void postEntity(final String url, final HttpEntity entity, final ResponseCallback callback) {
        new HttpSender().postEntity(null, url, entity, "application/json", callback);
    }

    private byte[] gzip(byte[] data) throws IOException {
        // Capacity is sized to the input, which is usually larger than the compressed output.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(data);
        // Must close before reading the buffer, because close writes the remaining deflate output
        // and the gzip trailer.
        gzip.close();
        byte[] compressed = bos.toByteArray();
        bos.close();
        return compressed;
    }

    private void postForm(final String methodName, final RequestParams params, final ResponseCallback callback) {
        // Adds "method" to the caller's params. The request goes to baseUrl with no query string.
        params.put("method", methodName);
        new HttpSender().postForm(this.baseUrl, params, callback);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    protected String buildMethodUrl(final String methodName) {
        // For example, base "B" and method "m" give "B?method=m".
        return this.baseUrl + "?method=" + methodName;
    }

    /**
     * Send using the default method with a timeout of 30000
     */
    public void sendDefault(final RequestParams params, final ResponseCallback callback) {
        // 1000 * 30 = 30000, passed to the sender as given.
        sendWithTimeout(ApiConstants.METHOD_DEFAULT, params, callback, 1000 * 30);
    }

    /**
     * Send using given method
     */
    public void send(final String methodName, final RequestParams params, final ResponseCallback callback) {
        sendWithTimeout(methodName, params, callback, null);
    }

    /**
     * Send using given method, with an optional timeout
     */
    public void sendWithTimeout(final String methodName, final RequestParams params, final ResponseCallback callback, final Integer timeout) {
        HttpSender sender = new HttpSender();
        // Null keeps the sender's default timeout. Each call uses a fresh HttpSender, so the
        // setting never carries over to later requests.
        if (timeout != null) {
            sender.setTimeout(timeout);
        }
        sender.send(this.buildMethodUrl(methodName), params, callback);
    }

    /**
     * Send data with session token as session info
     */
    public void sendData(final String data, final String sessionToken, final ResponseCallback callback) {
        // Unlike sendWithToken, no build value is sent here.
        final RequestParams params = new RequestParams();
        params.put(SESSION_TOKEN_KEY, sessionToken);
        params.put(DATA_KEY, data);
        sendSessionInfo(params, callback);
    }

    /**
     * Send request to default baseUrl
     * @param build
     * @param sessionToken Session token
     * @param data JSON data
     * @param callback Response callback
     */
    public void sendWithToken(String build, String sessionToken, String data, ResponseCallback callback) {
        postJsonOrForm(build, sessionToken, data, callback, buildUrl(ApiConstants.METHOD_DATA, build, sessionToken));
    }

    /**
     * Send request to given baseUrl
     * @param build
     * @param sessionToken Session token
     * @param baseUrl
     * @param data JSON data
     * @param callback Response callback
     */
    public void sendWithBuild(String build, String sessionToken, String baseUrl, String data, ResponseCallback callback) {
        postJsonOrForm(build, sessionToken, data, callback, buildUrl(baseUrl, ApiConstants.METHOD_DATA, build, sessionToken));
    }

    /**
     * Upload JPEG data to endpoint, with params as query parameters
     */
    public void uploadImage(final Map params, final byte[] data, final ResponseCallback callback) {

        final ByteArrayEntity entity = new ByteArrayEntity(data);
        final Uri.Builder builder = Uri.parse(this.buildMethodUrl(ApiConstants.METHOD_METADATA)).buildUpon();

        // Keys and values must be Strings, or the cast throws. appendQueryParameter encodes each
        // key and value.
        for (final Object key : params.keySet()) {
            builder.appendQueryParameter((String) key, (String) params.get(key));
        }

        final String url = builder.toString();

        new HttpSender().postEntity(null, url, entity, "image/jpeg", callback);

    }

    /**
     * Send session logs
     */
    public void sendLogs(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_LOGS, params, callback);
    }

    /**
     * Send session info
     */
    public void sendSessionInfo(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_SESSION_INFO, params, callback);
    }

    /**
     * Send screenshot data
     */
    public void sendScreenshots(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_SCREENSHOTS, params, callback);
    }

    /**
     * Upload metadata to endpoint
     */
    public void sendMetadata(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_METADATA, params, callback);
    }

    /**
     * Upload file to endpoint
     */
    public void sendFile(final RequestParams params, final ResponseCallback callback) {
        Log.d(LogTags.TAG, "Sending file to:  " + this.baseUrl);
        send(ApiConstants.METHOD_FILE, params, callback);
    }

    /**
     * Upload video to endpoint
     */
    public void sendVideo(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_VIDEO, params, callback);
    }

    /**
     * Send session feedback
     */
    public void sendFeedback(final RequestParams params, final ResponseCallback callback) {
        Log.d(LogTags.TAG, "Sending feedback to:  " + this.baseUrl);
        send(ApiConstants.METHOD_FEEDBACK, params, callback);
    }

    /**
     * Send anonymous session feedback
     */
    public void sendAnonymousFeedback(final RequestParams params, final ResponseCallback callback) {
        Log.d(LogTags.TAG, "Sending anonymous feedback to:  " + this.baseUrl);
        send(ApiConstants.METHOD_ANONYMOUS_FEEDBACK, params, callback);
    }

    /**
     * Send crash log
     */
    public void sendCrashLog(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_CRASH_LOG, params, callback);
    }

    /**
     * Send status
     */
    public void sendStatus(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_STATUS, params, callback);
    }

    /**
     * Send event
     */
    public void sendEvent(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_EVENT, params, callback);
    }

    /**
     * Send ping
     */
    public void sendPing(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_PING, params, callback);
    }

    /**
     * Send user info, with the method as a form parameter
     */
    public void sendUserInfo(final RequestParams params, final ResponseCallback callback) {
        postForm(ApiConstants.METHOD_USER_INFO, params, callback);
    }

    /**
     * Send the user's identity
     */
    public void identify(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_IDENTIFY, params, callback);
    }

    /**
     * Send build info (icon, activities, permissions)
     */
    public void sendBuildInfo(final RequestParams params, final ResponseCallback callback) {
        send(ApiConstants.METHOD_BUILD_INFO, params, callback);
    }
}
