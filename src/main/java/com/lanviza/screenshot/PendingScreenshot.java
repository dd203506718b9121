package com.lanviza.screenshot;

import com.lanviza.network.http.ResponseCallback;

import java.util.Map;

/**
 * An encoded screenshot kept until its upload succeeds, so it can be sent again.
 */
public class PendingScreenshot {

    public final Map params;
    public final byte[] imageData;
    public final ResponseCallback callback;

    public PendingScreenshot(Map params, byte[] imageData, ResponseCallback callback) {
        this.params = params;
        this.imageData = imageData;
        this.callback = callback;
    }
}
