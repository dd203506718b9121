/*
 * Wraps a SurfaceHolder so that what is drawn into the surface is also kept in a bitmap.
 * lockCanvas hands callers a canvas backed by an offscreen ARGB bitmap the size of the real locked
 * canvas, and unlockCanvasAndPost paints that bitmap onto the real canvas before posting it. The
 * bitmap stays after posting, so drawOverlay can paint the last frame onto another canvas. The
 * remaining SurfaceHolder methods pass straight to the wrapped holder. lockedCanvas, overlayCanvas
 * and overlay are replaced on every lock, so each lock is expected to be unlocked before the next
 * one.
 */
package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class OverlaySurfaceHolder implements SurfaceHolder {

    private static int count = 0;

    private SurfaceHolder delegate;

    private Canvas lockedCanvas = null;
    private Canvas overlayCanvas = null;

    private Bitmap overlay = null;

    public OverlaySurfaceHolder(SurfaceHolder delegate) {
        this.delegate = delegate;
    }

    /**
     * Paints the bitmap from the most recent lock at the origin, unscaled; nothing is drawn before
     * the first successful lock.
     */
    public void drawOverlay(Canvas canvas) {
        if (null != overlay) {
            canvas.drawBitmap(overlay, new Matrix(), new Paint());
        }
    }

    // delegate
    public void addCallback(Callback callback) {
        delegate.addCallback(callback);
    }

    // delegate
    public Surface getSurface() {
        return delegate.getSurface();
    }

    // delegate
    public Rect getSurfaceFrame() {
        return delegate.getSurfaceFrame();
    }

    // delegate
    public boolean isCreating() {
        return delegate.isCreating();
    }

    /**
     * If the offscreen bitmap cannot be made, the real canvas is returned instead, and
     * unlockCanvasAndPost then posts it directly because it differs from overlayCanvas. A null
     * from the delegate comes back as null.
     */
    public Canvas lockCanvas() {
        lockedCanvas = delegate.lockCanvas();

        if (null != lockedCanvas) {
            try {
                overlay = Bitmap.createBitmap(lockedCanvas.getWidth(), lockedCanvas.getHeight(), Bitmap.Config.ARGB_8888);
                overlayCanvas = new Canvas(overlay);
                return overlayCanvas;
            } catch (Exception e) {
                return lockedCanvas;
            } catch (OutOfMemoryError err) {
                return lockedCanvas;
            }
        } else {
            return null;
        }
    }

    /**
     * Only the given frame is locked on the delegate, but the offscreen bitmap is sized to the
     * full width and height of the canvas that comes back.
     */
    public Canvas lockCanvas(Rect frame) {
        lockedCanvas = delegate.lockCanvas(frame);
        try {
            overlay = Bitmap.createBitmap(lockedCanvas.getWidth(), lockedCanvas.getHeight(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlay);
            return overlayCanvas;
        } catch (Exception e) {
            return lockedCanvas;
        } catch (OutOfMemoryError err) {
            return lockedCanvas;
        }
    }

    // delegate
    public void removeCallback(Callback callback) {
        delegate.removeCallback(callback);
    }

    // delegate
    public void setFixedSize(int width, int height) {
        delegate.setFixedSize(width, height);
    }

    // delegate
    public void setFormat(int format) {
        delegate.setFormat(format);
    }

    // delegate
    public void setKeepScreenOn(boolean screenOn) {
        delegate.setKeepScreenOn(screenOn);
    }

    // delegate
    public void setSizeFromLayout() {
        delegate.setSizeFromLayout();
    }

    // delegate
    public void setType(int type) {
        delegate.setType(type);
    }

    public void unlockCanvasAndPost(Canvas canvas) {
        // An identity check picks the path. A canvas from the fallback branch is posted as is. The
        // offscreen canvas first has its bitmap drawn onto the real locked canvas, which is the
        // canvas the delegate gets back.
        if (canvas != overlayCanvas) {
            delegate.unlockCanvasAndPost(canvas);
        } else {
            lockedCanvas.drawBitmap(overlay, new Matrix(), new Paint());
            delegate.unlockCanvasAndPost(lockedCanvas);
        }
    }
}
