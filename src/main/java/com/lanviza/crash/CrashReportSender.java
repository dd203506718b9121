/*
 * Posts one crash report as a URL-encoded form through Apache HttpClient on its own thread and
 * ignores the response. run picks the target URL, gathers form fields from the session store, the
 * device data and the throwable, and executes a single POST. Any exception is logged and dropped,
 * so a failed report does not escape the thread.
 */
package com.lanviza.crash;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.network.client.ApiClient;
import com.lanviza.session.SessionStore;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.ExceptionFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CrashReportSender extends Thread {

	private final Thread thread;
	private final Throwable throwable;
	private final SessionStore session;
	private final JSONObject deviceData;
	private final ApiClient endpoint;

	public CrashReportSender(Thread thread, Throwable throwable, SessionStore session, JSONObject deviceData) {
		this(thread, throwable, session, deviceData, null);
	}

	public CrashReportSender(Thread thread, Throwable throwable, SessionStore session, JSONObject deviceData, ApiClient endpoint) {
		this.thread = thread;
		this.throwable = throwable;
		this.session = session;
		this.deviceData = deviceData;
		this.endpoint = endpoint;
	}

	@Override
	public void run() {
		try {
			// Precedence: an injected client's baseUrl, then the session store's endpoint, then
			// this built-in default; each ends in "?method=" plus the crash method name.
			String url = "https://app.service.example/services/?method=" + ApiConstants.CRASH_METHOD;
			if (endpoint != null) {
				url = endpoint.baseUrl + "?method=" + ApiConstants.CRASH_METHOD;
			} else if (session != null) {
				url = session.getServerEndpoint() + "?method=" + ApiConstants.CRASH_METHOD;
			}
			Log.d(LogTags.TAG, "Sending crash to " + url);

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);

			List<NameValuePair> params = new ArrayList<NameValuePair>(16);
			
			// Project, build and tester ids are sent only when a session store is present; device
			// data is sent only when it holds at least one key.
			if (session != null) {
				params.add(new BasicNameValuePair("projectId", String.valueOf(session.getProjectId())));
				params.add(new BasicNameValuePair("buildId", String.valueOf(session.getBuildId())));
				params.add(new BasicNameValuePair("testerId", String.valueOf(session.getTesterId())));
			}
			
			if (deviceData != null && deviceData.length() > 0) {
				params.add(new BasicNameValuePair("deviceData", deviceData.toString()));
			}
			
			// Seconds, not milliseconds: 12345678 ms becomes 12345.
			long timestamp = System.currentTimeMillis() / 1000;
			params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
			
			params.add(new BasicNameValuePair(ApiConstants.VERSION_KEY, "20180222-c64a9ef"));
			
			params.add(new BasicNameValuePair("message", throwable.getMessage()));
			params.add(new BasicNameValuePair("stackTrace", ExceptionFormatter.format(throwable)));

			// At most eight pairs are encoded; the list's initial capacity of 16 only sizes its
			// backing array.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);
			post.setEntity(formEntity);
			// The response is not read, and the client is not reused after this call.
			client.execute(post);
		} catch (Exception e) {
			Log.v(LogTags.TAG, "Exception within a crash, how unfortunate", e);
		}
	}
}
