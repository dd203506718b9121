/*
 * Passes the option picked in an image-picker dialog to Utils.onImagePickerChoice, together with
 * the activity, image view, bitmap and profile fragment captured when the listener was built.
 */
package com.melrorix.raviewandroid.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melrorix.raviewandroid.features.createprofile.CreateProfileFragment;

final class ImageDialogClickListener implements DialogInterface.OnClickListener {

    private final Object activity;
    private final Object imageView;
    private final Object bitmap;
    private final Object fragment;


    /**
     * The fields are held as Object and cast back only here, so arguments of other types fail with
     * a ClassCastException when the dialog is clicked, not when it is built.
     */
    private final void handleClick(DialogInterface dialog, int which) {
        Utils.onImagePickerChoice((Activity)this.activity, (ImageView)this.imageView, (Bitmap)this.bitmap, (CreateProfileFragment)this.fragment, dialog, which);
    }

    public ImageDialogClickListener(Object activity, Object imageView, Object bitmap, Object fragment) {
        this.activity = activity;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handleClick(dialog, which);
    }
}
