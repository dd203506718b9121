// Replacement for card-stack-view 1.x (library not served): CardContainerView, the frame of one
// card. The top card follows the finger; a tap or a release is reported to its listener.
package com.yuyakaido.android.cardstackview.internal;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CardContainerView extends FrameLayout {

    /** Set on the top card only. */
    public interface ContainerEventListener {
        void onContainerDragging(float percentX, float percentY);

        void onContainerReleased(float percentX, float percentY);

        void onContainerClicked();
    }

    private final FrameLayout contentContainer;
    private ContainerEventListener containerEventListener;
    private float motionOriginX;
    private float motionOriginY;
    private boolean isDragging;
    private final GestureDetector gestureDetector;

    public CardContainerView(Context context) {
        super(context);
        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (containerEventListener != null) {
                    containerEventListener.onContainerClicked();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (containerEventListener == null) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionOriginX = event.getRawX();
                motionOriginY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                setTranslationX(event.getRawX() - motionOriginX);
                setTranslationY(event.getRawY() - motionOriginY);
                setRotation(getPercentX() * 20);
                containerEventListener.onContainerDragging(getPercentX(), getPercentY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (isDragging) {
                    isDragging = false;
                    containerEventListener.onContainerReleased(getPercentX(), getPercentY());
                }
                break;
        }
        return true;
    }

    public void setContainerEventListener(ContainerEventListener listener) {
        this.containerEventListener = listener;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    /** Horizontal offset from the origin, as a share of half the width, in [-1, 1]. */
    public float getPercentX() {
        return percent(getTranslationX(), sizedView().getWidth());
    }

    /** Vertical offset from the origin, as a share of half the height, in [-1, 1]. */
    public float getPercentY() {
        return percent(getTranslationY(), sizedView().getHeight());
    }

    /** This card, or the stack (the same size) while a new card is not laid out yet. */
    private View sizedView() {
        return getWidth() == 0 && getParent() instanceof View ? (View) getParent() : this;
    }

    private static float percent(float translation, int size) {
        if (size == 0) {
            return translation == 0 ? 0f : Math.signum(translation);
        }
        return Math.max(-1f, Math.min(1f, 2f * translation / size));
    }
}
