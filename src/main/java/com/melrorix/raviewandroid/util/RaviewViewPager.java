/*
 * ViewPager whose swiping can be switched off: while paging is disabled it neither intercepts nor
 * handles touch events, so touches go on to other views and the current page stays put. Paging
 * starts enabled.
 */
package com.melrorix.raviewandroid.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RaviewViewPager extends ViewPager {

    private boolean isPagingEnabled;

    public RaviewViewPager(Context context) {
        super(context);
        this.isPagingEnabled = true;
    }

    public RaviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isPagingEnabled = true;
    }

    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the superclass never sees the event while paging is off.
        return this.isPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.isPagingEnabled && super.onTouchEvent(ev);
    }

}
