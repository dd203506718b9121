// Replacement for crystalrangeseekbar (library not served): CrystalSeekbar, one thumb (see
// SeekbarBase). The change listener is called when it is set, on apply() and on every touch move;
// the final value listener when the finger is lifted. Layout attribute: min_start_value.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

public class CrystalSeekbar extends SeekbarBase {

    private float minStartValue;
    private OnSeekbarChangeListener onSeekbarChangeListener;
    private OnSeekbarFinalValueListener onSeekbarFinalValueListener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 1);
        minStartValue = attribute("min_start_value", minValue);
        thumbs[0] = toPosition(minStartValue);
    }

    public CrystalSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    /** Moves the thumb to the start value. */
    public void apply() {
        thumbs[0] = toPosition(minStartValue);
        invalidate();
        onValuesChanged();
    }

    public Number getSelectedMinValue() {
        return value(0);
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.onSeekbarChangeListener = listener;
        onValuesChanged();
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        this.onSeekbarFinalValueListener = listener;
    }

    @Override
    void onValuesChanged() {
        if (onSeekbarChangeListener != null) {
            onSeekbarChangeListener.valueChanged(getSelectedMinValue());
        }
    }

    @Override
    void onTouchFinished() {
        if (onSeekbarFinalValueListener != null) {
            onSeekbarFinalValueListener.finalValue(getSelectedMinValue());
        }
    }
}
