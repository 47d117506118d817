// Stand-in for XPopup (not served by a registry): the options XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true, isDismissOnTouchOutside = true, hasShadowBg = true;
    public boolean isDestroyOnDismiss, enableDrag = true;
    public int shadowBgColor, navigationBarColor, statusBarBgColor, animationDuration = -1;
    public PopupAnimation popupAnimation;
    public PopupPosition popupPosition;
}
