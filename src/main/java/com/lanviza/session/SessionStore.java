/*
 * Keeps per-install session settings from a server JSON response in private SharedPreferences.
 * Options are cached together with the build id and reused only when the cached build matches the
 * current one. Tester credentials and previous session tokens are stored and read back across
 * launches. sendSessionEnd reports a session's end to the server.
 */
package com.lanviza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanviza.network.client.ApiClient;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStore {
  private static final String sessionFileName = "lanviza_session.json";
  private final int projectId;
  private int testerId = 0;
  private String options;
  private final String serverEndpoint;
  private String secret = "";
  private final String serverUrl;
  private final int buildId;
  private final SharedPreferences prefs;
  public final static String preferencesName = "lanviza.preferences";

  public SessionStore(Context context, JSONObject jsonResponse, String serverUrl) throws org.json.JSONException {
    // Uses the application context so the store holds no Activity.
    prefs = context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    // A missing project or build defaults to -1; buildId has to be set before loadStoredOptions,
    // which compares against it.
    projectId = jsonResponse.optInt("project", -1);
    buildId = jsonResponse.optInt("build", -1);
    serverEndpoint = jsonResponse.optString("serverEndpoint", "");
    this.serverUrl = serverUrl;
    options = loadStoredOptions();

    // Fresh options from the response replace the cached ones and are saved with the current build
    // id.
    if (jsonResponse.has("options")) {
      options = jsonResponse.getString("options");
      saveOptions(options);
    }

    // The stored tester id stands unless the response carries credentials; secret is not read back
    // from storage and stays empty without them.
    testerId = prefs.getInt("testerId", 0);

    if (jsonResponse.has("credentials")) {
      JSONObject credentials = jsonResponse.getJSONObject("credentials");
      testerId = credentials.getInt("testerId");
      secret = credentials.getString("secret");
      saveTester(testerId, secret);
    }
  }

  /**
   * Returns cached options only for the same build: stored build 12 with current build 13 gives
   * null.
   */
  private String loadStoredOptions() {
    SharedPreferences prefs = getPrefs();
    int storedBuildId = prefs.getInt("buildId", -1);

    if (storedBuildId != -1 && storedBuildId == buildId)
      return prefs.getString("options", null);

    return null;
  }

	private SharedPreferences getPrefs() {
		return this.prefs;
	}

  public String getOptions() {
      return options;
  }

  public void saveBuildId(int buildId) {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putInt("buildId", buildId);
    // commit writes synchronously, so the value is stored by the time the method returns.
    editor.commit();
  }

  public void saveTester(int testerId, String secret) {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putInt("testerId", testerId);
    editor.putString("secret", secret);
    editor.commit();
  }

  public void saveOptions(String options) {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString("options", options);
    editor.putInt("buildId", buildId);
    editor.commit();
  }

  /**
   * Keys get the session id as a suffix when one is given, matching popPreviousSessionToken; id 7
   * uses previousSessionToken7.
   */
  public void saveSessionToken(String sessionToken, String sessionId) {
    String key = (sessionId != null ? "previousSessionToken" + sessionId : "previousSessionToken");
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString(key, sessionToken);
    editor.commit();
  }

  public int getProjectId() {
    return projectId;
  }

  public String getServerEndpoint() {
    return serverEndpoint;
  }

  /**
   * Options are a comma-separated list matched exactly, so the list "a, b" does not enable "b";
   * null options enable nothing.
   */
  public boolean isOptionEnabled(String option) {
    String[] opts = getOptions() != null ? getOptions().split(",") : null;
    if(opts != null) {
      for (String opt : opts) {
          if (opt.equals(option)) {
            return true;
          }
      }
    }
    return false;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public int getBuildId() {
    return buildId;
  }

  public int getStoredBuildId() {
    return getPrefs().getInt("buildId", -1);
  }

  /**
   * Uses a new client on serverUrl and sends the token with the current time in milliseconds; the
   * response is not inspected here.
   */
  public void sendSessionEnd(final String sessionToken) {
    ApiClient client = new ApiClient(serverUrl);

    RequestParams params = new RequestParams();
    params.put("sessionToken", sessionToken);
    params.put("endTime", String.valueOf(System.currentTimeMillis()));

    client.sendUserInfo(params, new ResponseCallback());
  }

  public int getTesterId() {
    return testerId;
  }

  /**
   * Reads and removes in one call, so each saved token is returned only once; returns null when
   * none was saved.
   */
  public String popPreviousSessionToken(String sessionId) {
    String key = "previousSessionToken";

    if (sessionId != null) {
      key += sessionId;
    }

    // read
    String previousSessionToken = getPrefs().getString(key, null);

    // remove
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.remove(key);
    editor.commit();

    return previousSessionToken;
  }

  public String getSecret() {
    return secret;
  }
}
