// Stand-in for XPopup (not served by a registry): slides the content in from an edge and back.
package com.lxj.xpopup.animator;

import android.view.View;
import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAnimator extends PopupAnimator {
    public TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    private void moveOut() {
        View parent = (View) targetView.getParent();
        int w = parent != null ? parent.getWidth() : targetView.getWidth(), h = parent != null ? parent.getHeight() : targetView.getHeight();
        if (popupAnimation == PopupAnimation.TranslateFromLeft) targetView.setTranslationX(-w);
        else if (popupAnimation == PopupAnimation.TranslateFromRight) targetView.setTranslationX(w);
        else { targetView.setTranslationY(h); targetView.setAlpha(0f); }
    }

    @Override public void initAnimator() { moveOut(); }

    @Override public void animateShow() {
        targetView.animate().translationX(0f).translationY(0f).alpha(1f).setDuration(animationDuration).start();
    }

    @Override public void animateDismiss() {
        View parent = (View) targetView.getParent();
        int w = parent != null ? parent.getWidth() : targetView.getWidth(), h = parent != null ? parent.getHeight() : targetView.getHeight();
        if (popupAnimation == PopupAnimation.TranslateFromLeft) targetView.animate().translationX(-w).setDuration(animationDuration).start();
        else if (popupAnimation == PopupAnimation.TranslateFromRight) targetView.animate().translationX(w).setDuration(animationDuration).start();
        else targetView.animate().translationY(h).alpha(0f).setDuration(animationDuration).start();
    }
}
