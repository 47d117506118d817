// Stand-in for nifty-slider (not served by a registry): a horizontal slider (0..100) with a secondary
// (buffered) track; drag or tap sets the value and tells the listeners; an effect may restyle it while touched.
package com.litao.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.litao.slider.effect.AnimationEffect;

public abstract class BaseSlider extends View {
    public interface OnSliderTouchListener { void onTouch(BaseSlider slider); }
    public interface OnValueChangeListener { void onValueChange(BaseSlider slider, float value, boolean fromUser); }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dp;
    private float value, secondaryValue, valueTo = 100f;
    private int trackColor = Color.WHITE, inactiveTrackColor = 0x4DFFFFFF, thumbColor = Color.WHITE, thumbRadius;
    private OnSliderTouchListener touchStart, touchStop;
    private OnValueChangeListener valueListener;
    protected AnimationEffect effect;

    public BaseSlider(Context context) { this(context, null); }
    public BaseSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        thumbRadius = (int) (6 * dp);
    }

    public float getValue() { return value; }
    public void setValue(float v) { setValue(v, false); }
    public void setValue(float v, boolean animated) { value = Math.max(0f, Math.min(valueTo, v)); invalidate(); }
    public void setSecondaryValue(float v) { secondaryValue = Math.max(0f, Math.min(valueTo, v)); invalidate(); }
    public void setTrackTintList(ColorStateList c) { trackColor = c.getDefaultColor(); invalidate(); }
    public void setTrackInactiveTintList(ColorStateList c) { inactiveTrackColor = c.getDefaultColor(); invalidate(); }
    public void setThumbTintList(ColorStateList c) { thumbColor = c.getDefaultColor(); invalidate(); }
    public void setThumbRadius(int r) { thumbRadius = r; invalidate(); }
    public void setThumbShadowColor(int color) { paint.setShadowLayer(dp, 0, 0, color); invalidate(); }
    public void setOnSliderTouchStartListener(OnSliderTouchListener l) { touchStart = l; }
    public void setOnSliderTouchStopListener(OnSliderTouchListener l) { touchStop = l; }
    public void setOnValueChangeListener(OnValueChangeListener l) { valueListener = l; }

    @Override protected void onMeasure(int w, int h) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), w), resolveSize((int) (24 * dp), h));
    }

    private float xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius, width = getWidth() - getPaddingRight() - thumbRadius - left;
        return width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - left) / width)) * valueTo;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (effect != null) effect.onStartTacking(this);
                if (touchStart != null) touchStart.onTouch(this);
            case MotionEvent.ACTION_MOVE:
                value = xToValue(e.getX());
                if (valueListener != null) valueListener.onValueChange(this, value, true);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (effect != null) effect.onStopTacking(this);
                if (touchStop != null) touchStop.onTouch(this);
                break;
        }
        return true;
    }

    @Override protected void onDraw(Canvas canvas) {
        float f = effect != null ? effect.fraction() : 0f;
        float trackH = effect != null ? effect.trackHeight(f) : 3 * dp;
        float thumbW = effect != null ? effect.thumbWidth(f) : 2 * thumbRadius, thumbH = effect != null ? effect.thumbHeight(f) : 2 * thumbRadius;
        float thumbR = effect != null ? effect.thumbRadius(f) : thumbRadius;
        float left = getPaddingLeft() + thumbRadius, right = getWidth() - getPaddingRight() - thumbRadius, cy = getHeight() / 2f;
        float x = left + (right - left) * value / valueTo, sx = left + (right - left) * secondaryValue / valueTo;
        paint.setColor(effect != null ? effect.inactiveTrackColor(f, inactiveTrackColor) : inactiveTrackColor);
        rect.set(left, cy - trackH / 2, right, cy + trackH / 2);
        canvas.drawRoundRect(rect, trackH / 2, trackH / 2, paint);
        paint.setAlpha(paint.getAlpha() * 2 > 255 ? 255 : paint.getAlpha() * 2);
        rect.right = sx;
        canvas.drawRoundRect(rect, trackH / 2, trackH / 2, paint);
        paint.setColor(effect != null ? effect.trackColor(f, trackColor) : trackColor);
        rect.right = x;
        canvas.drawRoundRect(rect, trackH / 2, trackH / 2, paint);
        paint.setColor(effect != null ? effect.thumbColor(f, thumbColor) : thumbColor);
        rect.set(x - thumbW / 2, cy - thumbH / 2, x + thumbW / 2, cy + thumbH / 2);
        canvas.drawRoundRect(rect, thumbR, thumbR, paint);
    }
}
