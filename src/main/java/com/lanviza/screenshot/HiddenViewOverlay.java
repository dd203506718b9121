package com.lanviza.screenshot;

import android.view.View;

/**
 * Keeps a view's alpha from before it was hidden; restore puts it back.
 */
public class HiddenViewOverlay implements Restorable {

    private final View view;
    private final float alpha;

    public HiddenViewOverlay(View view) {
        this.view = view;
        this.alpha = view.getAlpha();
    }

    @Override
    public void restore() {
        view.setAlpha(alpha);
    }
}
