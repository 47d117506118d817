// Stand-in for XPopup (not served by a registry): a popup filling the whole screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) { super(context); }

    @Override protected FrameLayout.LayoutParams getContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    @Override protected PopupAnimation getDefaultAnimation() { return PopupAnimation.TranslateFromRight; }
}
