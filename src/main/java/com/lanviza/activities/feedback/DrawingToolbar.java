package com.lanviza.activities.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The drawing board's top bar: colour swatches, clear and done. The selected swatch carries the
 * stroke; black, the pen's first colour, starts selected.
 */
public class DrawingToolbar extends LinearLayout {
    public static final String CLEAR_TEXT = "Clear";
    public static final String DONE_TEXT = "Done";

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE};

    public DrawingToolbar(Context context, final DrawingToolListener listener) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        final CircleButton[] swatches = new CircleButton[COLORS.length];
        ColorSelectListener colorListener = new ColorSelectListener() {
            @Override
            public void onColorSelected(CircleButton button, int color) {
                // CircleButton stores the inverse of the flag it is given and flips it on each
                // updateStroke: the picked swatch becomes inactive (stroked), the one picked before
                // active again.
                for (CircleButton swatch : swatches) {
                    if (swatch != button && !swatch.isActive()) {
                        swatch.updateStroke();
                    }
                }
                button.updateStroke();
                listener.onDrawingStart();
                listener.onColorSelected(color);
            }
        };

        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            swatches[i] = new CircleButton(context, COLORS[i], i == 0, colorListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(8, 8, 8, 8);
            addView(swatches[i], params);
        }

        Button clearButton = new Button(context);
        clearButton.setText(CLEAR_TEXT);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClear();
            }
        });
        addView(clearButton);

        Button doneButton = new Button(context);
        doneButton.setText(DONE_TEXT);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHide();
            }
        });
        addView(doneButton);
    }
}
