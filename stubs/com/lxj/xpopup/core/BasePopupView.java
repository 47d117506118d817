// Stand-in for XPopup (not served by a registry): only the members this app calls. The popup is a
// full-screen view shown in a translucent Dialog; its content box holds getImplLayoutId()'s layout.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScaleAlphaAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    protected PopupAnimator popupContentAnimator;
    private FrameLayout container;
    private View implView;
    private Dialog dialog;
    private boolean created, showing, dismissing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable afterShow = () -> { if (showing && !dismissing) { onShow(); doAfterShow(); } };
    private final Runnable afterDismiss = this::finishDismiss;

    public BasePopupView(Context context) { super(context); }

    protected int getImplLayoutId() { return 0; }
    protected int getMaxWidth() { return 0; }
    protected int getMaxHeight() { return 0; }
    protected void onCreate() {}
    protected void beforeShow() {}
    protected void onShow() {}
    protected void doAfterShow() {}
    protected void beforeDismiss() {}
    protected void onDismiss() {}
    protected void doAfterDismiss() {}
    protected PopupAnimator getPopupAnimator() { return null; }

    /** Where the content box sits in the screen; each popup kind sets its own. */
    protected FrameLayout.LayoutParams getContainerParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
    protected int getDefaultMaxWidth() { return 0; }
    protected PopupAnimation getDefaultAnimation() { return PopupAnimation.ScaleAlphaFromCenter; }

    public int getAnimationDuration() { return popupInfo != null && popupInfo.animationDuration >= 0 ? popupInfo.animationDuration : 300; }
    public View getPopupContentView() { return container; }
    public View getPopupImplView() { return implView; }
    public View getContentView() { return implView; }
    public Window getHostWindow() { return dialog != null ? dialog.getWindow() : null; }
    public boolean isShow() { return showing && !dismissing; }
    public boolean isDismiss() { return !showing; }

    private void build() {
        container = new FrameLayout(getContext()) {
            @Override protected void onMeasure(int w, int h) {
                int maxW = getMaxWidth() > 0 ? getMaxWidth() : getDefaultMaxWidth(), maxH = getMaxHeight();
                if (maxW > 0 && MeasureSpec.getSize(w) > maxW) w = MeasureSpec.makeMeasureSpec(maxW, MeasureSpec.getMode(w));
                if (maxH > 0 && MeasureSpec.getSize(h) > maxH) h = MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.getMode(h));
                super.onMeasure(w, h);
            }
        };
        container.setClickable(true);
        addView(container, getContainerParams());
        if (getImplLayoutId() != 0) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
            container.addView(implView);
        }
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && showing) { handler.removeCallbacksAndMessages(null); finishDismiss(); }
            });
        }
    }

    private void makeDialog() {
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss();
            return true;
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (popupInfo.navigationBarColor != 0) window.setNavigationBarColor(popupInfo.navigationBarColor);
            if (popupInfo.statusBarBgColor != 0) window.setStatusBarColor(popupInfo.statusBarBgColor);
        }
    }

    public BasePopupView show() {
        if (showing) return this;
        Context ctx = getContext();
        if (ctx instanceof Activity && (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed())) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        if (dialog == null) makeDialog();
        if (!created) { build(); created = true; onCreate(); }
        showing = true;
        dismissing = false;
        beforeShow();
        setBackgroundColor(popupInfo.hasShadowBg ? (popupInfo.shadowBgColor != 0 ? popupInfo.shadowBgColor : 0x7F000000) : 0);
        container.setAlpha(0f);
        dialog.show();
        post(() -> {
            if (!showing || dismissing) return;
            container.setAlpha(1f);
            popupContentAnimator = getPopupAnimator();
            if (popupContentAnimator == null) {
                PopupAnimation a = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : getDefaultAnimation();
                popupContentAnimator = a == PopupAnimation.ScaleAlphaFromCenter
                        ? new ScaleAlphaAnimator(container, getAnimationDuration(), a) : new TranslateAnimator(container, getAnimationDuration(), a);
            }
            popupContentAnimator.initAnimator();
            popupContentAnimator.animateShow();
            handler.postDelayed(afterShow, getAnimationDuration());
        });
        return this;
    }

    public void dismiss() {
        if (!showing || dismissing) return;
        dismissing = true;
        handler.removeCallbacks(afterShow);
        beforeDismiss();
        if (popupContentAnimator != null) popupContentAnimator.animateDismiss();
        handler.postDelayed(afterDismiss, getAnimationDuration());
    }

    private void finishDismiss() {
        if (!showing) return;
        if (dialog != null && dialog.isShowing()) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) { }
        }
        showing = false;
        dismissing = false;
        onDismiss();
        doAfterDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            container = null;
            implView = null;
            dialog = null;
            created = false;
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && container != null && popupInfo != null) {
            Rect r = new Rect();
            container.getHitRect(r);
            if (!r.contains((int) event.getX(), (int) event.getY()) && popupInfo.isDismissOnTouchOutside) dismiss();
        }
        return true;
    }
}
