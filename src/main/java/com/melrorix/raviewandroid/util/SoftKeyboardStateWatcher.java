package com.melrorix.raviewandroid.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the soft keyboard opening and closing over a screen's root view, from how much of the
 * window the keyboard covers after each layout. It sees the keyboard only when the window resizes
 * for it (windowSoftInputMode adjustResize).
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    /**
     * The keyboard counts as open when it covers more than 15% of the screen, which the
     * navigation bar alone never does.
     */
    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = activityRootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        if (!isSoftKeyboardOpened && keyboardHeight > screenHeight * 0.15) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (isSoftKeyboardOpened && keyboardHeight <= screenHeight * 0.15) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
