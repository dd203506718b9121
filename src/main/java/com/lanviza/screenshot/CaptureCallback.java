package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.lanviza.util.ViewTreeNode;

import java.util.List;

/**
 * Receives what ScreenCapturer captures.
 */
public interface CaptureCallback {

    /**
     * Returns the holder to put in place of a SurfaceView's own holder; ScreenCapturer casts it to
     * OverlaySurfaceHolder.
     */
    SurfaceHolder wrapSurfaceHolder(SurfaceHolder holder);

    /**
     * The drawn windows, their view tree and the AdViewInfo of every ad view; all null when
     * nothing was captured.
     */
    void onBitmapCaptured(Bitmap bitmap, ViewTreeNode viewTree, List views);

    /**
     * Pixels read from a GL surface, and the milliseconds the read took.
     */
    void onGlCaptured(ScreenCapture capture, long timeSpentToCapture);
}
