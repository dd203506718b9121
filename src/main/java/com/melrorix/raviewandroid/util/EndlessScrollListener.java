package com.melrorix.raviewandroid.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * Calls onLoadMore when the list scrolls within visibleThreshold items of its end, and reports
 * scroll direction through onUpScrolling and onDownScrolling.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 10;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;
    private int oldTop;
    private int oldFirstVisibleItem;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = startPage;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public abstract void onUpScrolling();

    public abstract void onDownScrolling();

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int topRowVerticalPosition;
        // If the total item count has dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // Only an empty list re-arms loading. A shrink to a non-zero count leaves the flag as
            // it was.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && totalItemCount > 3) {
            // The first growth from empty already bumps currentPage to startingPageIndex + 1. So
            // from start page 0, the first request is for page 2.
            onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }

        View topChild = view.getChildAt(0);
        // Without a child view the top position is 0
        topRowVerticalPosition = (topChild == null) ? 0 : topChild.getTop();
        // Index of last visible item + 1 in list
        int offset = firstVisibleItem + visibleItemCount;
        // At the top, direction is always reported as up, and oldTop and oldFirstVisibleItem are
        // not updated.
        if (firstVisibleItem == 0) {
            onUpScrolling();
        } else {
            if (firstVisibleItem == oldFirstVisibleItem) {
                if (topRowVerticalPosition > oldTop) {
                    onUpScrolling();
                } else if (topRowVerticalPosition < oldTop) {
                    onDownScrolling();
                }
            } else {
                if (firstVisibleItem < oldFirstVisibleItem) {
                    onUpScrolling();
                } else {
                    onDownScrolling();
                }
            }
            // Last item is visible
            if (offset == totalItemCount) {
                // This can fire after a direction was already reported, so one onScroll may call
                // both callbacks.
                if (oldFirstVisibleItem <= offset) {
                    onDownScrolling();
                } else {
                    onUpScrolling();
                }
            }
            oldTop = topRowVerticalPosition;
            oldFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Also resets startingPageIndex to 0, discarding the startPage given to the constructor.
     */
    public void updateValues() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
        startingPageIndex = 0;
    }
}
