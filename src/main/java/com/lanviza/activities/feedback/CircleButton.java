/*
 * Round color-swatch button that shows its state with an outline and reports its color to a
 * ColorSelectListener when pressed while active. On API 16 and up, the constructor builds a
 * heavily rounded GradientDrawable and then calls updateStroke once. That call flips the active
 * flag, so after construction the button holds the opposite of the value passed in. Below API 16
 * no background is built, and active keeps the passed value.
 */
package com.lanviza.activities.feedback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.Button;

public class CircleButton extends Button {
    private static final int LARGE_STROKE = 8;
    private static final int SMALL_STROKE = 4;

    private final ColorSelectListener listener;
    private final int color;
    private boolean active;
    /**
     * Stays null below API 16, where updateStroke skips every use of it.
     */
    private GradientDrawable background = null;

    public CircleButton(Context context, int color, boolean active, ColorSelectListener listener) {
        super(context);
        this.listener = listener;
        this.active = active;
        this.color = color;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(500);
            background.setColor(color);
            background.setSize(500,500);
            background.setStroke(LARGE_STROKE, Color.GREEN);
            setBackground(background);
            updateStroke();
        }
    }

    /**
     * Toggles active and sets the outline to match. An inactive button becomes active with no
     * stroke, and an active one becomes inactive with an 8 px green stroke. For example, a button
     * built with active true ends up inactive and outlined.
     */
    public void updateStroke() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!isActive()) {
                active = true;
                background.setStroke(0, Color.GREEN);
            } else {
                active = false;
                background.setStroke(LARGE_STROKE, Color.GREEN);
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // Only a press on an active button notifies the listener; releases and presses on inactive
        // buttons are ignored.
        if (pressed) {
            if (active) {
                listener.onColorSelected(this, color);
            }
        }
    }
}
