/*
 * Implements HostBridge by passing each host request to the app's own helpers. Page navigation and
 * login go through WanUtil, account state through AccountManager, dialogs and reward pages through
 * their fragment companions, and widgets and shortcuts through GameAppWidgetManager and
 * ShortcutHelper. It keeps no state of its own, so every call reads or changes state held by those
 * singletons. The two red-packet report methods share one JSON builder, and preloadAd feeds into
 * AdGameInitializer's one-time initialization.
 */
package com.biz.base.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.Manifest;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daltatix.yhyyb.embedded_game.GameRewardDetailFragment;
import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode;
import com.daltatix.yhyyb.embedded_game.widget.GameAppWidgetManager;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketSignDialogFragment;
import com.daltatix.yhyyb.home.withdraw.EnhancedRedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.home.withdraw.RedPacketWithdrawDialogFragment;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.utils.WanUtil;
import com.yao.guang.base.beans.wx.WxLoginResult;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * HostBridge 宿主接口的实现
 */
public class HostBridgeImpl implements HostBridge {

    @Override
    public void openPageByStringR(@NonNull Context context, @NonNull String url) {
        WanUtil.openPageByStringR(context, url);
    }

    @Override
    public boolean isVipOrSpecial() {
        return AccountManager.getInstance().isVipOrSpecial();
    }

    @Override
    public void openPageByStringF(@NonNull Context context, @NonNull String url) {
        WanUtil.openPageByStringF(context, url);
    }

    @Override
    public boolean isUserVip() {
        return AccountManager.getInstance().isUserVip();
    }

    @Override
    public void setIntroSeen(boolean isUserVip) {
        AccountManager.getInstance().setIntroSeen(isUserVip);
    }

    @Override
    public void openPageWithTwoStrings(@NonNull String title, @NonNull String message) {
        // A foreground activity is needed to host the page, so with no activity on the stack the
        // request is dropped.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        WanUtil.openPageWithTwoStrings(topActivity, title, message);
    }

    @Override
    public void openHome() {
        // Shares the same navigation call and event argument form as backToHome.
        WanUtil.navigateHomeWithEvent(StringDecoder.decrypt(""));
    }

    @Override
    public UserInfo2 getUserInfo() {
        return AccountManager.getInstance().getUserInfoCache();
    }

    @Override
    public void postNotifyEvent() {
        EventBus.getDefault().post(new HostNotifyEvent());
    }

    @Override
    public void loginWithWeChat(@NonNull LoginCallback loginCallback) {
        // Converts the WX login result into a UserProfile3. On failure, only the error message is
        // passed on. On success, every string field is turned from null into an empty string, and
        // sex defaults to 0 when user info is missing. Privilege defaults to an empty array when
        // user info or its privilege list is missing. As a result, the callback never receives
        // null strings for these fields.
        WanUtil.loginWithWeChat(AppContext.getContext(), (isSuccess, wxLoginResult, code, errorMessage) -> {
            if (!isSuccess) {
                loginCallback.onFailed(errorMessage);
                return;
            }
            String nickName = "";
            int sex = 0;
            String iconUrl = "";
            String country = "";
            String province = "";
            String city = "";
            String language = "";
            String[] privilege = new String[0];
            // On success, wxLoginResult itself is used without a null check, and only its nested
            // user info is checked.
            if (wxLoginResult.getUserInfo() != null) {
                nickName = StringUtils.null2Length0(wxLoginResult.getUserInfo().getNickName());
                sex = wxLoginResult.getUserInfo().getSex();
                iconUrl = StringUtils.null2Length0(wxLoginResult.getUserInfo().getIconUrl());
                country = StringUtils.null2Length0(wxLoginResult.getUserInfo().getCountry());
                province = StringUtils.null2Length0(wxLoginResult.getUserInfo().getProvince());
                city = StringUtils.null2Length0(wxLoginResult.getUserInfo().getCity());
                language = StringUtils.null2Length0(wxLoginResult.getUserInfo().getLanguage());
                // Keeps the empty array already assigned when the result's privilege list is null.
                privilege = wxLoginResult.getUserInfo().getPrivilege() != null ? wxLoginResult.getUserInfo().getPrivilege(): privilege;
            }
            loginCallback.onSuccess(new UserProfile3(
                StringUtils.null2Length0(wxLoginResult.getUnionId()),
                StringUtils.null2Length0(wxLoginResult.getOpenId()),
                nickName,
                sex,
                iconUrl,
                country,
                province,
                city,
                language,
                privilege)
            );
        });
    }

    @Override
    public boolean isWelfareVip() {
        return AccountManager.getInstance().isWelfareVip();
    }

    @Override
    public void backToHome() {
        WanUtil.navigateHomeWithEvent(StringDecoder.decrypt(""));
    }

    @Override
    public boolean verifySignature(@NonNull String signatures, @NonNull String checkNumber) {
        return SignatureVerifier.verify(signatures, checkNumber);
    }

    @Override
    public void showEnhancedWithdrawDialog(@NonNull Context context, @NonNull String gameName, @NonNull String secondaryName, boolean downloadStatus, @NonNull String gameBackground, @NonNull String title) {
        // Forwards the arguments in order, inserting an empty string after downloadStatus and
        // passing null as the last argument.
        EnhancedRedPacketWithdrawDialogFragment.Companion.show(
            context,
            gameName,
            secondaryName,
            downloadStatus,
            "",
            gameBackground,
            title,
            null
        );
    }

