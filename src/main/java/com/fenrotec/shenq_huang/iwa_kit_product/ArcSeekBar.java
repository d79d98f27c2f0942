package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The arc slider shared by the device dialogs' Seek* views: a 270-degree arc, open at the bottom,
 * drawn inside the padding. A touch sets the value on DOWN and MOVE (the dialogs read
 * getSeekArcVal() in their own touch listener, which runs first, and send it on UP). Closed, the
 * arc is grey and ignores touch. The value label given to SetInit shows the value as the dialog does:
 * offset by where the device's scale starts, with a decimal where the dialog shows one.
 */
public class ArcSeekBar extends View {
    private static final float START_ANGLE = 135f, SWEEP_ANGLE = 270f;
    protected float min, max, step;
    private final float shownOffset;
    private final boolean decimal;
    protected float value;
    protected TextView label;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), progress = new Paint(Paint.ANTI_ALIAS_FLAG),
            thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcSeekBar(Context context, AttributeSet attrs, float min, float max, float step, float shownOffset, boolean decimal) {
        super(context, attrs);
        this.min = min;
        this.max = max;
        this.step = step;
        this.shownOffset = shownOffset;
        this.decimal = decimal;
        this.value = min;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeCap(Paint.Cap.ROUND);
        track.setColor(Color.rgb(96, 108, 116));
        progress.setStyle(Paint.Style.STROKE);
        progress.setStrokeCap(Paint.Cap.ROUND);
        thumb.setColor(Color.WHITE);
    }

    public void SetInit(TextView label) {
        this.label = label;
        showValue();
    }

    public void SetInit(RadioGroup mode, TextView label) {
        SetInit(label);
    }

    public void SetInit(Switch power, TextView label) {
        SetInit(label);
    }

    public float getSeekArcVal() {
        return value;
    }

    public void setSeekArcVal(float val) {
        float steps = Math.round((Math.max(min, Math.min(max, val)) - min) / step);
        value = Math.min(max, min + steps * step);
        showValue();
        invalidate();
    }

    public void setProgress(float val) {
        setSeekArcVal(val);
    }

    public void SetMax(float max) {
        this.max = max;
        setSeekArcVal(value);
    }

    public void SetSeekBarBtn_Open() {
        setEnabled(true);
        invalidate();
    }

    public void SetSeekBarBtn_Close() {
        setEnabled(false);
        invalidate();
    }

    /** The text the dialog shows for an arc value. */
    protected String label(float val) {
        return decimal ? String.valueOf(val + shownOffset) : String.valueOf((int) (val + shownOffset));
    }

    private void showValue() {
        if (label != null) label.setText(label(value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                setSeekArcVal(valueAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return false;
    }

    /** The value under a touch: its angle from the arc's start, as a share of the sweep. */
    private float valueAt(float x, float y) {
        float cx = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP_ANGLE) fromStart = fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        return min + (float) (fromStart / SWEEP_ANGLE) * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 12f;
        float cx = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        track.setStrokeWidth(stroke);
        progress.setStrokeWidth(stroke);
        progress.setColor(isEnabled() ? Color.rgb(255, 179, 0) : Color.rgb(117, 117, 117));
        float sweep = max > min ? (value - min) / (max - min) * SWEEP_ANGLE : 0;
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, track);
        canvas.drawArc(oval, START_ANGLE, sweep, false, progress);
        double end = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + r * (float) Math.cos(end), cy + r * (float) Math.sin(end), stroke * 0.7f, thumb);
    }
}
