// Stand-in for XPopup (not served by a registry): a full-height drawer at the left or right edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) { super(context); }

    private boolean right() { return popupInfo != null && popupInfo.popupPosition == PopupPosition.Right; }

    @Override protected FrameLayout.LayoutParams getContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, right() ? Gravity.END : Gravity.START);
    }
    @Override protected PopupAnimation getDefaultAnimation() { return right() ? PopupAnimation.TranslateFromRight : PopupAnimation.TranslateFromLeft; }
}
