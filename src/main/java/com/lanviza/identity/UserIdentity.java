/*
 * Keeps the user's id and string attributes for a session and reports them to the server.
 * setUserId and setCorrelationId set the id and trigger an identify request, which goes out only
 * while identifyPending is set and the session is active. toIdentifyJson builds the same payload
 * and clears that flag. Attributes are stored locally and tracked as events at once when the
 * session is active, and all of them are replayed when onConfigLoaded runs.
 */
package com.lanviza.identity;

import android.content.Context;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;
import com.lanviza.network.http.RequestParams;
import com.lanviza.network.http.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdentity extends SessionListener {

    /**
     * Limits enforced by setAttribute on the number of attributes and on key and value length in
     * characters.
     */
    public static final int MAX_ATTRIBUTES = 64;
    public static final int MAX_KEY_LENGTH = 64;
    public static final int MAX_VALUE_LENGTH = 1024;

    private static final String EMAIL_KEY = "email";

    private HashMap attributes = new HashMap();
    private final Session session;
    private String userId = null;
    /**
     * Starts true and is cleared only by toIdentifyJson; setUserId sets it again.
     */
    private boolean identifyPending = true;
    /**
     * Makes setCorrelationId take effect once. Calls with null attributes do not set it.
     */
    private boolean correlationIdSet = false;

    public UserIdentity(Session session) {
        this.session = session;
    }

    private void sendUserData() {
        // Nothing is sent without a user id or an active session. The pending flag stays set, so
        // onConfigLoaded tries again.
        if (!identifyPending || getUserId() == null)
            return;

        if (!session.isSessionActive())
            return;

        Log.d(LogTags.TAG, "sendUserData: " + getUserId());

        try {
            JSONObject data = new JSONObject();
            // org.json drops a key whose value is null, so without an email attribute the payload
            // holds only correlationId.
            data.put("email", this.attributes.get(EMAIL_KEY));
            data.put("correlationId", getUserId());

            RequestParams params = new RequestParams();
            params.put("data", data.toString());
            params.put("sessionToken", this.session.getRecorder().getSessionId());

            session.getApiClient().identify(params, new ResponseCallback());

        } catch (Throwable t) {
            Log.d(LogTags.TAG, "sendUserData Throwable ", t);
        }
    }

    @Override
    public void onConfigLoaded(Context context, JSONObject properties) {

        // Send identify now
        sendUserData();

        // Send all known metrics
        Iterator iterator = attributes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            // Each stored attribute is queued as a type 20 event, including attributes already
            // tracked while the session was active.
            session.getEventQueue().trackEvent(20, (String) pair.getKey(), pair.getValue());
        }
    }


    /**
     * Only the first call with a non-null map has an effect. Serializable values are stored as
     * strings through setAttribute, then a non-empty userId is set, which sends identify if
     * possible.
     */
    public void setCorrelationId(String userId, Map attributes) {
        if (attributes != null) {
            if (this.correlationIdSet == false) {
                this.correlationIdSet = true;
                Iterator iterator = attributes.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry pair = (Map.Entry) iterator.next();
                    if (pair.getValue() instanceof Serializable) {
                        this.setAttribute((String) pair.getKey(), pair.getValue().toString());
                    }
                }
                if (userId != null && !userId.isEmpty()) {
                    setUserId(userId);
                }
            } else {
                Log.i(LogTags.TAG, "LanviZa.setCorrelationId() function can be called only once, Please use LanviZa.setUserId() or LanviZa.setAttribute() instead");
            }
        }
    }

    /**
     * Sets an attribute of the tester.
     *
     * @return true if the attribute was added or changed
     */
    public boolean setAttribute(String key, String value) {
        if (key == null || value == null) {
            Log.w(LogTags.TAG, "setAttribute will not accepts null key or value");
            return false;
        }

        // The size check comes first, so a full map rejects even an update to an existing key.
        if (attributes.size() >= MAX_ATTRIBUTES ||
                key.length() > MAX_KEY_LENGTH ||
                value.length() > MAX_VALUE_LENGTH) {
            return false;
        }

        // An unchanged value returns false without tracking an event.
        boolean changed = !attributes.containsKey(key) || ((String) attributes.get(key)).compareTo(value) != 0;
        if (changed) {
            attributes.put(key, value);

            // While the session is inactive the value is only stored, and onConfigLoaded sends it
            // later.
            if (session.isSessionActive()) {
                session.getEventQueue().trackEvent(20, key, value);
            }

            return true;
        }

        return false;
    }

    public void setUserId(String userId) {
        this.identifyPending = true;
        this.userId = userId;
        sendUserData();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the identify request as a JSON string, or null if there is no email and no user id
     */
    public String toIdentifyJson() {

        String email = (String) attributes.get(EMAIL_KEY);
        String correlationId = this.userId;

        // With neither an email nor an id, null is returned and identifyPending is left as it was.
        if (email == null && this.userId == null) {
            return null;
        }

        // Clearing the flag stops sendUserData from sending again until setUserId is called.
        this.identifyPending = false;
        try {
            JSONObject data = new JSONObject();
            data.put("email", email);
            data.put("correlationId", correlationId);
            return data.toString();
        } catch (JSONException e) {
            Log.e(LogTags.TAG, "Could not serialize identify request");
            return null;
        }
    }

    @Override
    public String toString() {
        return "UserId: " + getUserId() + "\nattributes: " + attributes.toString();
    }

}
