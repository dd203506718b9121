package com.lanviza.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLException;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.lanviza.LogTags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapUtils {

	public static final int DEFAULT_JPEG_QUALITY = 80;

	/**
	 * Reads a w by h block of the current GL framebuffer and returns null if glReadPixels throws
	 * GLException.
	 */
	public static Bitmap readPixels(int x, int y, int w, int h, GL10 gl) {
		int bitmapBuffer[] = new int[w * h];
		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
		intBuffer.position(0);
		int[] pixels;
		try {
			gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
			// GL rows arrive bottom row first in RGBA byte order, so rows are flipped and channels
			// reordered for the ARGB_8888 bitmap.
			pixels = flipVertically(bitmapBuffer, w, h);
		} catch (GLException e) {
			return null;
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap rotate(Bitmap bitmap, float rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);

		return Bitmap.createBitmap(bitmap, 0, 0, (int)bitmap.getWidth(), (int)bitmap.getHeight(), matrix, true);
	}

	public static Bitmap fromDrawable(Drawable drawable) {
		// createBitmap throws when the intrinsic width or height is not positive, as with
		// drawables that report -1.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable decodeDrawable(Resources resources, String string) {
		byte[] decodedString = Base64.decode(string, Base64.DEFAULT);
		ByteArrayInputStream stream = new ByteArrayInputStream(decodedString);
		return new BitmapDrawable(resources, stream);
	}

	/**
	 * Saves the given bitmap to the provided path
	 *
	 * @param bitmap the bitmap to save
	 * @param path   path to save the bitmap
	 */
	public static void saveJpeg(Bitmap bitmap, String path) {
		saveJpeg(bitmap, path, DEFAULT_JPEG_QUALITY);
	}


	/**
	 * Saves the given bitmap to the provided path
	 *
	 * @param bitmap  the bitmap to save
	 * @param path    path to save the bitmap
	 * @param quality JPEG qualitiy
	 */
	public static void saveJpeg(Bitmap bitmap, String path, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Checks if all pixels in the given bitmap are black
	 *
	 * @param bitmap the bitmap to check
	 * @return true if the bitmap contains only black pixels
	 */
	public static boolean isBlack(Bitmap bitmap) {

		// The center pixel is checked first as a cheap early exit. Alpha is masked off, so
		// transparent black counts as black.
		if ((bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF) != 0) {
			return false;
		}

		// the check is split into rows to conserve memory
		int[] pixels = new int[bitmap.getWidth()];
		for (int y = 0; y < bitmap.getHeight(); ++y) {
			// Reading one row at a time keeps the buffer at width ints rather than width times
			// height.
			bitmap.getPixels(pixels, 0, pixels.length, 0, y, bitmap.getWidth(), 1);
			for (int x = 0; x < bitmap.getWidth(); ++x) {
				if ((pixels[x] & 0xFFFFFF) != 0) {
					return false;
				}
			}
		}
		Log.d(LogTags.TAG, "All pixels are black");
		return true;
	}

	/**
	 * Returns null when compression fails, including on OutOfMemoryError.
	 */
	public static byte[] toJpegBytes(Bitmap bitmap, int quality) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return out.toByteArray();
		} catch (Exception e) {

		} catch (OutOfMemoryError ex) {

		}
		return null;
	}


	/**
	 * On little-endian, RGBA bytes read as an int give 0xAABBGGRR, and swapping the low and third
	 * bytes gives ARGB. For example, 0xFF0000FF becomes 0xFFFF0000 (opaque red). The array is
	 * changed in place, and on big-endian it is left as is.
	 */
	public static int[] swapChannels(int[] array) {
		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
			for (int i = 0, length = array.length; i < length; i++) {
				int pixel = array[i];
				int swapped = ((pixel & 0x000000FF) << 16) | ((pixel & 0x00FF0000) >> 16);
				array[i] = (pixel & 0xFF00FF00) | swapped;
			}
		}
		return array;
	}

	public static int[] flipVertically(int[] pixels, int w, int h) {
		pixels = swapChannels(pixels);
		// temporary row used while swapping the top and bottom rows
		int[] row1 = new int[w];
		for (int i = 0; i < w; i++) {
			// The fill never reaches the output, because each row is overwritten by the first copy
			// before it is read.
			row1[i] = 0xFFFF00FF;
		}
		// An odd height leaves the middle row in place: h = 5 swaps rows 0 and 4, then 1 and 3.
		int half = h >> 1;
		for (int y = 0; y < half; y++) {
			System.arraycopy(pixels, (w * y), row1, 0, w);
			System.arraycopy(pixels, ((h - 1 - y) * w), pixels, w * y, w);
			System.arraycopy(row1, 0, pixels, ((h - 1 - y) * w), w);
		}
		return pixels;
	}

	public static byte[] toPngBytes(Bitmap bitmap) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, out);
			return out.toByteArray();
		} catch (Exception e) {

		} catch (OutOfMemoryError ex) {

		}
		return null;
	}

	/**
	 * Saves the given bitmap to external storage unless it is null or black
	 * @param bitmap the bitmap to save
	 */
	public static void saveScreenshot(Bitmap bitmap) {

		if (bitmap == null || isBlack(bitmap)) {
			Log.d(LogTags.TAG, "The bitmap is null or black");
			return;
		}

		File file = new File(Environment
				.getExternalStorageDirectory(), "/images/" + "image-" + System.currentTimeMillis() + ".png");
		file.getParentFile().mkdirs();

		// Written as JPEG at the default quality. The logged size is 0 if the write failed.
		BitmapUtils.saveJpeg(bitmap, file.getAbsolutePath());

		Log.d(LogTags.TAG, file.getAbsolutePath() + " size: " + file.length());
	}

}
