// Stand-in for XPopup (not served by a registry): a popup that rises from the bottom edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lxj.xpopup.enums.PopupAnimation;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) { super(context); }

    protected FrameLayout getBottomPopupContainer() { return (FrameLayout) getPopupContentView(); }

    @Override protected FrameLayout.LayoutParams getContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
    @Override protected PopupAnimation getDefaultAnimation() { return PopupAnimation.TranslateAlphaFromBottom; }
}
