// Stand-in for XPopup (not served by a registry): scales and fades the content in and out.
package com.lxj.xpopup.animator;

import android.view.View;
import com.lxj.xpopup.enums.PopupAnimation;

public class ScaleAlphaAnimator extends PopupAnimator {
    public ScaleAlphaAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    @Override public void initAnimator() {
        targetView.setScaleX(0.85f);
        targetView.setScaleY(0.85f);
        targetView.setAlpha(0f);
    }

    @Override public void animateShow() {
        targetView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(animationDuration).start();
    }

    @Override public void animateDismiss() {
        targetView.animate().scaleX(0.85f).scaleY(0.85f).alpha(0f).setDuration(animationDuration).start();
    }
}
