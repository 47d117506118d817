// Stand-in for XPopup (not served by a registry): only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {
    public static class Builder {
        protected final Context context;
        protected final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) { this.context = context; }

        public Builder dismissOnBackPressed(boolean b) { popupInfo.isDismissOnBackPressed = b; return this; }
        public Builder dismissOnTouchOutside(boolean b) { popupInfo.isDismissOnTouchOutside = b; return this; }
        public Builder isDestroyOnDismiss(boolean b) { popupInfo.isDestroyOnDismiss = b; return this; }
        public Builder hasShadowBg(boolean b) { popupInfo.hasShadowBg = b; return this; }
        public Builder shadowBgColor(int color) { popupInfo.shadowBgColor = color; return this; }
        public Builder navigationBarColor(int color) { popupInfo.navigationBarColor = color; return this; }
        public Builder statusBarBgColor(int color) { popupInfo.statusBarBgColor = color; return this; }
        public Builder animationDuration(int ms) { popupInfo.animationDuration = ms; return this; }
        public Builder popupAnimation(PopupAnimation a) { popupInfo.popupAnimation = a; return this; }
        public Builder popupPosition(PopupPosition p) { popupInfo.popupPosition = p; return this; }
        public Builder enableDrag(boolean b) { popupInfo.enableDrag = b; return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
