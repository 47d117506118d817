/*
 * Handed to GameSdkConfig through its Builder or registerAdProvider and returned by adProvider, so
 * the game module reaches whichever bridge was registered last. The calls fall into page openers
 * taking a Context and a URL, account and VIP queries, dialog and red-packet reports, shortcut and
 * widget calls, and getters of cached data.
 */
package com.biz.base.model;

import android.content.Context;

import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.List;

/** What the game module asks of the host app (pages, dialogs, account, shortcuts); {@link HostBridgeImpl} is the app's side. */
public interface HostBridge {
    void openPageByStringR(Context context, String url);
    boolean isVipOrSpecial();
    void openPageByStringF(Context context, String url);
    boolean isUserVip();
    void setIntroSeen(boolean isUserVip);
    void openPageWithTwoStrings(String title, String message);
    void openHome();
    UserInfo2 getUserInfo();
    void postNotifyEvent();
    void loginWithWeChat(LoginCallback loginCallback);
    boolean isWelfareVip();
    void backToHome();
    boolean verifySignature(String signatures, String checkNumber);
    /**
     * Same parameter shape as showEnhancedSignDialog, so a call meant for one also compiles
     * against the other.
     */
    void showEnhancedWithdrawDialog(Context context, String gameName, String secondaryName, boolean downloadStatus, String gameBackground, String title);
    boolean ensureHomeOpened();
    void updateGameWidget(String appId, String shortcutId);
    /**
     * The third parameter is a boolean and the fourth a double, whatever their names suggest;
     * callers must keep this order.
     */
    void showWithdrawDialog(Context context, String appId, String channelId, boolean channelName, double sceneId, String eventType, String isSecure);
    void preloadAd();
    void openPageByStringK(Context context, String url);
    List<String> getListCache();
    WxLoginResult getWxLoginResult();
    void addGameShortcutWidget(Context context, String gameName, String secondaryName, String gameBackground, String title);
    void openNativeView(Context context, String url);
    /**
     * Twelve positional parameters, five of them consecutive booleans; swapping two of those
     * compiles silently, so callers must keep this exact order.
     */
    void openRewardDetail(Context context, int rewardType, String appId, String channelId, boolean channelName, boolean eventType, boolean cancelable, boolean isShow, boolean isModel, String title, String subtitle, String buttonText);
    String getShareConfigJson();
    void showEnhancedSignDialog(Context context, String gameName, String secondaryName, boolean downloadStatus, String gameBackground, String title);
    /**
     * Shares its exact signature with reportEnhancedRedPacketClick; both take an int and a double
     * besides the strings.
     */
    void reportEnhancedRedPacketShow(Context context, String gameName, String gameToken, int primaryValue, double secondaryValue, String store);
    void reportEnhancedRedPacketClick(Context context, String gameName, String gameToken, int primaryValue, double secondaryValue, String store);
    void createGameShortcut(Context context, String gameName, String secondaryName, String gameBackground);
    boolean isGrantReadPhoneStatePermission();
}
