// Replacement for gifimageview's GifImageView (library not served): an ImageView that hands GIF
// decoding to the platform. android.graphics.Movie plays the animation; where the platform gives
// no Movie (e.g. under Robolectric), the first frame decoded by BitmapFactory is shown.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    private Movie movie;
    private boolean animating;
    private long animationStart;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        // The first frame sizes the view and is shown when there is no Movie.
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
            movie = null;
        }
        if (movie != null) {
            // Movie draws through the software pipeline.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        animationStart = 0;
        invalidate();
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (animationStart == 0) {
            animationStart = now;
        }
        int duration = movie.duration();
        movie.setTime(animating && duration > 0 ? (int) ((now - animationStart) % duration) : 0);
        // Fit the frame inside the view, centred.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
