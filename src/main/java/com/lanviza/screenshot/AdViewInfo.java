package com.lanviza.screenshot;

import android.graphics.Rect;
import android.view.View;

/**
 * An ad view found in a captured window, its ad network and its rect on screen.
 */
public class AdViewInfo {

    private final String network;
    private final View adView;
    private final Rect rect;

    public AdViewInfo(String network, View adView, Rect rect) {
        this.network = network;
        this.adView = adView;
        this.rect = rect;
    }

    public View getAdView() {
        return adView;
    }

    public String getNetwork() {
        return network;
    }

    public Rect getRect() {
        return rect;
    }
}
