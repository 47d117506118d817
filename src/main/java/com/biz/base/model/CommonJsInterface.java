/*
 * Exposes app features to H5 page JavaScript: permission and widget checks, page and game
 * launching, tab switching, event tracking, sharing, withdraw dialogs and shortcuts. Calls arrive
 * on a WebView background thread. Only launchLogoutPage, launchSettingPage and launchUrlNoAnim
 * post their work to the UI thread; the other methods call their helpers directly on the calling
 * thread. Many methods need ActivityUtils' top activity and return early, or answer false, when
 * none is open. Each call first logs a tag and message obtained from StringDecoder.
 */
package com.biz.base.model;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager;
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.home.game_list_v2.more.GameListMoreActivity;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class CommonJsInterface {
    public static final String TAG = StringDecoder.decrypt("");

    /**
     * 直接运行在js线程
     */
    @JavascriptInterface
    public boolean canShowCPLOutsideJumpEnter() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // The answer comes straight from WanUtil's channel check, and no activity is needed for
        // it.
        return WanUtil.isAllowedChannel();
    }

    @JavascriptInterface
    public boolean canShowGoodGameQuickBuckEnter() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        String telecom = AppContext.getGameConfig().getTelecom();
        String mobile = AppContext.getGameConfig().getMobile();
        // The entry shows only when the game config has both a telecom and a mobile value;
        // StringUtils.isEmpty treats null as empty, so a null or empty value for either returns
        // false.
        if (StringUtils.isEmpty(telecom) || StringUtils.isEmpty(mobile)) {
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public boolean hasNotificationPermission() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        return NotificationHelper.INSTANCE.isNotificationEnabled();
    }

    @JavascriptInterface
    public boolean jump2NotificationAuthorize() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        Activity curAct = ActivityUtils.getTopActivity();
        // With no activity open there is nothing to open settings from, so the page gets false;
        // otherwise it gets whatever openNotificationSettings reports.
        if (curAct == null) {
            return false;
        }
        return NotificationHelper.INSTANCE.openNotificationSettings(curAct);
    }

    @JavascriptInterface
    public void go2GoodGameQuickBuck(final String category) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        Activity actTop = ActivityUtils.getTopActivity();
        if (actTop == null) {
            return;
        }
        // When GameListMoreActivity is already on top, the call is ignored, so the same list is
        // not opened a second time over itself.
        if (actTop instanceof GameListMoreActivity) {
            return;
        }

        GameListMoreActivity.Companion.start(actTop, 10, category, "");
    }

    @JavascriptInterface
    public int goStoreDetail(String pkg, String key) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+key+StringDecoder.decrypt("")+pkg);
        // The int result comes straight from WanUtil.openExternalLink and goes back to the page
        // unchanged.
        return WanUtil.openExternalLink(pkg, key);
    }

    /**
     * 是否支持添加小部件到桌面
     */
    @JavascriptInterface
    public boolean supportAddWidget2Desktop() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // The answer is BitmapUtils' check for whether the launcher supports pinning widgets.
        return BitmapUtils.INSTANCE.isPinWidgetSupported();
    }

    /**
     * 是否有小部件在桌面
     */
    @JavascriptInterface
    public boolean hasGameWidgetInDesktop() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        Activity acti = ActivityUtils.getTopActivity();
        // The widget lookup needs an activity; with none, the page is told there is no widget.
        if (acti == null) {
            return false;
        }
        return GameAppWidgetManager.INSTANCE.hasGameWidget(acti);
    }
    /**
     * 去添加小部件到桌面
     */
    @JavascriptInterface
    public void addGameWidget2Desktop() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        Activity acti = ActivityUtils.getTopActivity();
        if (acti == null) {
            return;
        }
        // Asks for the game widget with the GAME_ENTRY request code and no extra data, unlike
        // addGameWidget2DesktopV2, which sends the game id along.
        GameAppWidgetManager.INSTANCE.requestPinWidget(acti, AddWidgetRequestCode.GAME_ENTRY.getCode(), null);
    }

    /**
     * 去添加小部件到桌面
     */
    @JavascriptInterface
    public void addGameWidget2DesktopV2(String gameId) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+gameId);
        Activity acti = ActivityUtils.getTopActivity();
        if (acti == null) {
            return;
        }
        // gameId must not be null, since equals is called on it. When it matches one StringDecoder
        // value and a game widget is already on the desktop, no pin request is made. Instead an
        // OperationResult(true, gameId) is posted on the default EventBus, so any subscriber
        // learns of success at once.
        if (gameId.equals(StringDecoder.decrypt("")) && GameAppWidgetManager.INSTANCE.hasGameWidget(acti)) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            EventBus.getDefault().post(new OperationResult(true, gameId));
        } else {
            // In every other case the game id goes into a Bundle under a StringDecoder key, so the
            // pin request carries which game it is for.
            Bundle extraData = new Bundle();
            extraData.putString(StringDecoder.decrypt(""), gameId);
            GameAppWidgetManager.INSTANCE.requestPinWidget(acti, AddWidgetRequestCode.GAME_ENTRY.getCode(), extraData);
        }
    }

    /**
     * 判断桌面是否有福利中心小部件
     */
    @JavascriptInterface
    public boolean hasWelfareCenterWidgetInDesktop() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        Activity acti = ActivityUtils.getTopActivity();
        if (acti == null) {
            return false;
        }
        // The answer comes from GameAppWidgetManager's welfare-widget check on the top activity.
        return GameAppWidgetManager.INSTANCE.hasWelfareWidget(acti);
    }
    /**
     * 去添加福利中心小部件到桌面
     */
    @JavascriptInterface
    public void addWelfareCenterWidget2Desktop(String from) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+from);
        Activity acti = ActivityUtils.getTopActivity();
        if (acti == null) {
            return;
        }
        Bundle extraData = new Bundle();
        extraData.putString(StringDecoder.decrypt(""), from);
        // The WELFARE_CENTER request code, together with the from value in the Bundle, lets the
        // widget side tell this request apart from game-entry requests.
        GameAppWidgetManager.INSTANCE.requestPinWidget(acti, AddWidgetRequestCode.WELFARE_CENTER.getCode(), extraData);
    }

    @JavascriptInterface
    public void launchLogoutPage() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // Opening a page must happen on the UI thread. The top activity is looked up when the
        // posted block runs, not when JavaScript makes the call.
        ThreadUtils.runOnUiThread(() -> {
            Activity curAct = ActivityUtils.getTopActivity();
            if (curAct == null) {
                return;
            }
            AppContext.openLogoutPage(curAct);
        });
    }

    @JavascriptInterface
    public void launchSettingPage() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        ThreadUtils.runOnUiThread(() -> {
            Activity acti = ActivityUtils.getTopActivity();
            if (acti == null) {
                return;
            }
            // Goes through AppNavigator.openSettingPage, which opens the SceneSdk page named
            // "setting".
            AppNavigator.openSettingPage(acti);
        });
    }

    @JavascriptInterface
    public void refreshRecentlyPlay() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // Only posts a RefreshRecentPlayEvent on the default EventBus; any subscriber to that
        // event does the actual refresh.
        EventBus.getDefault().post(new RefreshRecentPlayEvent());
    }

    @JavascriptInterface
    public void switchHomeTab(String tabName) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+tabName);
        // Unlike goHomeAndSwitchTab, which calls navigateHomeWithEvent, this passes the tab name
        // to WanUtil.sendHomeEvent.
        WanUtil.sendHomeEvent(tabName);
    }

    @JavascriptInterface
    public void goHomeFromGame() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // Takes the same path as goHomeAndSwitchTab, with a fixed tab name from StringDecoder in
        // place of one sent by the page.
        WanUtil.navigateHomeWithEvent(StringDecoder.decrypt(""));
    }

    @JavascriptInterface
    public void goHomeAndSwitchTab(String tabName) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+tabName);
        WanUtil.navigateHomeWithEvent(tabName);
    }

    @JavascriptInterface
    public void returnHomeAndShowRecommend() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        WanUtil.navigateToHome();
    }

    @JavascriptInterface
    public void setNotificationOn(boolean notificationOn) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+notificationOn);
        // The page's switch value is stored through AccountManager.setPendingSync.
        AccountManager.getInstance().setPendingSync(notificationOn);
    }

    @JavascriptInterface
    public boolean isNotificationOn() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // The answer is read from AccountManager.isAutoLogin.
        return AccountManager.getInstance().isAutoLogin();
    }

    @JavascriptInterface
    public void jump2Launcher() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        WanUtil.launchTopActivityIntent();
    }

    @JavascriptInterface
    public void launchEmbedGame(String pkg, String appName) {
        // The screen is tracked with the package and app name before GameSdkManager is asked to
        // start the embedded game.
        Analytics.trackScreen(StringDecoder.decrypt("") + pkg + StringDecoder.decrypt("") + appName);
        GameSdkManager.getInstance().startGame(pkg, appName);
    }

    @JavascriptInterface
    public void launchEmbedGameResetPage() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // Only calls GameSdkManager.release.
        GameSdkManager.getInstance().release();
    }

    @JavascriptInterface
    public void launchUrlNoAnim(String url, boolean hideStatusBar, String loadingText, boolean show, boolean allowScroll, int pageBackColor) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + url);
        // Starting an activity is moved to the UI thread. overridePendingTransition(0, 0), called
        // right after start, turns off the opening animation.
        ThreadUtils.runOnUiThread(() -> {
            Activity act = AppContext.getCurrentActivity();
            if (act != null) {
                WzWebViewActivity.Companion.start(act, url);
                AppContext.getCurrentActivity().overridePendingTransition(0, 0);
            }
        });
    }

    @JavascriptInterface
    public void launchWithBrowser(String url) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+url);
        // The url is handed to WanUtil.openExternalUrl to open outside the app.
        WanUtil.openExternalUrl(url);
    }

    @JavascriptInterface
    public void track(String event, String params) {
        // The two-argument form leaves isEnsureUiThread false.
        track(event, params, false);
    }

    @JavascriptInterface
    public void track(String event, String params, boolean isEnsureUiThread) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+event+StringDecoder.decrypt("")+params);
        JSONObject jsonParams;
        // params must be JSON object text. A null or malformed string makes the JSONObject
        // constructor throw, and the event is then dropped without tracking. For example, {"a":1}
        // is tracked, while abc is not.
        try {
            jsonParams = new JSONObject(params);
        } catch (Exception e) {
            jsonParams = null;
        }
        if (jsonParams != null) {
            EventService.getInstance().track(event, jsonParams, isEnsureUiThread);
        }
    }

    @JavascriptInterface
    public void checkReward() {}

    @JavascriptInterface
    @Deprecated
    public void tryAndMakeMoney() {}

    /*
     * 发起分享
     * @param title 标题
     * @param summary 描述
     * @param thumbUrl 缩略图的网络地址
     * @param shareLink 分享的链接
     */
    @JavascriptInterface
    public void shareWx(String title, String summary, String thumbUrl, String shareLink) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+title+StringDecoder.decrypt("")+summary+StringDecoder.decrypt("")+thumbUrl+StringDecoder.decrypt("")+shareLink);
        // ShareHelper takes shareLink before thumbUrl, the reverse of this method's parameter
        // order, so the two swap places in this call.
        ShareHelper.getInstance().shareToWeixinWithUrl(title, summary, shareLink, thumbUrl);
    }

    /*
     * 朋友圈
     */
    @JavascriptInterface
    public void shareWxMoments(String title, String summary, String thumbUrl, String shareLink) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+title+StringDecoder.decrypt("")+summary+StringDecoder.decrypt("")+thumbUrl+StringDecoder.decrypt("")+shareLink);
        // The same argument swap as in shareWx, sent to the WeChat moments share.
        ShareHelper.getInstance().shareToWeixinCircleWithUrl(title, summary, shareLink, thumbUrl);
    }

    /*
     * QQ
     */
    @JavascriptInterface
    public void shareQQ(String title, String summary, String thumbUrl, String shareLink) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+title+StringDecoder.decrypt("")+summary+StringDecoder.decrypt("")+thumbUrl+StringDecoder.decrypt("")+shareLink);
        // The same argument swap as in shareWx, sent to the QQ share.
        ShareHelper.getInstance().shareToQQWithUrl(title, summary, shareLink, thumbUrl);
    }

    /*
     * 提现成功弹框
     */
    @JavascriptInterface
    public void showRedPacketWithdraw(String amount, String head_img, String rp_link) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+amount+StringDecoder.decrypt("")+head_img+StringDecoder.decrypt("")+rp_link);
        Activity curAct = ActivityUtils.getTopActivity();
        if (curAct == null) {
            return;
        }
        // The plain dialog gets a fixed false, 0.0, and empty strings in the two places that
        // showRedPacketWithdraw4Ranking fills with area_code and site_id.
        RedPacketWithdrawDialogFragment.Companion.show(curAct, amount, head_img, false, 0.0, "", "", rp_link, null);
    }

    /*
     * 比 showRedPacketWithdraw 多了 area_code 和 site_id 两个参数
     */
    @JavascriptInterface
    public void showRedPacketWithdraw4Ranking(String amount, String head_img, String area_code, String site_id, String rp_link) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+amount+StringDecoder.decrypt("")+head_img+StringDecoder.decrypt("")+rp_link+StringDecoder.decrypt("")+area_code+StringDecoder.decrypt("")+site_id);
        Activity curAct = ActivityUtils.getTopActivity();
        if (curAct == null) {
            return;
        }
        // Same call as showRedPacketWithdraw, but area_code and site_id from the page replace the
        // two empty strings.
        RedPacketWithdrawDialogFragment.Companion.show(curAct, amount, head_img, false, 0.0, area_code, site_id, rp_link, null);
    }

    @JavascriptInterface
    public void showEnhanceRedPacketWithdraw(String amount, String head_img, boolean isReport, String area_code, String site_id, String rp_link) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+amount+StringDecoder.decrypt("")+head_img+StringDecoder.decrypt("")+rp_link);
        Activity curAct = ActivityUtils.getTopActivity();
        if (curAct == null) {
            return;
        }
        // Unlike the plain dialog, the enhanced one takes isReport from the page and has no fixed
        // numeric argument.
        EnhancedRedPacketWithdrawDialogFragment.Companion.show(curAct, amount, head_img, isReport, area_code, site_id, rp_link, null);
    }

    @Deprecated
    @JavascriptInterface
    public void addEmbedGameShortcut(String pkg, String appName, String icoUrl) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+pkg+StringDecoder.decrypt("")+appName+StringDecoder.decrypt("")+icoUrl);
        Activity acti = ActivityUtils.getTopActivity();
        if (acti == null) {
            return;
        }
        // The source passed to createShortcut is a fixed StringDecoder value, whereas
        // addEmbedGameShortcutV2 takes source from the page.
        ShortcutHelper.createShortcut(acti, pkg, appName, icoUrl, StringDecoder.decrypt(""));
    }

    @JavascriptInterface
    public void addEmbedGameShortcutV2(String pkg, String appName, String icoUrl, String source) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+pkg+StringDecoder.decrypt("")+appName+StringDecoder.decrypt("")+icoUrl+StringDecoder.decrypt("")+source);
        Activity acti = ActivityUtils.getTopActivity();
        if (acti == null) {
            return;
        }
        // The source from the page goes to ShortcutHelper unchanged, along with the package, name
        // and icon url.
        ShortcutHelper.createShortcut(acti, pkg, appName, icoUrl, source);
    }

    @JavascriptInterface
    public void onWelfareCenterRefreshWelfareCenterWidget() {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // The refresh request goes through NotificationWidgetsTimingManager.requestIfAllowed.
        NotificationWidgetsTimingManager.INSTANCE.requestIfAllowed();
    }
}
