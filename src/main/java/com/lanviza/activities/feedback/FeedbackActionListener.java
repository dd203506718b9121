package com.lanviza.activities.feedback;

import android.view.View;

/**
 * The actions of the feedback screen: those of its header, its screenshot and the drawing board.
 */
public interface FeedbackActionListener {

    void onSend();

    void onCancel();

    /**
     * Whether the header's send button is enabled.
     */
    boolean canSend();

    /**
     * The screenshot thumbnail or its label was tapped: open the drawing board.
     */
    void onEditScreenshot(View view);

    /**
     * Remove what was drawn on the screenshot.
     */
    void onClear();

    /**
     * Close the drawing board, keeping what was drawn.
     */
    void onHide();
}
