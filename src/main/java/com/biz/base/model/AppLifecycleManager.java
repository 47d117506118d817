/*
 * Process-wide singleton that ties activity lifecycle and app foreground/background changes to
 * account, analytics, widget and game-data work. registerCallbacks installs activity callbacks
 * that log and forward resume and destroy events to AdTipsManager, plus an app-status listener
 * that routes through handleForeground and handleBackground. onAccountChanged stores the new user
 * info and then reruns the special-code, shortcut, widget, game-data, login-check, device-report
 * and import steps in that order. syncGameData and refreshNotificationWidgets both run only in the
 * main process, when permission is allowed and a current user exists. It also holds a listener, a
 * GameSection and a ready flag that are set from outside.
 */
package com.biz.base.model;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.teldalor.jjlx.wxapi.WXEntryActivity;
import com.teldalor.jjlx.wxapi.WXPayEntryActivity;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity;
import com.daltatix.yhyyb.home.HomeActivity;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;
import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLifecycleManager {

    private final AtomicBoolean started = new AtomicBoolean(false);
    private GameSection adLoader = null;
    private ActivityList listener = null;
    /**
     * Becomes true only through markReady and is never reset in this class.
     */
    private boolean ready = false;

    /**
     * These static entry points let the anonymous status listener in registerCallbacks reach the
     * private foreground and background handlers.
     */
    public static void handleForeground(AppLifecycleManager manager, Activity v) {
        manager.onActivityForeground(v);
    }

    public static void handleBackground(AppLifecycleManager manager, Activity v) {
        manager.onActivityBackground(v);
    }

    /**
     * Reports device info only in the main process and only when PermissionChecker allows it.
     * Otherwise it does nothing.
     */
    private void initAdsIfAllowed() {
        boolean hasPermission = AppContext.isMainProcess(AppContext.getContext());
        if (hasPermission && PermissionChecker.getInstance().isAllowed()) {
            DeviceInfoReporter.INSTANCE.reportDeviceInfo(AppContext.getContext());
        }
    }

    /**
     * Clears cached login tokens that the account info no longer backs. If info has no WX open ID
     * but a WX login result is cached, it logs an event and removes that result. The same check
     * runs independently for the Ali user ID and the cached Ali token. A null info skips both
     * checks.
     */
    private void checkLoginState(AppDetailInfo info) {
        if (info == null) {
            return;
        }
        WxLoginResult weChatToken = AccountManager.getInstance().getWxLoginResult();
        if (StringUtils.isEmpty(info.wxOpenId) && weChatToken != null) {
            Analytics.trackScreen(StringDecoder.decrypt(""));
            AccountManager.getInstance().removeWxLogin();
        }
        AliLoginResult aliyunCachedToken = AccountManager.getInstance().getAliLoginResult();
        if (StringUtils.isEmpty(info.aliUserId) && aliyunCachedToken != null) {
            Analytics.trackScreen(StringDecoder.decrypt(""));
            AccountManager.getInstance().removeCachedToken();
        }
    }

    /**
     * Private so that the only instance is the one held by SingletonHolder.
     */
    private AppLifecycleManager() {
    }

    public static AppLifecycleManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * When the app goes to the background, it logs the activity and reloads the launch count.
     */
    private void onActivityBackground(@NonNull Activity activity) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + activity);
        AccountManager.getInstance().loadLaunchCount();
    }

    /**
     * Only HomeActivity coming to the foreground posts a HotStartEvent. Every foreground change
     * then refreshes widgets and syncs game data, and each of those checks its own preconditions.
     */
    private void onActivityForeground(Activity activity) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + activity);
        if (activity instanceof HomeActivity) {
            EventBus.getDefault().post(new HotStartEvent());
        }
        refreshNotificationWidgets();
        syncGameData();
    }

    /**
     * User info is stored first, before the later steps, which read the token and current user
     * back from AccountManager.
     */
    public void onAccountChanged(AppDetailInfo info) {
        AccountManager.getInstance().updateUserInfo(info);
        // Calls through getInstance, which returns this same singleton.
        getInstance().saveSpecialCode();
        DynamicShortcutHelper.INSTANCE.addShortcut(AppContext.getApplication());
        refreshNotificationWidgets();
        syncGameData();
        checkLoginState(info);
        initAdsIfAllowed();
        DeviceInfoManager.INSTANCE.importInBackground();
    }

    public int getPointCount() {
        return AccountManager.getInstance().getOpenCount();
    }

    @Nullable
    public ClassifyConfig2 getCurrentUser() {
        return AccountManager.getInstance().getShareConfig();
    }

    @Nullable
    public ActivityList getListener() {
        return listener;
    }

    @Nullable
    public GameSection getCallback() {
        return adLoader;
    }

    /**
     * True when the two decoded strings differ. It returns a boxed Boolean, which buildConfig
     * unboxes.
     */
    public Boolean isReleaseBuild() {
        return !StringDecoder.decrypt("").equals(StringDecoder.decrypt(""));
    }

    public int getStatusCode() {
        // Yields 0 only when the same comparison as isReleaseBuild holds and the account flag
        // (read with default true) is set. In every other case it yields 1.
        return !StringDecoder.decrypt("").equals(StringDecoder.decrypt("")) && AccountManager.getInstance().getBooleanFlag(true) ? 0 : 1;
    }

    /**
     * At start-up, only the special code is pushed to AdController.
     */
    public void initOnAppStart(Application application) {
        saveSpecialCode();

    }

    public void registerCallbacks(Application application) {
        // Started and stopped events only log. Resumed and destroyed events also notify
        // AdTipsManager so tips can be shown or removed for each activity.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                super.onActivityStarted(activity);
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                super.onActivityResumed(activity);
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + activity);
                AdTipsManager.INSTANCE.onActivityResumed(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                super.onActivityDestroyed(activity);
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + activity);
                AdTipsManager.INSTANCE.removeTips(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                super.onActivityStopped(activity);
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + activity);
            }
        });
        // Routes app-level foreground and background changes to the private handlers through the
        // static helpers.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onBackground(Activity activity) {
                handleBackground(AppLifecycleManager.this, activity);
            }

            @Override
            public void onForeground(Activity activity) {
                handleForeground(AppLifecycleManager.this, activity);
            }
        });
        // Only these four activity types pass the AdTipsManager filter.
        AdTipsManager.INSTANCE.setActivityFilter(activity -> {
            return activity instanceof AbstractActivity
                    || activity instanceof GameContainerActivity
                    || activity instanceof WXEntryActivity
                    || activity instanceof WXPayEntryActivity;
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setUserInfo(@NonNull ClassifyConfig2 uj) {
        AccountManager.getInstance().saveShareConfig(uj);
    }

    public void setListener(@NonNull ActivityList v) {
        listener = v;
    }

    public void setCallback(@NonNull GameSection v) {
        adLoader = v;
    }

    public void markStarted() {
        started.set(true);
    }

    public void markReady() {
        ready = true;
    }

    /**
     * Despite its name, this only records an open in AccountManager.
     */
    public void clearLoginState() {
        AccountManager.getInstance().recordOpen();
    }

    /**
     * Fetches game data only in the main process, with permission allowed and a non-null current
     * user. Otherwise the fetch is skipped silently.
     */
    public void syncGameData() {
        if (AppContext.isMainProcess(AppContext.getContext()) && PermissionChecker.getInstance().isAllowed() && AccountManager.getInstance().getCurrentUser() != null) {
            GameApiClient.fetchGameData();
        }
    }

    /**
     * A null or empty token leaves the global ad parameter untouched.
     */
    public void saveSpecialCode() {
        String specialCode = AccountManager.getInstance().getTokenString();
        if (!StringUtils.isEmpty(specialCode)) {
            AdController.setGlobalParam(StringDecoder.decrypt(""), specialCode);
        }
    }

    /**
     * The same three conditions as in syncGameData guard the widget timing request.
     */
    public void refreshNotificationWidgets() {
        if (AppContext.isMainProcess(AppContext.getContext()) && PermissionChecker.getInstance().isAllowed() && AccountManager.getInstance().getCurrentUser() != null) {
            NotificationWidgetsTimingManager.INSTANCE.requestIfAllowed();
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, the first time the holder class
     * is used.
     */
    public static final class SingletonHolder {
        private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

        private SingletonHolder() {
        }

        public static AppLifecycleManager getInstance() {
            return INSTANCE;
        }

    }
}
