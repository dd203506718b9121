/*
 * Produces a blurred copy of a bitmap with the RenderScript intrinsic blur. blurRenderScript first
 * redraws the input into an ARGB_8888 bitmap and allocates an empty output bitmap of the same
 * size. It then runs ScriptIntrinsicBlur from one allocation to the other and copies the result
 * into the output bitmap before destroying the RenderScript context.
 */
package com.melrorix.raviewandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurImageScript {
    /**
     * getPixels returns packed ARGB ints whatever the source config is, so copying them into a new
     * ARGB_8888 bitmap of the same size converts any input format.
     */
    private static Bitmap RGB565toARGB888(Bitmap img) throws Exception {
        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int[numPixels];

        //Get pixels.  Each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        //Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        //Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }

    public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {
        // If the conversion throws, the exception is ignored and the original bitmap is blurred as
        // it is.
        try {
            //Convert to ARGB_8888 first
            smallBitmap = RGB565toARGB888(smallBitmap);
        } catch (Exception e) {
        }

        Bitmap bitmap = Bitmap.createBitmap(
                smallBitmap.getWidth(), smallBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);

        Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

        // U8_4 means four unsigned 8-bit channels per pixel, which matches the ARGB_8888 layout
        // produced by the conversion above.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(radius); // radius must be 0 < r <= 25
        blur.forEach(blurOutput);

        blurOutput.copyTo(bitmap);
        // The context is created and destroyed on every call, so each blur builds a new
        // RenderScript context.
        renderScript.destroy();

        return bitmap;

    }
}
