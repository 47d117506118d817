// Stand-in for XPopup (not served by a registry): a popup centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) { super(context); }

    @Override protected int getDefaultMaxWidth() { return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f); }
}
