/*
 * Records one Arrays.hashCode per pixel row of a bitmap, so later bitmaps can be compared row by
 * row without keeping the pixels. isDifferent reports a change on null, on a size mismatch, or at
 * the first row whose hash differs. Equal hashes count as unchanged, so a hash collision can hide
 * a real difference.
 */
package com.lanviza.util;

import android.graphics.Bitmap;

import java.util.Arrays;

public class BitmapHasher {
    private int[] rowHashes;
    private int width;
    private int height;

    public BitmapHasher(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        rowHashes = new int[height];
        int[] rowPixels = new int[width];
        for (int y = 0; y < height; y++) {
            // One row buffer is reused, and the stride equals the width, so each call fills
            // exactly one row.
            bitmap.getPixels(rowPixels, 0, width, 0, y, width, 1);
            rowHashes[y] = Arrays.hashCode(rowPixels);
        }
    }

    public boolean isDifferent(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            return true;
        }
        int[] rowPixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(rowPixels, 0, width, 0, y, width, 1);
            int rowHash = Arrays.hashCode(rowPixels);
            if (rowHash != rowHashes[y]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.rowHashes);
    }
}
