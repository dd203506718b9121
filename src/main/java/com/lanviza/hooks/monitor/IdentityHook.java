package com.lanviza.hooks.monitor;

import android.content.Context;

import com.lanviza.lifecycle.Session;
import com.lanviza.lifecycle.SessionListener;
import com.lanviza.util.AccountUtils;

import org.json.JSONObject;

/**
 * When the server accepts a start, reads the accounts of the tester app on the device into the
 * IdentityBuffer, so the next start request names the tester.
 */
public class IdentityHook extends SessionListener {

    private final Session session;

    public IdentityHook(Session session) {
        this.session = session;
    }

    @Override
    public void onConfigLoaded(Context context, JSONObject reply) {
        IdentityBuffer.add(AccountUtils.getAccountNamesByType(context, AccountUtils.APP_PACKAGE));
    }
}
