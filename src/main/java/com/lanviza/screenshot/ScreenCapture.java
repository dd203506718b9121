package com.lanviza.screenshot;

/**
 * Pixels read from a GL surface: one int per pixel, bottom row first as glReadPixels gives them.
 */
public class ScreenCapture {

    public int[] pixels;

    private final int width;
    private final int height;

    public ScreenCapture(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getPixels() {
        return pixels;
    }

    public int[] getBuffer() {
        return pixels;
    }
}