    @Override
    public boolean ensureHomeOpened() {
        // Returns true only when it had to open home. Welfare-VIP users expect OasasHomeActivity
        // in the stack, and everyone else expects HomeActivity. If the expected activity is
        // already present, nothing happens and it returns false.
        if (AccountManager.getInstance().isWelfareVip()) {
            if (!ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class)) {
                WanUtil.navigateHomeWithEvent(StringDecoder.decrypt(""));
                return true;
            }
        } else {
            if (!ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
                WanUtil.navigateHomeWithEvent(StringDecoder.decrypt(""));
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateGameWidget(@NonNull String appId, @NonNull String shortcutId) {
        GameAppWidgetManager.INSTANCE.updateShortcutTitle(appId, shortcutId);
    }

    @Override
    public void showWithdrawDialog(@NonNull Context context, @NonNull String appId, @NonNull String channelId, boolean channelName, double sceneId, @NonNull String eventType, @NonNull String isSecure) {
        // Forwards the arguments in order, inserting an empty string after sceneId and passing
        // null as the last argument.
        RedPacketWithdrawDialogFragment.Companion.show(
            context,
            appId,
            channelId,
            channelName,
            sceneId,
            "",
            eventType,
            isSecure,
            null
        );
    }

    @Override
    public void preloadAd() {
        // After the first call, further calls do nothing, because initOnce returns early once its
        // flag is set.
        AdGameInitializer.initOnce();
    }

    @Override
    public void openPageByStringK(@NonNull Context context, @NonNull String url) {
        WanUtil.openPageByStringK(context, url);
    }

    @Override
    @NonNull
    public List<String> getListCache() {
        return AccountManager.getInstance().getListCache();
    }

    @Override
    @Nullable
    public WxLoginResult getWxLoginResult() {
        return AccountManager.getInstance().getWxLoginResult();
    }

    @Override
    public void addGameShortcutWidget(@NonNull Context context, @NonNull String gameName, @NonNull String secondaryName, @NonNull String gameBackground, @NonNull String title) {
        // Packs the four strings into a Bundle under decoded keys, then asks for a pinned widget
        // using the GAME_SHORT_CUT request code.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt(""), gameBackground);
        bundle.putString(StringDecoder.decrypt(""), gameName);
        bundle.putString(StringDecoder.decrypt(""), secondaryName);
        bundle.putString(StringDecoder.decrypt(""), title);
        GameAppWidgetManager.INSTANCE.requestPinWidget(context, AddWidgetRequestCode.GAME_SHORT_CUT.getCode(), bundle);
    }

    @Override
    public void openNativeView(@NonNull Context context, @NonNull String url) {
        WanUtil.openPageByStringS(context, url);
    }

    @Override
    public void openRewardDetail(@NonNull Context context, int rewardType, @NonNull String appId, @NonNull String channelId, boolean channelName, boolean eventType, boolean cancelable, boolean isShow, boolean isModel, @Nullable String title, @Nullable String subtitle, @NonNull String buttonText) {
        GameRewardDetailFragment.showFragment(
            context,
            rewardType,
            appId,
            channelId,
            channelName,
            eventType,
            cancelable,
            isShow,
            isModel,
            title,
            subtitle,
            buttonText
        );
    }

    @Override
    @NonNull
    public String getShareConfigJson() {
        return AccountManager.getInstance().getShareConfigJson();
    }

    @Override
    public void showEnhancedSignDialog(@NonNull Context context, @NonNull String gameName, @NonNull String secondaryName, boolean downloadStatus, @NonNull String gameBackground, @NonNull String title) {
        EnhancedRedPacketSignDialogFragment.Companion.show(
            context,
            gameName,
            secondaryName,
            downloadStatus,
            "",
            gameBackground,
            title,
            null
        );
    }

    @Override
    public void createGameShortcut(@NonNull Context context, @NonNull String gameName, @NonNull String secondaryName, @NonNull String gameBackground) {
        // gameName becomes the shortcut ID suffix and secondaryName the label. gameBackground is
        // the image source that ShortcutHelper loads for the icon, and a decoded string is passed
        // as the origin name.
        ShortcutHelper.createShortcut(context, gameName, secondaryName, gameBackground, StringDecoder.decrypt(""));
    }

    @Override
    public void reportEnhancedRedPacketShow(@NonNull Context context, @NonNull String gameName, @NonNull String gameToken, int primaryValue, double secondaryValue, @NonNull String store) {
        // Show and click each report the same payload from redPacketEvent under their own
        // event-name argument.
        AnalyticsTracker.INSTANCE.trackJsonEvent(StringDecoder.decrypt(""), redPacketEvent(gameName, gameToken, primaryValue, secondaryValue, store));
    }

    @Override
    public void reportEnhancedRedPacketClick(@NonNull Context context, @NonNull String gameName, @NonNull String gameToken, int primaryValue, double secondaryValue, @NonNull String store) {
        AnalyticsTracker.INSTANCE.trackJsonEvent(StringDecoder.decrypt(""), redPacketEvent(gameName, gameToken, primaryValue, secondaryValue, store));
    }

    /**
     * JSONObject.put throws for values such as a NaN or infinite double, and that exception is
     * swallowed while the fields already put are kept. For example, a NaN secondaryValue leaves
     * the object holding only the name, token and primaryValue fields.
     */
    private static JSONObject redPacketEvent(String gameName, String gameToken, int primaryValue, double secondaryValue, String store) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decrypt(""), gameName);
            json.put(StringDecoder.decrypt(""), gameToken);
            json.put(StringDecoder.decrypt(""), primaryValue);
            json.put(StringDecoder.decrypt(""), secondaryValue);
            json.put(StringDecoder.decrypt(""), store);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public boolean isGrantReadPhoneStatePermission() {
        // Only checks whether READ_PHONE_STATE is currently granted; it never requests it.
        return PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE);
    }
}
