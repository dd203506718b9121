/*
 * Vertical board for drawing on a screenshot: a DrawingToolbar on top, then a centered FrameLayout
 * that stacks the screenshot ImageView under a transparent DrawingView. Toolbar color picks go to
 * the DrawingView, while clear and hide go to the FeedbackActionListener. The DrawingView's bitmap
 * is only created once the image is first laid out with a nonzero size, so drawing works only from
 * then on. captureBitmap later renders image and strokes together from that FrameLayout. The board
 * starts hidden, and show and hide toggle it.
 */
package com.lanviza.activities.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanviza.LogTags;

public class DrawingBoardLayout extends LinearLayout {
    public static final String DRAWING_BOARD_DESCRIPTION = "drawing_board";

    private final ImageView imageView;
    private final FrameLayout container;
    private final DrawingToolbar toolbar;
    private DrawingView drawingView;

    public DrawingBoardLayout(Context context, Bitmap bitmap, final FeedbackActionListener listener) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        // The listener reads drawingView, which is assigned further down, so the toolbar may only
        // call it after this constructor has finished.
        this.toolbar = new DrawingToolbar(context, new DrawingToolListener() {
            @Override
            public void onColorSelected(int color) {
                drawingView.setColor(color);
            }

            @Override
            public void onDrawingStart() {
            }

            @Override
            public void onClear() {
                listener.onClear();
            }

            @Override
            public void onHide() {
                listener.onHide();
            }
        });

        addView(toolbar);

        this.container = new FrameLayout(context);
        container.setContentDescription(DRAWING_BOARD_DESCRIPTION);

        // image view
        this.imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        // Adjusting view bounds makes the ImageView keep the bitmap's aspect ratio, and that
        // laid-out size becomes the size of the drawing bitmap below.
        imageView.setAdjustViewBounds(true);

        container.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        setBackgroundColor(Color.GRAY);
        // The board is created GONE and appears only after show().
        hide();

        // Added after the ImageView, so it sits on top in the FrameLayout and receives touches.
        drawingView = new DrawingView(context);
        // drawing view
        container.addView(drawingView);

        imageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            // Per-listener flag so the drawing bitmap is created only once; later layout changes,
            // such as a new image from setImage, keep the first size.
            boolean firstLayout = true;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int newWidth = v.getWidth();
                final int newHeight = v.getHeight();

                // A zero width or height is skipped because Bitmap.createBitmap rejects
                // non-positive sizes. The first pass at, for example, 720x1280 creates a 720x1280
                // drawing bitmap.
                if (firstLayout && (newWidth > 0 && newHeight > 0)) {
                    firstLayout = false;
                    drawingView.initBitmap(newWidth, newHeight);

                    // match the drawing view's size to the laid out image
                    drawingView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LogTags.TAG, "run: set new LayoutParams");
                            // The resize is posted rather than done inline because this runs
                            // inside a layout pass; requestLayout then applies the image's size on
                            // a later pass.
                            drawingView.getLayoutParams().width = newWidth;
                            drawingView.getLayoutParams().height = newHeight;
                            drawingView.requestLayout();
                        }
                    });
                }
            }
        });

        // bitmap view
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.CENTER;

        // Margins are raw pixels, 25 on each side, not scaled by density.
        params.setMargins(25, 25, 25, 25);

        addView(container, params);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public Bitmap captureBitmap() {
        // The old cache is destroyed first so that building it again renders the current strokes.
        // Only the container is captured, so the toolbar is never part of the image.
        container.destroyDrawingCache();
        container.buildDrawingCache();
        return Bitmap.createBitmap(container.getDrawingCache());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void clearDrawing() {
        drawingView.clear();
    }
}
