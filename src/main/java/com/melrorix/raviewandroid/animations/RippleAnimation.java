package com.melrorix.raviewandroid.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The "searching" background: circles that grow from the centre and fade out, one after another,
 * behind the children given in XML. Hidden until startRippleAnimation.
 */
public class RippleAnimation extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final long RIPPLE_DURATION_MS = 3000;
    private static final float RIPPLE_RADIUS_DP = 32;
    private static final float RIPPLE_SCALE = 6.0f;
    private static final int RIPPLE_COLOR = 0x66FFFFFF;

    private final List<View> rippleViews = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();
    private boolean animationRunning;

    public RippleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (2 * RIPPLE_RADIUS_DP * getResources().getDisplayMetrics().density);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(RIPPLE_COLOR);
            View rippleView = new View(context);
            rippleView.setBackground(circle);
            rippleView.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Added before the XML children are inflated, so the circles are drawn beneath them.
            addView(rippleView, params);
            rippleViews.add(rippleView);

            long delay = i * RIPPLE_DURATION_MS / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "scaleX", 1.0f, RIPPLE_SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "scaleY", 1.0f, RIPPLE_SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "alpha", 1.0f, 0f), delay));
        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeating(ObjectAnimator animator, long startDelay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(startDelay);
        animator.setDuration(RIPPLE_DURATION_MS);
        return animator;
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

    public void startRippleAnimation() {
        for (View rippleView : rippleViews) {
            rippleView.setVisibility(VISIBLE);
        }
        animatorSet.start();
        animationRunning = true;
    }

    public void stopRippleAnimation() {
        animatorSet.end();
        for (View rippleView : rippleViews) {
            rippleView.setVisibility(INVISIBLE);
        }
        animationRunning = false;
    }
}
