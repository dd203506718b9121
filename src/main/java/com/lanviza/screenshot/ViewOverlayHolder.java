package com.lanviza.screenshot;

import android.view.View;
import android.view.ViewGroup;

/**
 * An overlay view added to the tree for one capture; restore removes it again.
 */
public class ViewOverlayHolder implements Restorable {

    private final View overlay;

    public ViewOverlayHolder(View overlay) {
        this.overlay = overlay;
    }

    @Override
    public void restore() {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
}
