/*
 * Full-screen dialog with no title and a transparent background that shows the ripple_bg layout as
 * a loading overlay. The caller's flag decides whether Back can cancel it.
 */
package com.melrorix.raviewandroid.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melrorix.raviewandroid.R;

public class DialogProgressBar extends Dialog {
    private ProgressBar mProgressBar;
    private ImageView mImgLoader;
    private AnimationDrawable animationDrawable;
    public DialogProgressBar(Context context, boolean isIndeterminate) {
        super(context);
        // requestWindowFeature has to come before setContentView; Android throws an exception if
        // it is called after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions stretches the window to cover the whole screen behind
        // the overlay.
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.ripple_bg);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mImgLoader = (ImageView) findViewById(R.id.img_loader);
        mProgressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressBar.setVisibility(View.VISIBLE);
        // The isIndeterminate flag controls only whether Back cancels the dialog; touches outside
        // never dismiss it.
        setCancelable(isIndeterminate);
        setCanceledOnTouchOutside(false);
    }
}
