package com.lanviza.screenshot;

import android.view.SurfaceView;

/**
 * Records that a SurfaceView was made to draw; restore sets it back to not drawing.
 */
public class WillNotDrawOverlay implements Restorable {

    private final SurfaceView view;

    public WillNotDrawOverlay(SurfaceView view) {
        this.view = view;
    }

    @Override
    public void restore() {
        view.setWillNotDraw(true);
    }
}
