// Stand-in for QBadgeView (not served by a registry): draws a dot (empty text) or a text bubble at the
// top-end corner of the target view, which it wraps in a frame together with the badge.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG), fg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private String text;

    public QBadgeView(Context context) {
        super(context);
        dp = getResources().getDisplayMetrics().density;
        bg.setColor(0xFFE84E40);
        fg.setColor(Color.WHITE);
        fg.setTextSize(10 * dp);
        fg.setTextAlign(Paint.Align.CENTER);
    }

    @Override public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        // A target with no parent is left as it is and the badge is not attached, where QBadgeView
        // throws an IllegalStateException.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, lp);
        }
        return this;
    }

    @Override public Badge setBadgeText(String text) {
        this.text = text;
        setVisibility(text == null ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    @Override public Badge setBadgeColor(int color) { bg.setColor(color); invalidate(); return this; }

    /**
     * The animate flag is ignored and the badge is simply set GONE, whereas QBadgeView with
     * animate true plays its burst animation before hiding.
     */
    @Override public void hide(boolean animate) { setVisibility(GONE); }

    @Override protected void onDraw(Canvas canvas) {
        if (text == null) return;
        float w = getWidth();
        if (text.isEmpty()) {
            float r = 4 * dp;
            canvas.drawCircle(w - r, r, r, bg);
            return;
        }
        float h = 16 * dp, tw = Math.max(h, fg.measureText(text) + 8 * dp);
        canvas.drawRoundRect(new RectF(w - tw, 0, w, h), h / 2, h / 2, bg);
        canvas.drawText(text, w - tw / 2, h / 2 - (fg.descent() + fg.ascent()) / 2, fg);
    }
}
