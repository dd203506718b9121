package com.lanviza.error;

import org.json.JSONObject;

/**
 * A start reply with status "fail" and a code the session manager does not handle.
 */
public class SessionError {

    private final JSONObject reply;

    public SessionError(JSONObject reply) {
        this.reply = reply;
    }
}
