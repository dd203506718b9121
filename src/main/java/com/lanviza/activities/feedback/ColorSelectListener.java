package com.lanviza.activities.feedback;

public interface ColorSelectListener {

    void onColorSelected(CircleButton button, int color);
}
