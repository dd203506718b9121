package com.lanviza.util;

/**
 * Camera preview frames (NV21: a full-size Y plane, then interleaved V and U at half resolution)
 * to ARGB pixels.
 */
public class YuvConverter {

    public static void convert(int[] argbOut, byte[] nv21, int width, int height) {
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = Math.max((nv21[y * width + x] & 0xFF) - 16, 0);
                int uvIndex = uvRow + (x & ~1);
                int v = (nv21[uvIndex] & 0xFF) - 128;
                int u = (nv21[uvIndex + 1] & 0xFF) - 128;

                int y1192 = 1192 * luma;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);

                argbOut[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
