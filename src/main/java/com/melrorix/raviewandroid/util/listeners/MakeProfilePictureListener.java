/*
 * Callbacks for deleting a picture or making it the profile picture, each given an ImageView and a
 * Bitmap.
 */
package com.melrorix.raviewandroid.util.listeners;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface MakeProfilePictureListener {
    void onDeletePicture(ImageView imageView, Bitmap bitmap);

    void onMakeProfilePicture(ImageView imageView, Bitmap bitmap);
}
