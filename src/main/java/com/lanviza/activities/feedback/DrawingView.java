/*
 * Finger-painting layer that keeps strokes in an off-screen ARGB bitmap the same size as the image
 * under it. Touches extend a Path that is painted into the bitmap as it grows and is reset when
 * the finger lifts; onDraw shows the bitmap plus the current path. initBitmap must be called
 * first: until then onDraw draws nothing and touches are not consumed. Color, eraser mode and one
 * of three stroke widths are set on the shared Paint and apply to later strokes.
 */
package com.lanviza.activities.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View implements View.OnTouchListener {
    private Bitmap bitmap;
    private Canvas canvas;
    private Path path;
    private Paint bitmapPaint;
    private Paint paint;
    /**
     * Pixel widths for levels 0, 1 and 2; level 1 (15) is the default.
     */
    private int[] STROKE_WIDTHS = new int[] {10, 15, 40};

    public DrawingView(Context context) {
        this(context, null, 0);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        path = new Path();

        // paint for drawing
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);    // make rough paths smooth
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTHS[1]);

        // paint for bitmap
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);

        // set stuff on super view
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
    }

    /**
     * Before initBitmap this does nothing. Afterwards, CLEAR mode sets every bitmap pixel to fully
     * transparent whatever the color argument, so the image underneath shows again.
     */
    public void clear() {
        if (canvas != null) {   // bitmap exists
            // clear bitmap
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // redraw view with cleared bitmap
            invalidate();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Replaces any earlier bitmap and canvas, so strokes drawn before a second call are lost. For
     * example, 720x1280 gives a blank, transparent 720x1280 bitmap.
     */
    void initBitmap(int width, int height) {
        // create blank bitmap of same dimensions
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // set a new Canvas
        canvas = new Canvas(bitmap);
    }

    public void setEraser(boolean isErasing) {
        if (!isErasing) {
            paint.setXfermode(null);
        } else {
            // With CLEAR, a stroke turns the touched bitmap pixels transparent instead of painting
            // them, uncovering the image below; passing false sets the mode back to null for
            // normal painting.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void setStrokeWidthLevel(int level) {
        // Out-of-range levels, such as -1 or 3, leave the current width unchanged.
        if (level < 0 || level >= STROKE_WIDTHS.length) {
            return;
        }

        paint.setStrokeWidth(STROKE_WIDTHS[level]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The live path is drawn over the bitmap; since moves also paint it into the bitmap, the
        // overlay matches what has already been committed.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(path, paint);
        }
    }

    // track finger
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        if (canvas == null) {
            return false;   // don't draw if no bitmap
        }

        float eventX = event.getX();
        float eventY = event.getY();

        // getAction is compared unmasked, so a second finger's pointer events and ACTION_CANCEL
        // fall to the default branch and are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(eventX, eventY);
                // Each move repaints the whole path so far onto the bitmap, not just the new
                // segment.
                canvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
                canvas.drawPath(path, paint);
                // Reset after the final paint, so the next ACTION_DOWN starts a fresh stroke and
                // onDraw stops overlaying the finished one.
                path.reset();
                break;
            default:
                // unhandled action
                return false;
        }
        invalidate();   // redraw the canvas
        return true;
    }
}
