package com.lanviza.screenshot;

import android.content.res.ColorStateList;
import android.widget.TextView;

/**
 * Keeps a text view's colours from before its text was made transparent; restore puts them back.
 */
public class TextColorOverlay implements Restorable {

    private final TextView view;
    private final ColorStateList colors;

    public TextColorOverlay(TextView view) {
        this.view = view;
        this.colors = view.getTextColors();
    }

    @Override
    public void restore() {
        view.setTextColor(colors);
    }
}
