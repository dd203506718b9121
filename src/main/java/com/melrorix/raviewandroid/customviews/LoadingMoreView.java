package com.melrorix.raviewandroid.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The "loading more" footer of paged lists: a small spinner centred in the view. Screens show and
 * hide it with setVisibility.
 */
public class LoadingMoreView extends FrameLayout {

    public LoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
