// Replacement for crystalrangeseekbar (library not served): CrystalRangeSeekbar, two thumbs (see
// SeekbarBase). The change listener is called when it is set, on apply() and on every touch move.
// Layout attributes: min_start_value, max_start_value.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends SeekbarBase {

    private float minStartValue;
    private float maxStartValue;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 2);
        minStartValue = attribute("min_start_value", minValue);
        maxStartValue = attribute("max_start_value", maxValue);
        setThumbs();
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** Moves the thumbs to the start values. */
    public void apply() {
        setThumbs();
        invalidate();
        onValuesChanged();
    }

    public Number getSelectedMinValue() {
        return value(0);
    }

    public Number getSelectedMaxValue() {
        return value(1);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        onValuesChanged();
    }

    private void setThumbs() {
        thumbs[0] = toPosition(minStartValue);
        thumbs[1] = Math.max(thumbs[0], toPosition(maxStartValue));
    }

    @Override
    void onValuesChanged() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @Override
    void onTouchFinished() {
    }
}
