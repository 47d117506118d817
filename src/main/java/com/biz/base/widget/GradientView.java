/*
 * Fills its whole area with a top-to-bottom linear gradient; the colour setters invalidate so the
 * next onDraw uses the new colours. Both colours start as 0, which is fully transparent.
 */
package com.biz.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** Vertical gradient background from the start colour to the end colour. */
public class GradientView extends View {
    private final Paint paint = new Paint();
    private int startColor, endColor;

    public GradientView(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getStartColor() { return startColor; }
    public void setStartColor(int color) { startColor = color; invalidate(); }
    public int getEndColor() { return endColor; }
    public void setEndColor(int color) { endColor = color; invalidate(); }

    @Override protected void onDraw(Canvas canvas) {
        // A new shader is built on every draw, so it follows the current height; CLAMP holds the
        // edge colours.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
