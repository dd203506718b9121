/*
 * Keeps one shared Universal Image Loader instance and builds the display-option sets used when
 * loading images into views. init must run first with a Context; until then getInstance returns
 * null and only logs a message. The option builders differ in placeholder, corner rounding and
 * bitmap format, and moduleIconLoadingListener stretches each loaded bitmap to fill its ImageView.
 */
package com.melrorix.raviewandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadingSingleton {

    /**
     * Set once by init and returned by getInstance; null until init has run.
     */
    private static ImageLoader imageLoadingSingleton;


    private ImageLoadingSingleton() {
    }

    /**
     * The one resource id is shown while loading, for an empty URI and on failure; images are
     * scaled to exactly the target size, cached in memory and on disk, and rotated as their EXIF
     * data says.
     */
    public static DisplayImageOptions getDefaultImageDisplayOptions(int defaultImgId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultImgId)
                .showImageOnFail(defaultImgId)
                .showImageOnLoading(defaultImgId)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();

        return options;
    }

    /**
     * Same as the one-argument version, but each bitmap is drawn with corners rounded by
     * pixelRadius pixels, so 8 gives 8-pixel rounded corners.
     */
    public static DisplayImageOptions getDefaultImageDisplayOptions(int defaultImgId, int pixelRadius) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultImgId)
                .displayer(new RoundedBitmapDisplayer(pixelRadius))
                .showImageOnFail(defaultImgId)
                .showImageOnLoading(defaultImgId)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .build();

        return options;
    }

    /**
     * No placeholders are set, so a view keeps its current content until the bitmap arrives;
     * RGB_565 stores two bytes per pixel and has no alpha channel.
     */
    public static DisplayImageOptions getIconDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    public static ImageLoader getInstance() {
        if (imageLoadingSingleton == null)
            Log.d(ImageLoadingSingleton.class.getName(), "ImageLoadingSingleton not initialize yet. Call ImageLoadingSingleton.init() to initialize it.");

        return imageLoadingSingleton;
    }

    /**
     * Only the first call configures the loader, with the library defaults; later calls, even with
     * another Context, change nothing.
     */
    public static void init(Context context) {
        if (imageLoadingSingleton == null) {
            imageLoadingSingleton = ImageLoader.getInstance();
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
            ImageLoader.getInstance().init(configuration);
        }

    }

    public static ImageLoadingListener moduleIconLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        // Casts the target view to ImageView, so this listener works only with ImageView targets,
        // then sets FIT_XY so the bitmap fills the whole view whatever its aspect ratio.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            ((ImageView) view).setImageBitmap(loadedBitmap);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

}
