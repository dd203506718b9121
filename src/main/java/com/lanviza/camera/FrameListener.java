package com.lanviza.camera;

import android.graphics.Bitmap;

/**
 * Receives each camera preview frame as an upright bitmap.
 */
public interface FrameListener {

    /**
     * @param timestamp wall-clock milliseconds when the frame was taken
     */
    void onFrame(long timestamp, Bitmap bitmap);
}
