package com.lanviza.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;

/**
 * Draws a TextureView's current content, which a software canvas does not get from the
 * TextureView itself.
 */
public class TextureOverlay extends View {

    private TextureView textureView;

    public TextureOverlay(Context context) {
        super(context);
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // null while the texture is not available
        Bitmap content = textureView.getBitmap();
        if (content != null) {
            canvas.drawBitmap(content, 0, 0, null);
        }
    }
}
