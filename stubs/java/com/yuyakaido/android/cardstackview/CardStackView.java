// Replacement for card-stack-view 1.x (library not served): CardStackView, a stack of the
// adapter's cards (three shown, the top one drawn last). Dragging the top card past 75% of its
// half-size, or swipe(direction, set), swipes it. Callback order:
// - setAdapter and every data change rebuild the cards and call onCardDragging(0, 0); a data change
//   resets the top index to 0 when the count changed, unless setPaginationReserved() came first;
// - while the top card moves (a drag, or the swipe animation) onCardDragging(percentX, percentY)
//   with the card still on top;
// - when a swipe animation ends (asynchronously): onCardDragging(0, 0), the top index moves on,
//   onCardSwiped(direction);
// - a drag released short of the threshold: the card goes back, onCardDragging(0, 0),
//   onCardMovedToOrigin(); a tap on the top card: onCardClicked(topIndex).
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.yuyakaido.android.cardstackview.internal.CardContainerView;

import java.util.LinkedList;

public class CardStackView extends FrameLayout {

    public interface CardEventListener {
        void onCardDragging(float percentX, float percentY);

        void onCardSwiped(SwipeDirection direction);

        void onCardReversed();

        void onCardMovedToOrigin();

        void onCardClicked(int index);
    }

    private static final int VISIBLE_COUNT = 3;
    private static final float SWIPE_THRESHOLD = 0.75f;

    /** First is the top card. */
    private final LinkedList<CardContainerView> containers = new LinkedList<>();
    private ArrayAdapter<?> adapter;
    private CardEventListener cardEventListener;
    private int topIndex;
    private int lastCount;
    private boolean isPaginationReserved;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            boolean shouldReset = !isPaginationReserved && lastCount != adapter.getCount();
            isPaginationReserved = false;
            initialize(shouldReset);
            lastCount = adapter.getCount();
        }
    };

    private final CardContainerView.ContainerEventListener containerEventListener = new CardContainerView.ContainerEventListener() {
        @Override
        public void onContainerDragging(float percentX, float percentY) {
            update(percentX, percentY);
        }

        @Override
        public void onContainerReleased(float percentX, float percentY) {
            SwipeDirection direction;
            float percent;
            if (Math.abs(percentX) > Math.abs(percentY)) {
                direction = percentX < 0 ? SwipeDirection.Left : SwipeDirection.Right;
                percent = percentX;
            } else {
                direction = percentY < 0 ? SwipeDirection.Top : SwipeDirection.Bottom;
                percent = percentY;
            }
            if (Math.abs(percent) > SWIPE_THRESHOLD) {
                swipe(direction, flyOut(direction));
            } else {
                getTopView().animate().translationX(0f).translationY(0f).rotation(0f).setDuration(300L).setListener(null).start();
                update(0f, 0f);
                if (cardEventListener != null) {
                    cardEventListener.onCardMovedToOrigin();
                }
            }
        }

        @Override
        public void onContainerClicked() {
            if (cardEventListener != null) {
                cardEventListener.onCardClicked(topIndex);
            }
        }
    };

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        lastCount = adapter.getCount();
        initialize(true);
    }

    public void setCardEventListener(CardEventListener listener) {
        this.cardEventListener = listener;
    }

    /** The next data change keeps the top index (a page was appended). */
    public void setPaginationReserved() {
        isPaginationReserved = true;
    }

    public int getTopIndex() {
        return topIndex;
    }

    /** Resets the top index to 0. */
    public void setTopIndex() {
        topIndex = 0;
    }

    public CardContainerView getTopView() {
        return containers.getFirst();
    }

    /**
     * Plays set (animating the top card) and, when it ends, swipes the top card away in direction.
     * onCardDragging follows the top card's position on every frame.
     */
    public void swipe(final SwipeDirection direction, AnimatorSet set) {
        getTopView().setContainerEventListener(null);
        for (Animator animator : set.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        update(getTopView().getPercentX(), getTopView().getPercentY());
                    }
                });
            }
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                executePostSwipeTask(direction);
            }
        });
        set.start();
    }

    private AnimatorSet flyOut(SwipeDirection direction) {
        CardContainerView target = getTopView();
        String property = direction == SwipeDirection.Left || direction == SwipeDirection.Right ? "translationX" : "translationY";
        int size = property.equals("translationX") ? Math.max(getWidth(), 1) : Math.max(getHeight(), 1);
        float end = (direction == SwipeDirection.Left || direction == SwipeDirection.Top ? -2f : 2f) * size;
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(target, property, end));
        set.setDuration(300L);
        return set;
    }

    private void initialize(boolean shouldReset) {
        if (shouldReset) {
            topIndex = 0;
        }
        removeAllViews();
        containers.clear();
        for (int i = 0; i < VISIBLE_COUNT; i++) {
            CardContainerView container = new CardContainerView(getContext());
            // Each new container goes on top of the earlier ones.
            containers.addFirst(container);
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        getTopView().setContainerEventListener(containerEventListener);
        update(0f, 0f);
        for (int i = 0; i < VISIBLE_COUNT; i++) {
            showCard(containers.get(i), topIndex + i);
        }
    }

    private void showCard(CardContainerView container, int adapterIndex) {
        ViewGroup parent = container.getContentContainer();
        if (adapterIndex < adapter.getCount()) {
            View child = adapter.getView(adapterIndex, parent.getChildAt(0), parent);
            if (parent.getChildAt(0) != child) {
                parent.removeAllViews();
                parent.addView(child);
            }
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void update(float percentX, float percentY) {
        if (cardEventListener != null) {
            cardEventListener.onCardDragging(percentX, percentY);
        }
    }

    private void executePostSwipeTask(SwipeDirection direction) {
        // The top container (the swiped card, or its copy if the cards were rebuilt meanwhile) goes
        // to the bottom and is put back at the origin.
        CardContainerView swiped = containers.removeFirst();
        removeView(swiped);
        addView(swiped, 0);
        containers.addLast(swiped);
        swiped.setTranslationX(0f);
        swiped.setTranslationY(0f);
        swiped.setRotation(0f);
        update(0f, 0f);
        topIndex++;
        if (cardEventListener != null) {
            cardEventListener.onCardSwiped(direction);
        }
        if (containers.getLast() == swiped) {
            showCard(swiped, topIndex + VISIBLE_COUNT - 1);
            getTopView().setContainerEventListener(containerEventListener);
        }
    }
}
