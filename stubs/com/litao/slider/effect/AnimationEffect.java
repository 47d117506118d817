// Stand-in for nifty-slider (not served by a registry): restyles the slider from its "src" look to its
// "target" look (track height, thumb size/shape/colour, track colours) while it is touched, animated.
package com.litao.slider.effect;

import android.animation.ArgbEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import com.litao.slider.BaseSlider;

public class AnimationEffect {
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();
    private final BaseSlider slider;
    private ValueAnimator animator;
    private float fraction;
    private TimeInterpolator interpolator;
    private int srcTrackHeight, srcThumbHeight, srcThumbWidth, srcThumbRadius, targetTrackHeight, targetThumbHeight, targetThumbWidth, targetThumbRadius;
    private Integer srcThumbColor, srcTrackColor, srcInactiveTrackColor, targetThumbColor, targetTrackColor, targetInactiveTrackColor;

    public AnimationEffect(BaseSlider slider) { this.slider = slider; }

    public void setSrcTrackHeight(int v) { srcTrackHeight = v; }
    public void setSrcThumbHeight(int v) { srcThumbHeight = v; }
    public void setSrcThumbWidth(int v) { srcThumbWidth = v; }
    public void setSrcThumbRadius(int v) { srcThumbRadius = v; }
    public void setSrcThumbColor(int v) { srcThumbColor = v; }
    public void setSrcTrackColor(int v) { srcTrackColor = v; }
    public void setSrcInactiveTrackColor(int v) { srcInactiveTrackColor = v; }
    public void setTargetTrackHeight(int v) { targetTrackHeight = v; }
    public void setTargetThumbHeight(int v) { targetThumbHeight = v; }
    public void setTargetThumbWidth(int v) { targetThumbWidth = v; }
    public void setTargetThumbRadius(int v) { targetThumbRadius = v; }
    public void setTargetThumbColor(int v) { targetThumbColor = v; }
    public void setTargetTrackColor(int v) { targetTrackColor = v; }
    public void setTargetInactiveTrackColor(int v) { targetInactiveTrackColor = v; }
    public void setInterpolator(TimeInterpolator i) { interpolator = i; }

    public void onStartTacking(BaseSlider s) { animateTo(1f); }
    public void onStopTacking(BaseSlider s) { animateTo(0f); }

    private void animateTo(float to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(fraction, to).setDuration(200);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> { fraction = (float) a.getAnimatedValue(); slider.invalidate(); });
        animator.start();
    }

    public float fraction() { return fraction; }
    private static float lerp(int a, int b, float f) { return a + (b - a) * f; }
    private static int color(Integer a, Integer b, float f, int def) {
        int from = a != null ? a : def, to = b != null ? b : from;
        return (int) ARGB.evaluate(f, from, to);
    }
    public float trackHeight(float f) { return lerp(srcTrackHeight, targetTrackHeight, f); }
    public float thumbWidth(float f) { return lerp(srcThumbWidth, targetThumbWidth, f); }
    public float thumbHeight(float f) { return lerp(srcThumbHeight, targetThumbHeight, f); }
    public float thumbRadius(float f) { return lerp(srcThumbRadius, targetThumbRadius, f); }
    public int thumbColor(float f, int def) { return color(srcThumbColor, targetThumbColor, f, def); }
    public int trackColor(float f, int def) { return color(srcTrackColor, targetTrackColor, f, def); }
    public int inactiveTrackColor(float f, int def) { return color(srcInactiveTrackColor, targetInactiveTrackColor, f, def); }
}
