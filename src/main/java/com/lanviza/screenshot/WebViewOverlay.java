package com.lanviza.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

/**
 * Draws a WebView's page. The picture covers the whole page, so the overlay is given the
 * WebView's scroll position and shows the same part of it.
 */
public class WebViewOverlay extends View {

    private WebView webView;

    public WebViewOverlay(Context context) {
        super(context);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        webView.capturePicture().draw(canvas);
    }
}
