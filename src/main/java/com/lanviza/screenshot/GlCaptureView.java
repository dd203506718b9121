/*
 * Copies the pixels of a source GLSurfaceView onto this view's own canvas whenever this view is
 * drawn. onDraw hands a read task to the source's GL thread through captureGl. It then blocks the
 * drawing thread on a shared lock until the callback reports a bitmap or an error, so the copy is
 * on the canvas before onDraw returns. The lock and a one-element flag array are the only state
 * shared between the two threads.
 */
package com.lanviza.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.util.BitmapUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class GlCaptureView extends GLSurfaceView {

    /**
     * Monitor shared by the GL-thread callbacks and the waiting onDraw; notify and wait both run
     * inside synchronized blocks on it.
     */
    private final Object lock = new Object();

    private GLSurfaceView source;

    public GlCaptureView(Context ctx) {
        super(ctx);
    }

    public GlCaptureView(Context ctx, GLSurfaceView source) {
        super(ctx);
        this.source = source;
    }

    /**
     * The task runs on the surface's own GL thread through queueEvent, so the EGL context current
     * there is that surface's and the read covers its full width and height. The catch blocks only
     * see errors raised while queueing, because run() executes later on the GL thread.
     */
    private void captureGl(final GLSurfaceView surface, final Callback2 callback) {
        try {
            surface.queueEvent(new Runnable() {
                @Override
                public void run() {

                    EGL10 egl = (EGL10) EGLContext.getEGL();
                    GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();

                    Bitmap screenshot = BitmapUtils.readPixels(0, 0, surface.getWidth(), surface.getHeight(), gl);

                    if (null != screenshot) {
                        callback.onCaptured(screenshot);
                    } else {
                        callback.onError("createBitmapFromGLSurface returned null");
                    }
                }
            });

        } catch (Exception e) {
            callback.onError("drawGLSurfaceViewOnTheCanvas Exception, " + e.getMessage());
        } catch (OutOfMemoryError e) {
            callback.onError("drawGLSurfaceViewOnTheCanvas OutOfMemoryError, " + e.getMessage());
        }
    }

    public void setSource(GLSurfaceView source) {
        this.source = source;
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // A source with no size yet has nothing to read, so drawing stops before any task is
        // queued or any wait begins.
        if (source.getWidth() <= 0 || source.getHeight() <= 0)
            return;

        // An array, so the anonymous callback running on the GL thread can set a flag that a final
        // local boolean could not hold.
        final boolean[] done = {false};

        captureGl(source, new Callback2() {
            @Override
            public void onCaptured(final Bitmap bitmap) {
                // Draws on the GL thread onto the canvas passed to onDraw, while onDraw is still
                // blocked in the wait below.
                canvas.drawBitmap(bitmap, new Matrix(), new Paint());

                synchronized (lock) {
                    done[0] = true;
                    lock.notify();
                }
            }

            @Override
            public void onError(String message) {
                Log.d(LogTags.TAG, message);

                synchronized (lock) {
                    done[0] = true;
                    lock.notify();
                }
            }
        });

        // wait until the GL thread has drawn or failed
        synchronized (lock) {
            try {
                // The loop guards against spurious wakeups, and because the flag is set under the
                // lock, a notify that arrives before wait starts is not lost.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // ignored
            }
        }
    }

    /**
     * Receives the outcome of one GL read: a bitmap on success, or a message when no bitmap was
     * produced or queueing failed.
     */
    public interface Callback2 {
        void onCaptured(Bitmap bitmap);

        void onError(String message);
    }

}
