package com.lanviza.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the last frame a SurfaceView's client drew through its OverlaySurfaceHolder.
 */
public class SurfaceOverlay extends View {

    private OverlaySurfaceHolder holder;

    public SurfaceOverlay(Context context) {
        super(context);
    }

    public void setSurfaceHolder(OverlaySurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        holder.drawOverlay(canvas);
    }
}
