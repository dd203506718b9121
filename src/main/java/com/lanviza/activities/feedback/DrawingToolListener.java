package com.lanviza.activities.feedback;

/**
 * The actions of the drawing board's toolbar.
 */
public interface DrawingToolListener {

    void onColorSelected(int color);

    /**
     * A colour was picked: drawing starts or goes on with it.
     */
    void onDrawingStart();

    void onClear();

    void onHide();
}
