/*
 * Renders the app's window views into one reusable ARGB bitmap and reports it through a
 * CaptureCallback, together with areas to hide and the rectangles of views of a configured ad
 * class. For each window root, drawView translates the canvas to the view's screen position.
 * collectOverlays then temporarily adds helper views above surface, texture and web views and
 * makes password text, text fields or secure views invisible. The view is drawn, and
 * finishOverlays restores each recorded change. scheduleGlRead is a separate path: it queues a
 * pixel read onto a view's render queue found by reflection, and the volatile pending flag blocks
 * new reads while one is queued.
 */
package com.lanviza.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviza.LogTags;
import com.lanviza.util.ApiConstants;
import com.lanviza.util.ViewFinder;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class ScreenCapturer {

    /**
     * A text input type with the password variation, 0x81. isPasswordInputType also takes the
     * visible and web text passwords and the number password.
     */
    public static final int PASSWORD_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    /**
     * A fully transparent color, used both to clear the bitmap between captures and as the text
     * color that blanks masked fields.
     */
    private static final int TRANSPARENT = Color.argb(0, 0, 0, 0);

    /**
     * Reused across captures while the requested size stays the same; dropped and reallocated when
     * the width or height changes.
     */
    private Bitmap bitmap = null;

    private final CaptureCallback callback;

    /**
     * Set by scheduleGlRead and cleared in GlReadTask's finally block; volatile because the clear
     * happens on whichever thread drains the view's queue.
     */
    private volatile boolean pending = false;

    /**
     * When true, every visible EditText is blanked, instead of only password-type TextViews.
     */
    private boolean editTextsOnly = false;

    /**
     * When true, the background drawable of every ViewGroup is invalidated before drawing.
     */
    private boolean invalidateGroups = false;

	/**
	 * When true, views in the matched class-name prefix are invalidated before drawing.
	 */
	private boolean redrawNativeScript = false;

    /**
     * Create a capturer that reports its results to the given callback.
     *
     * @param callback receiving capture results.
     */
    public ScreenCapturer(CaptureCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the class and variation bits are kept, so extra flags such as multi-line do not stop a
     * password type from matching; the result must equal one of four exact class-and-variation
     * pairs.
     */
    private static boolean isPasswordInputType(int inputType) {
        int masked = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return masked == PASSWORD_INPUT_TYPE
                || masked == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || masked == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || masked == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    // Replaces the view's SurfaceHolder field with an OverlaySurfaceHolder,
    // or returns the one already set there. Returns null on failure.
    private OverlaySurfaceHolder wrapSurfaceHolder(SurfaceView view, CaptureCallback callback) {
        try {
            // getDeclaredField only searches the view's concrete class, so a class that does not
            // itself declare the field lands in the catch and yields null.
            Field field = view.getClass().getDeclaredField(ApiConstants.SURFACE_HOLDER_FIELD);
            field.setAccessible(true);

            Object fieldValue = field.get(view);
            final OverlaySurfaceHolder overlayHolder;
            // An already wrapped holder is reused, so repeated captures do not wrap a wrapper.
            if (!(fieldValue instanceof OverlaySurfaceHolder)) {
                Log.d(LogTags.TAG,ApiConstants.WRAPPING_HOLDER_MESSAGE);
                // The callback builds the wrapper, and the result is cast, so anything other than
                // an OverlaySurfaceHolder fails the cast and ends in the null return.
                overlayHolder = (OverlaySurfaceHolder) callback.wrapSurfaceHolder((SurfaceHolder) fieldValue);

                field.set(view, overlayHolder);
                Log.d(LogTags.TAG,ApiConstants.WRAPPED_HOLDER_MESSAGE + fieldValue);
            } else {
                overlayHolder = (OverlaySurfaceHolder) fieldValue;
            }

            field.setAccessible(false);
            return overlayHolder;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Each change made here is paired with an entry in the returned list, which finishOverlays
     * casts to Restorable and restores after drawing. Helper views are inserted at pos + 1,
     * directly after the view they cover in the parent's child order, so they draw on top of it.
     */
    private OverlayList collectOverlays(View rootView, SecureViewSet secureViews, CaptureCallback callback) {
        OverlayList overlays = new OverlayList();

        List<SurfaceView> surfaces = ViewFinder.findViewsByClass(rootView, SurfaceView.class);

        for (final SurfaceView surfaceView : surfaces) {
            // Secure surfaces get no helper view and keep their drawing flag, so their content is
            // not reproduced.
            if (secureViews.containsView(surfaceView))  {
                continue;
            }

            // make the surface view draw, restored later by the overlay
            if (surfaceView.willNotDraw()) {
                // Only views that had the flag set get a WillNotDrawOverlay, so views that already
                // draw are untouched at restore.
                surfaceView.setWillNotDraw(false);
                WillNotDrawOverlay surfaceOverlay = new WillNotDrawOverlay(surfaceView);
                overlays.overlays.add(surfaceOverlay);
            }

            // The parent is cast to ViewGroup; any other parent type throws, and capture's catch
            // turns that into a null result.
            ViewGroup root = (ViewGroup) surfaceView.getParent();

            // if this is a glSurface view, add a GlCaptureView on top of it to read it from GPU pipeline
            if (surfaceView instanceof GLSurfaceView) {
                // The capture view gets the same bounds as the GL view so it covers it exactly; it
                // reads the GL pixels when the parent draws it, right after its source.
                int pos = ViewFinder.indexInParent(surfaceView);
                GlCaptureView overlay = new GlCaptureView(surfaceView.getContext(), (GLSurfaceView) surfaceView);
                overlay.layout(surfaceView.getLeft(), surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom());
                overlay.invalidate();
                overlay.setWillNotDraw(false);

                root.addView(overlay, pos + 1);

                ViewOverlayHolder holder = new ViewOverlayHolder(overlay);
                overlays.overlays.add(holder);
            }

            if (surfaceView.getClass().getName().equals(ApiConstants.GL_SURFACE_CLASS)) {
                ViewGroup _root = (ViewGroup) surfaceView.getParent();
                int pos = ViewFinder.indexInParent(surfaceView);
                // For this class name, the capture view is built without a source reference.
                GlCaptureView overlay = new GlCaptureView(surfaceView.getContext());
                overlay.setSource(null);
                overlay.layout(surfaceView.getLeft(), surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom());
                _root.addView(overlay, pos + 1);
                overlay.invalidate();

                ViewOverlayHolder holder = new ViewOverlayHolder(overlay);
                overlays.overlays.add(holder);
            }

            // wrap surface view
            if (surfaceView.getClass().getName().equals(ApiConstants.WRAPPED_SURFACE_CLASS)) {
                // The view's holder is replaced so later frames drawn into the surface are also
                // kept in a bitmap; if wrapping fails, no SurfaceOverlay is added for this view.
                final OverlaySurfaceHolder overlayHolder = wrapSurfaceHolder(surfaceView, callback);

                if (overlayHolder != null) {
                    ViewGroup _root = (ViewGroup) surfaceView.getParent();
                    int pos = ViewFinder.indexInParent(surfaceView);
                    SurfaceOverlay overlay = new SurfaceOverlay(surfaceView.getContext());
                    overlay.setSurfaceHolder(overlayHolder);
                    overlay.layout(surfaceView.getLeft(), surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom());

                    _root.addView(overlay, pos + 1);

                    overlay.invalidate();

                    ViewOverlayHolder holder = new ViewOverlayHolder(overlay);
                    overlays.overlays.add(holder);
                }
            }
        }

        // TextureView exists only from API 14, so the search is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            List<TextureView> textureViews = ViewFinder.findViewsByClass(rootView, TextureView.class);
            for (TextureView textureView : textureViews) {
                if (secureViews.containsView(textureView)) continue;

                ViewGroup root = (ViewGroup) textureView.getParent();
                int pos = ViewFinder.indexInParent(textureView);
                TextureOverlay overlay = new TextureOverlay(textureView.getContext());
                overlay.setTextureView(textureView);
                overlay.layout(textureView.getLeft(), textureView.getTop(), textureView.getRight(), textureView.getBottom());

                root.addView(overlay, pos + 1);

                overlay.invalidate();

                ViewOverlayHolder holder = new ViewOverlayHolder(overlay);
                overlays.overlays.add(holder);
            }
        }

        List<WebView> webViews = ViewFinder.findViewsByClass(rootView, WebView.class);
        for (WebView webView : webViews) {
            if (secureViews.containsView(webView)) continue;

            ViewGroup root = (ViewGroup) webView.getParent();
            int pos = ViewFinder.indexInParent(webView);
            // Each web view gets a WebViewOverlay at the same bounds, placed directly above it.
            WebViewOverlay wvo = new WebViewOverlay(webView.getContext());
            wvo.setWebView(webView);
            // copy the web view's scroll position to the overlay
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // setScrollX and setScrollY need API 14, so on older devices the overlay keeps its
                // own scroll position.
                wvo.setScrollX(webView.getScrollX());
                wvo.setScrollY(webView.getScrollY());
            }
            wvo.layout(webView.getLeft(), webView.getTop(), webView.getRight(), webView.getBottom());

            root.addView(wvo, pos + 1);

            wvo.invalidate();

            ViewOverlayHolder holder = new ViewOverlayHolder(wvo);
            overlays.overlays.add(holder);
        }

        // hide the text of visible password fields
        if(!editTextsOnly) {
            // Text is hidden by making its color transparent rather than removing it, so layout
            // and size stay the same during drawing.
            List<TextView> secureTextViews = ViewFinder.findViewsByClass(rootView, TextView.class);
            for (TextView view : secureTextViews) {
                if (!isPasswordInputType(view.getInputType()))
                    continue;

                // if view is visible
                if (view.getVisibility() != View.VISIBLE)
                    continue;
                // proceed to hide the contents of this view
                TextColorOverlay textColorOverlay = new TextColorOverlay(view);

                view.setTextColor(TRANSPARENT);

                overlays.overlays.add(textColorOverlay);
            }
        }

        // The two masking modes exclude each other: with editTextsOnly, every visible EditText is
        // blanked whatever its input type, and the password scan above is skipped.
        if(editTextsOnly) {
            List<EditText> editTexts = ViewFinder.findViewsByClass(rootView, EditText.class);
            for (EditText view : editTexts) {
                // if view is visible
                if (view.getVisibility() != View.VISIBLE)
                    continue;
                // proceed to hide the contents of this view
                TextColorOverlay textColorOverlay = new TextColorOverlay(view);

                view.setTextColor(TRANSPARENT);

                overlays.overlays.add(textColorOverlay);
            }
        }

        // invalidate backgrounds
        if (invalidateGroups) {
            // Each ViewGroup background is asked to invalidate itself so it is redrawn in this
            // capture's draw pass.
            List<ViewGroup> groups = ViewFinder.findViewsByClass(rootView, ViewGroup.class);
            for (ViewGroup g : groups ) {
                Drawable d = g.getBackground();
                if (d != null) {
                    d.invalidateSelf();
                }
            }
        }

        // invalidate NativeScript export views
        if(redrawNativeScript) {
            List<View> nsViews = ViewFinder.findViewsByClass(rootView, View.class);
            for (View currentView : nsViews) {
                // Matched by class-name prefix and invalidated so these views redraw during the
                // capture's draw pass.
                if (currentView.getClass().getName().startsWith("org.nativescript.widgets.")) {
                    currentView.invalidate();
                }
            }
        }


        // hide every view that requested to be hidden
        for (Object i : secureViews.getIds()) {
            // The ids are stored as raw objects in the set, so each one is cast back to Integer.
            // Every view under the root with that id is hidden, not just the first.
            Integer id = (Integer) i;
            List<View> foundViews = ViewFinder.findViewsById(rootView, id);
            for (View view : foundViews) {
                // proceed to hide the content and the corresponding view
                HiddenViewOverlay invisibleOverlay = new HiddenViewOverlay(view);

                // Alpha 0 removes the view from the drawing while it keeps its space in the
                // layout; HiddenViewOverlay is built before the change.
                view.setAlpha(0);

                overlays.overlays.add(invisibleOverlay);
            }
        }

        return overlays;
    }

    /**
     * Draw a view at its screen position, with overlays set while drawing.
     *
     * @param view to draw.
     */
    private void drawView(Canvas canvas, SecureViewSet secureViews, View view) {
        if (secureViews.containsView(view)) {
            return;
        }

        // Translating by the view's screen position puts each window at its real place in the
        // full-screen bitmap. setMatrix replaces the previous window's matrix rather than adding
        // to it.
        int nativePos[] = {0,0};
        Matrix matrix = new Matrix();
        view.getLocationOnScreen(nativePos);
        matrix.setTranslate(nativePos[0], nativePos[1]);
        canvas.setMatrix(matrix);

        // set overlays
        OverlayList overlays = collectOverlays(view, secureViews, null);

        // draw view
        try {
            // The finally block undoes every temporary change even when draw throws, and the
            // exception still reaches capture's catch.
            view.draw(canvas);
        } finally {
            finishOverlays(overlays);
        }
    }

    /**
     * Entries are restored in the order they were added.
     */
    private void finishOverlays(OverlayList overlays) {
        for (Object overlay : overlays.overlays) {
            Restorable restorable = (Restorable) overlay;
            restorable.restore();
        }
    }

    private static class OverlayList {
        public List overlays = new ArrayList();
    }

    /**
     * Only views of the configured ad class with a positive measured size are reported, and each
     * rect is the screen position plus the measured size. For example, a 320 by 50 view at (0,
     * 1200) gives Rect(0, 1200, 320, 1250).
     */
    private List<AdViewInfo> collectNamedRects(View rootView) {
        List<AdViewInfo> adRects = new ArrayList<>();

        List<View> admobViews = ViewFinder.findViewsByClassName(rootView, ApiConstants.AD_VIEW_CLASS);

        if (admobViews.size() != 0) {
            for (View view : admobViews) {

                int _width = view.getMeasuredWidth();
                int _height = view.getMeasuredHeight();

                if (_width > 0 && _height > 0) {
                    int pos[] = {0,0};
                    view.getLocationOnScreen(pos);
                    Rect rect = new Rect ( pos[0], pos[1], pos[0] + _width, pos[1] + _height );
                    AdViewInfo adViewInfo = new AdViewInfo(ApiConstants.AD_VIEW_CLASS, view, rect);
                    adRects.add(adViewInfo);
                }
            }
        }

        return adRects;
    }

    /**
     * Each early exit, bitmap allocation failure and caught exception reports three nulls through
     * the callback; success reports the bitmap, the hidden areas and the ad rects.
     */
    public void capture(int width, int height, SecureViewSet secureViews, List winList) {

        try {
            if (winList.size() < 1) {
                callback.onBitmapCaptured(null, null, null);
                return;
            }

            // Below API 11 View.setAlpha does not exist, so secure views could not be hidden;
            // screenshots are refused whenever any id is marked secure.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !secureViews.isEmpty()) {
                Log.v(LogTags.TAG,"API<11 and secure-view-id is set, " +
                        "won't be able to protected views. Disabling screenshots");
                callback.onBitmapCaptured(null, null, null);
                return;
            }

            if (width <= 0 || height <= 0) {
                callback.onBitmapCaptured(null, null, null);
                return;
            }

            // A bitmap of a different size is dropped so a new one is allocated below; a matching
            // one is reused.
            if (null != bitmap) {
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    // Bitmap is not the same size as the dimensions we are now requested to process,
                    // release it
                    bitmap = null;
                }
            }

            if (bitmap == null) {
            	try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            	} catch (OutOfMemoryError ome) {
            		// out of memory... skip capturing, invoke callback with null
            		Log.e(LogTags.TAG, ApiConstants.OUT_OF_MEMORY_MESSAGE);
                    bitmap = null;
		            callback.onBitmapCaptured(null, null, null);
		            return;
            	}
            }

            // Cleared every time because the reused bitmap still holds the last frame; areas that
            // no window covers stay transparent.
            bitmap.eraseColor(TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);

            List<AdViewInfo> adRects = new ArrayList<>();

            // Windows are drawn in list order onto one canvas, so later windows paint over earlier
            // ones.
            for (Object o : winList) {
                View view = (View) o;

                drawView(canvas, secureViews, view);

                adRects.addAll(collectNamedRects(view));
            }

            // The bitmap passed on is the capturer's reused one, and the next capture overwrites
            // it.
            callback.onBitmapCaptured(bitmap,ViewFinder.collectHiddenAreas(winList, secureViews, width, height), adRects);

        } catch (Exception e) {
            Log.e(LogTags.TAG, "Exception while drawing view tree", e);
            callback.onBitmapCaptured(null, null, null);
        }
    }

    /**
     * Reads from whatever GL context is current on the thread that runs it. glReadPixels writes
     * through buffer into pixels, so the ScreenCapture built from pixels holds the frame.
     */
    private class GlReadTask implements Runnable {

        private final View view;
        private final IntBuffer buffer;
        private int[] pixels;

        public GlReadTask(View view, int[] pixels, IntBuffer buffer) {
            this.view = view;
            this.buffer = buffer;
            this.pixels = pixels;
        }

        @Override
        public void run() {
            try {
                long start = System.currentTimeMillis();

                EGL10 egl = (EGL10) EGLContext.getEGL();

                GL10 g = (GL10) egl.eglGetCurrentContext().getGL();

                // read pixels
                g.glReadPixels(0, 0, view.getWidth(), view.getHeight(), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

                ScreenCapture shot = new ScreenCapture(pixels, view.getWidth(), view.getHeight());

                // Measures only the EGL lookup, the read and the wrapping, not the time spent
                // waiting in the queue.
                long duration = System.currentTimeMillis() - start;

                callback.onGlCaptured(shot, duration);
            } finally {
                // Cleared when a read ends, even if it fails. Until then scheduleGlRead queues nothing new.
                pending = false;
            }
        }
    }

    /**
     * Returns without queuing while a read is pending, or when the view's own class declares no
     * field of the render-queue type. The pixel array is sized width times height when scheduled;
     * for example, 1080 by 1920 gives 2,073,600 ints.
     */
    public void scheduleGlRead(View view) {
        if (pending) {
            return;
        }

        // find the view's task queue and schedule an extra task on it
        Field[] fields = view.getClass().getDeclaredFields();
        ConcurrentLinkedQueue queue = null;
        for (Field field : fields) {
            // Matched by type name; if several fields match, the last one read wins.
            if (field.getType().getName().equals(ApiConstants.RENDER_QUEUE_TYPE)) {
                field.setAccessible(true);
                try {
                    queue = (ConcurrentLinkedQueue) field.get(view);
                } catch (IllegalAccessException ex) {
                    // we could not read the field...
                }
            }
        }

        // no queue, give up
        if (null == queue) return;

        // schedule a GL read task
        pending = true;

        int[] pixels = new int[view.getWidth() * view.getHeight()];
        IntBuffer buf = IntBuffer.wrap(pixels);
        buf.position(0);

        queue.add(new GlReadTask(view, pixels, buf));
    }

    public void setEditTextsOnly(boolean tf) {
        this.editTextsOnly = tf;
    }

    public void setInvalidateGroups(boolean tf) {
        this.invalidateGroups = tf;
    }

    public void setRedrawNativeScript(boolean tf) {
        this.redrawNativeScript = tf;
    }

}
