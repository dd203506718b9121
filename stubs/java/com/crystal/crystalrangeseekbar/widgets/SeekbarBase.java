// Replacement for crystalrangeseekbar (library not served): the part CrystalSeekbar and
// CrystalRangeSeekbar share. A bar from min_value to max_value (layout attributes, default 0 and
// 100) with thumbs dragged by touch. Values are handed out as the layout's data_type
// (0 _long, 1 _double, 2 _integer (default), 3 _float, 4 _short, 5 _byte; integral types rounded).
// The attributes are read by name from the AttributeSet; the app's res declares them.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

abstract class SeekbarBase extends View {

    static final int LONG = 0;
    static final int DOUBLE = 1;
    static final int INTEGER = 2;
    static final int FLOAT = 3;
    static final int SHORT = 4;
    static final int BYTE = 5;

    final float minValue;
    final float maxValue;
    final int dataType;
    /** Thumb positions from 0 (min_value) to 1 (max_value), in ascending order. */
    final double[] thumbs;

    private final AttributeSet attrs;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int draggedThumb = -1;

    SeekbarBase(Context context, AttributeSet attrs, int defStyleAttr, int thumbCount) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        minValue = attribute("min_value", 0f);
        maxValue = attribute("max_value", 100f);
        dataType = (int) attribute("data_type", INTEGER);
        thumbs = new double[thumbCount];
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    /** The named layout attribute as a number, or def. */
    final float attribute(String name, float def) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                try {
                    return Float.parseFloat(attrs.getAttributeValue(i));
                } catch (NumberFormatException e) {
                    // An enum value kept as its name: its number.
                    return attrs.getAttributeIntValue(i, (int) def);
                }
            }
        }
        return def;
    }

    final double toPosition(float value) {
        double position = maxValue == minValue ? 0 : ((double) value - minValue) / ((double) maxValue - minValue);
        return Math.max(0, Math.min(1, position));
    }

    /** The value of thumb i, as the data type says. */
    final Number value(int i) {
        double value = minValue + thumbs[i] * ((double) maxValue - minValue);
        switch (dataType) {
            case LONG:
                return Math.round(value);
            case DOUBLE:
                return value;
            case FLOAT:
                return (float) value;
            case SHORT:
                return (short) Math.round(value);
            case BYTE:
                return (byte) Math.round(value);
            default:
                return (int) Math.round(value);
        }
    }

    /** A thumb moved by touch. */
    abstract void onValuesChanged();

    /** The finger left the bar. */
    abstract void onTouchFinished();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - left());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, left() + barWidth(), y, paint);
        paint.setColor(Color.DKGRAY);
        double start = thumbs.length > 1 ? thumbs[0] : 0;
        canvas.drawLine(left() + (float) start * barWidth(), y, left() + (float) thumbs[thumbs.length - 1] * barWidth(), y, paint);
        for (double thumb : thumbs) {
            canvas.drawCircle(left() + (float) thumb * barWidth(), y, thumbRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float position = Math.max(0f, Math.min(1f, (event.getX() - left()) / barWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest thumb; of equal ones, the one that can move that way.
                draggedThumb = 0;
                for (int i = 1; i < thumbs.length; i++) {
                    if (Math.abs(thumbs[i] - position) < Math.abs(thumbs[draggedThumb] - position)
                            || (thumbs[i] == thumbs[draggedThumb] && position > thumbs[i])) {
                        draggedThumb = i;
                    }
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(position);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb >= 0) {
                    moveThumb(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb >= 0) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(position);
                    }
                    draggedThumb = -1;
                    setPressed(false);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        onTouchFinished();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(double position) {
        // A thumb stays between its neighbours.
        if (draggedThumb > 0) {
            position = Math.max(position, thumbs[draggedThumb - 1]);
        }
        if (draggedThumb < thumbs.length - 1) {
            position = Math.min(position, thumbs[draggedThumb + 1]);
        }
        thumbs[draggedThumb] = position;
        invalidate();
        onValuesChanged();
    }
}
