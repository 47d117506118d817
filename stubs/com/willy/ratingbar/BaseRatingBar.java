// Stand-in for willy ScaleRatingBar (not served by a registry): five stars, filled up to the rating
// (partly for a fraction); only the members this app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import androidx.core.content.ContextCompat;

public class BaseRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private Drawable filled;
    private float rating;

    public BaseRatingBar(Context context) { this(context, null); }
    /**
     * The attributes are ignored, so star count, size, spacing and drawables set in XML have no
     * effect, and there is no touch handling; the library reads these attributes and lets a touch
     * set the rating.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = Math.max(0f, Math.min(STARS, rating)); invalidate(); }

    public void setFilledDrawableRes(int resId) { filled = ContextCompat.getDrawable(getContext(), resId); invalidate(); }

    @Override protected void onMeasure(int wSpec, int hSpec) {
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        int h = resolveSize(size, hSpec);
        setMeasuredDimension(resolveSize(h * STARS + h / 4 * (STARS - 1), wSpec), h);
    }

    @Override protected void onDraw(Canvas canvas) {
        int s = getHeight(), gap = s / 4;
        for (int i = 0; i < STARS; i++) {
            int left = i * (s + gap);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            drawStar(canvas, left, s, 0x33000000, false, 1f);
            if (fill > 0f) drawStar(canvas, left, s, 0xFFFFB400, true, fill);
        }
    }

    private void drawStar(Canvas canvas, int left, int s, int color, boolean on, float fraction) {
        canvas.save();
        canvas.clipRect(left, 0, left + s * fraction, s);
        if (filled != null) {
            filled.setBounds(left, 0, left + s, s);
            filled.setAlpha(on ? 255 : 70);
            filled.draw(canvas);
        } else {
            star.reset();
            for (int k = 0; k < 10; k++) {
                double a = Math.PI / 5 * k - Math.PI / 2;
                float r = (k % 2 == 0 ? s / 2f : s / 4.5f);
                float x = left + s / 2f + (float) (r * Math.cos(a)), y = s / 2f + (float) (r * Math.sin(a));
                if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(color);
            canvas.drawPath(star, paint);
        }
        canvas.restore();
    }
}
