/*
 * Static helpers shared across the app: dp/px conversion, AES encryption of strings to Base64
 * text, Wx and Ali login flows, home navigation and a family of page openers. The login flows
 * first reuse a result cached in AccountManager. Otherwise they run the SDK login, confirm it with
 * GameApiClient, and cache it only after the server accepts it. Most page openers pass an
 * AppConfig format string, the encrypted blob from buildCommonParams and the caller's arguments to
 * formatUrl, then open the result in WzWebViewActivity. Home navigation picks OasasHomeActivity or
 * HomeActivity from the account's welfare-VIP flag.
 */
package com.daltatix.yhyyb.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.biz.base.model.AppConfig;
import com.biz.base.model.Analytics;
import com.biz.base.model.UrlBuilder;
import com.biz.base.model.AppContext;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.AppLifecycleManager;
import com.biz.base.model.ResultCallback;
import com.biz.base.model.AccountManager;
import com.blankj.utilcode.util.TimeUtils;
import com.biz.base.model.CommonParams;
import com.biz.base.model.AppInstallInfo;
import com.biz.base.model.AppInfoHelper;
import com.biz.base.model.GameApiClient;
import com.biz.base.model.ExternalAppLauncher;
import com.biz.base.model.HomePageEvent;
import com.biz.base.model.AppDetailInfo;
import com.biz.base.model.SwitchTabEvent;
import com.biz.base.model.AliLoginCallback;
import com.biz.base.model.Logger;
import com.biz.base.model.WxLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.daltatix.yhyyb.home.HomeActivity;
import com.daltatix.yhyyb.oasas.OasasHomeActivity;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;
import com.yao.guang.convert.Convert;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * App 通用工具类
 */
public class WanUtil {

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so non-negative results
     * round to nearest; at density 2.75, 10dp gives 27.5 + 0.5 = 28. A null context returns dp
     * truncated and unscaled.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the same rounding as dpToPx but always reads density from the AppContext application
     * context. It has no null fallback.
     */
    public static int dpToPxAppContext(float dp) {
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The inverse of dpToPx: it divides by density and rounds by adding 0.5, so at density 3,
     * 100px gives 33.33 + 0.5, cast to 33. A null context returns px truncated.
     */
    public static int pxToDp(Context context, float px) {
        if (context == null) {
            return (int) px;
        }
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Charset, key algorithm and cipher transformation all come from StringDecoder, and key and iv
     * are used as the raw bytes of that charset. Output is single-line Base64 (NO_WRAP). Any
     * failure, such as a null argument or a key or iv length the cipher rejects, is printed and
     * yields null, so callers must handle null.
     */
    @Nullable
    public static String encryptAes(String src, String key, String iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StringDecoder.decrypt("")), StringDecoder.decrypt(""));
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StringDecoder.decrypt("")));
            Cipher cipher = Cipher.getInstance(StringDecoder.decrypt(""));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(src.getBytes(StringDecoder.decrypt("")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encryptAes: src must be Base64 produced with the same key, iv and settings, and the
     * plaintext bytes are turned back into a String in the same charset. Bad Base64, a wrong key
     * or padding errors are caught and return null.
     */
    @Nullable
    public static String decryptAes(String src, String key, String iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StringDecoder.decrypt("")), StringDecoder.decrypt(""));
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StringDecoder.decrypt("")));
            Cipher cipher = Cipher.getInstance(StringDecoder.decrypt(""));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(Base64.decode(src, Base64.NO_WRAP));
            return new String(decrypted, StringDecoder.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards both strings to ExternalAppLauncher.launchMiniProgramOnUiThread with a null third
     * argument.
     */
    public static void reportEvent(String eId, String value) {
        ExternalAppLauncher.INSTANCE.launchMiniProgramOnUiThread(eId, value, null);
    }

    /**
     * Returns at once; the fetch in syncAccountInfo completes later and stores data only on
     * success.
     */
    public static void refreshAccountInfo() {
        syncAccountInfo();
    }

    /**
     * A non-null cached WxLoginResult short-circuits the flow and is reported as success at once,
     * so the SDK login and server call run only when nothing is cached. Otherwise the outcome
     * arrives asynchronously through onWxResult. onLoginResult may be null, and every path checks
     * it before calling.
     */
    public static void loginWithWeChat(final Context context, final ResultCallback<WxLoginResult> onLoginResult) {
        WxLoginResult cached = AccountManager.getInstance().getWxLoginResult();
        if (cached != null) {
            Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + cached);
            if (onLoginResult != null) {
                onLoginResult.onResult(true, cached, StringDecoder.decrypt(""), "");
            }
            return;
        }
        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        AppContext.loginWithWx(context, new WxLoginCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            }

            @Override
            public void onWxResult(WxLoginResult wxLoginResult) {
                // A null result, or one whose isSuccess is false, ends the flow with a failure
                // callback. The message is getErrMsg with null turned into an empty string, or a
                // fixed StringDecoder text when the whole result is null.
                if (wxLoginResult == null || !wxLoginResult.isSuccess()) {
                    Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    if (onLoginResult != null) {
                        String msg = wxLoginResult == null ? StringDecoder.decrypt("") : StringUtils.null2Length0(wxLoginResult.getErrMsg());
                        onLoginResult.onResult(false, null, StringDecoder.decrypt(""), msg);
                    }
                    return;
                }
                Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                // SDK success alone is not enough; the server must accept the result too. The
                // result is cached only after the server reports success, so a rejected login
                // leaves no cache entry and the next call retries from the SDK.
                GameApiClient.loginWithWx(wxLoginResult, (isSuccess, response, code, msg) -> {
                    if (!isSuccess) {
                        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + msg);
                        if (onLoginResult != null) {
                            onLoginResult.onResult(false, null, code, StringDecoder.decrypt("") + msg + StringDecoder.decrypt(""));
                        }
                    } else {
                        // The result is saved before the callback runs, so code inside the
                        // callback already sees it cached. refreshAccountExtras then fetches
                        // account data in the background.
                        AccountManager.getInstance().saveWxLoginResult(wxLoginResult);
                        if (onLoginResult != null) {
                            onLoginResult.onResult(true, wxLoginResult, StringDecoder.decrypt(""), "");
                        }
                        refreshAccountExtras();
                    }
                });
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Delegates to the interface's default onResp, so raw SDK responses get no extra
                // handling here.
                WxLoginCallback.super.onResp(baseResp);
            }
        });
    }

    /**
     * Builds the bounds in window coordinates from getLocationInWindow plus the measured size,
     * then shifts them by the negated offsets. For example, a view at (100, 200) sized 50x40 with
     * offsets (10, 20) gives Rect(90, 180, 140, 220). The measured size is zero until the view has
     * been measured.
     */
    public static Rect getViewRectOffset(View view, int offsetX, int offsetY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect();
        rect.set(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
        rect.offset(-offsetX, -offsetY);
        return rect;
    }

    /**
     * Starts syncAccountExtras, which stores the fetched AppDetailInfo through saveAccountExtras
     * rather than saveAccountInfo.
     */
    public static void refreshAccountExtras() {
        syncAccountExtras();
    }

    /**
     * Fills AppConfig.sourceUrl with the common params first and sourceUrl second, so its
     * placeholders must accept them in that order.
     */
    public static String buildUrlWithSource(Context context, String sourceUrl) {
        return formatUrl(AppConfig.sourceUrl, buildCommonParams(context), sourceUrl);
    }

    /**
     * Marks the app as started, then routes welfare-VIP accounts to OasasHomeActivity and all
     * others to HomeActivity. An instance already in the back stack is revealed by finishing the
     * activities above it. Otherwise a new one is started from the top activity, and nothing
     * happens if there is no top activity.
     */
    public static void navigateToHome() {
        AppLifecycleManager.getInstance().markStarted();
        if (AccountManager.getInstance().isWelfareVip()) {
            if (ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class)) {
                ActivityUtils.finishToActivity(OasasHomeActivity.class, false);
                return;
            }
            Activity top = ActivityUtils.getTopActivity();
            if (top == null) {
                return;
            }
            OasasHomeActivity.Companion.start(top);
            return;
        }

        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            // The HomePageEvent is posted only when a HomeActivity instance exists to receive it.
            // Passing false to finishToActivity keeps HomeActivity itself alive.
            EventBus.getDefault().post(new HomePageEvent());
            ActivityUtils.finishToActivity(HomeActivity.class, false);
        } else {
            Activity top = ActivityUtils.getTopActivity();
            if (top == null) {
                return;
            }
            // No HomeActivity is in the stack, so a new one is launched from the top activity
            // through launchAndClearTask.
            HomeActivity.launchAndClearTask(top);
        }
    }

    /**
     * Posts a SwitchTabEvent only when HomeActivity is in the stack. Otherwise the event is
     * dropped and no navigation happens.
     */
    public static void sendHomeEvent(String event) {
        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            EventBus.getDefault().post(new SwitchTabEvent(event));
        }
    }

    /**
     * Like sendHomeEvent, but it also finishes every activity above HomeActivity. When
     * HomeActivity is absent, nothing is posted or launched.
     */
    public static void dismissHomeWithEvent(String event) {
        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            EventBus.getDefault().post(new SwitchTabEvent(event));
            ActivityUtils.finishToActivity(HomeActivity.class, false);
        }
    }

    /**
     * Works like navigateToHome but carries a tab event for HomeActivity. For welfare-VIP accounts
     * the event is not used, and OasasHomeActivity is reached the same way as in navigateToHome.
     * markStarted is not called here.
     */
    public static void navigateHomeWithEvent(String event) {
        if (AccountManager.getInstance().isWelfareVip()) {
            if (ActivityUtils.isActivityExistsInStack(OasasHomeActivity.class)) {
                ActivityUtils.finishToActivity(OasasHomeActivity.class, false);
            } else {
                Activity top = ActivityUtils.getTopActivity();
                if (top == null) {
                    return;
                }
                OasasHomeActivity.Companion.start(top);
            }
            return;
        }
        if (ActivityUtils.isActivityExistsInStack(HomeActivity.class)) {
            EventBus.getDefault().post(new SwitchTabEvent(event));
            ActivityUtils.finishToActivity(HomeActivity.class, false);
        } else {
            Activity top = ActivityUtils.getTopActivity();
            if (top == null) {
                return;
            }
            // A new HomeActivity receives the event as a launch argument rather than through
            // EventBus, since no instance exists yet to subscribe.
            HomeActivity.launchAndClearTask(top, event);
        }
    }

    /**
     * Fills AppConfig.longExtraPageUrl with the common params, basePath, longValue and a fifth
     * string from StringDecoder, in that order.
     */
    public static void openPageWithLongAndEmpty(Context context, String basePath, Long longValue) {
        openWebView(context, formatUrl(AppConfig.longExtraPageUrl, buildCommonParams(context), basePath, longValue, StringDecoder.decrypt("")));
    }

    public static String buildUrlWithTarget(Context context, String targetUrl) {
        return formatUrl(AppConfig.targetUrl, buildCommonParams(context), targetUrl);
    }

    /**
     * Fills AppConfig.longValuePageUrl with the common params, basePath and longValue. A null Long
     * is printed as "null" by String.format.
     */
    public static void jumpToGuild(Context context, String basePath, Long longValue) {
        openWebView(context, formatUrl(AppConfig.longValuePageUrl, buildCommonParams(context), basePath, longValue));
    }

    /**
     * The openPageByString* methods share one pattern: the named AppConfig format string takes the
     * common params, then basePath, and the finished URL opens in WzWebViewActivity.
     */
    public static void openPageByStringC(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.detailPageUrl, buildCommonParams(context), basePath));
    }

    /**
     * Builds the URL from query parameters instead of a format string. Three entries (common
     * params, body and a fixed value, all keyed by StringDecoder strings) are appended to basePath
     * by UrlBuilder.appendQuery. HashMap gives no fixed parameter order, and if two keys are
     * equal, the later put wins.
     */
    public static void postFormToPage(Context context, String basePath, String body) {
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decrypt(""), buildCommonParams(context));
        params.put(StringDecoder.decrypt(""), body);
        params.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        openWebView(context, UrlBuilder.appendQuery(basePath, params));
    }

    /**
     * Fills AppConfig.reportPageUrl with basePath first and the common params second, the reverse
     * of the other openers, so its placeholders must follow this order.
     */
    public static void reportAndOpenPage(Context context, String basePath, String payload) {
        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + basePath + StringDecoder.decrypt("") + payload);
        openWebView(context, formatUrl(AppConfig.reportPageUrl, basePath, buildCommonParams(context), payload));
    }

    /**
     * Returns the formatted AppConfig.valueUrl without opening anything.
     */
    public static String buildUrlWithValue(Context context, String value) {
        return formatUrl(AppConfig.valueUrl, buildCommonParams(context), value);
    }

    public static void openPageByStringF(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.infoPageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByStringM(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.recordPageUrl, buildCommonParams(context), basePath));
    }

    /**
     * Fills AppConfig.plainUrl with only the common params.
     */
    public static String buildUrlPlain(Context context) {
        return formatUrl(AppConfig.plainUrl, buildCommonParams(context));
    }

    public static void openPageByStringK(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.listPageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByStringR(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.rulePageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByStringG(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.rankPageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByStringQ(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.sharePageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByStringE(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.taskPageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByStringL(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.rewardPageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByString(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.eventPageUrl, buildCommonParams(context), basePath));
    }

    public static void openPageByStringS(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.searchPageUrl, buildCommonParams(context), basePath));
    }

    /**
     * Builds the same URL shape as openPageWithLongAndEmpty: longExtraPageUrl with the common
     * params, basePath, longValue and a fifth StringDecoder string.
     */
    public static void openPageWithLongAndDefault(Context context, String basePath, Long longValue) {
        openWebView(context, formatUrl(AppConfig.longExtraPageUrl, buildCommonParams(context), basePath, longValue, StringDecoder.decrypt("")));
    }

    public static void openPageByStringY(Context context, String basePath) {
        openWebView(context, formatUrl(AppConfig.categoryPageUrl, buildCommonParams(context), basePath));
    }

    /**
     * Two caller strings follow the common params, basePath and then payload.
     */
    public static void openPageWithTwoStrings(Context context, String basePath, String payload) {
        openWebView(context, formatUrl(AppConfig.twoStringPageUrl, buildCommonParams(context), basePath, payload));
    }

    /**
     * longValue and text follow basePath; a null text is printed as "null".
     */
    public static void openPageWithLongAndText(Context context, String basePath, Long longValue, String text) {
        openWebView(context, formatUrl(AppConfig.longTextPageUrl, buildCommonParams(context), basePath, longValue, text));
    }

    /**
     * Opens AppConfig.centerPageUrl filled with only the common params.
     */
    public static void openPageByContext(Context context) {
        openWebView(context, formatUrl(AppConfig.centerPageUrl, buildCommonParams(context)));
    }

    /**
     * Opens AppConfig.settingsPageUrl filled with only the common params.
     */
    public static void openSettingsPage(Context context) {
        openWebView(context, formatUrl(AppConfig.settingsPageUrl, buildCommonParams(context)));
    }

    /**
     * The Intent's action and category come from StringDecoder. Starting it from the top activity
     * means no NEW_TASK flag is needed, and with no top activity nothing happens. No exception
     * from startActivity is caught here.
     */
    public static void launchTopActivityIntent() {
        Activity top = ActivityUtils.getTopActivity();
        if (top == null) {
            return;
        }
        Intent intent = new Intent(StringDecoder.decrypt(""));
        intent.addCategory(StringDecoder.decrypt(""));
        top.startActivity(intent);
    }

    /**
     * Returns the first clip item's text. It returns an empty string when the service is missing,
     * there is no primary clip, the clip has no items, or the item has no text, as with a URI-only
     * clip, so it never returns null.
     */
    public static String readClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decrypt(""));
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (text != null) {
                    return text.toString();
                }
            }
        }
        return "";
    }

    /**
     * The JSON holds payload (skipped when null), a fixed value, status, the device id and stage.
     * Its text is encrypted by encryptAes with a StringDecoder key and iv, and the Base64 result
     * fills AppConfig.payloadUrl. If encryptAes returns null, the URL contains "null"; a thrown
     * exception yields an empty string.
     */
    public static String buildJsonPayloadUrl(Context context, @Nullable String payload, int status, String stage) {
        try {
            JSONObject json = new JSONObject();
            if (payload != null) {
                json.put(StringDecoder.decrypt(""), payload);
            }
            json.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            json.put(StringDecoder.decrypt(""), status);
            json.put(StringDecoder.decrypt(""), AppContext.getDeviceId(context));
            json.put(StringDecoder.decrypt(""), stage);
            String src = json.toString();
            String encrypted = encryptAes(src, StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            return String.format(AppConfig.payloadUrl, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Adds the current time in milliseconds to the CommonParams object, signs it, stores the
     * signature under a second key, and returns Convert.encrypt of the JSON text. Each call
     * differs because the timestamp changes. Any exception returns an empty string, so URLs are
     * still built but carry no params.
     */
    public static String buildCommonParams(Context context) {
        String json = "";
        try {
            JSONObject base = CommonParams.create(context);
            base.put(StringDecoder.decrypt(""), TimeUtils.getNowMills());
            // The signature must be computed after the timestamp is added and before it is stored
            // itself; in any other order, the signed fields would not include the timestamp.
            String reqId = Convert.sign(base);
            base.put(StringDecoder.decrypt(""), reqId);
            String payload = base.toString();
            json = Convert.encrypt(payload);
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Stores the AppDetailInfo through saveAccountInfo only when the success flag is set and the
     * response is non-null. Failures are ignored and not retried.
     */
    private static void syncAccountInfo() {
        GameApiClient.fetchAccountInfo(new ResultCallback<AppDetailInfo>() {
            @Override
            public void onResult(boolean isSuccess, AppDetailInfo response, String code, String msg) {
                if (isSuccess && response != null) {
                    AccountManager.getInstance().saveAccountInfo(response);
                }
            }
        });
    }

    /**
     * Sends the same request as syncAccountInfo, but a successful response goes to
     * saveAccountExtras instead.
     */
    private static void syncAccountExtras() {
        GameApiClient.fetchAccountInfo(new ResultCallback<AppDetailInfo>() {
            @Override
            public void onResult(boolean isSuccess, AppDetailInfo response, String code, String msg) {
                if (isSuccess && response != null) {
                    AccountManager.getInstance().saveAccountExtras(response);
                }
            }
        });
    }

    // 返回 9：目标应用已安装；0：指定的打开方应用未安装；1：已打开；-1：打开失败
    public static int openExternalLink(String bundleId, String url) {
        // Result 9 comes from passing url itself to isAppInstalled, ahead of every other check. An
        // empty url skips this check.
        if (!TextUtils.isEmpty(url) && AppInfoHelper.isAppInstalled(AppContext.getContext(), url)) {
            return 9;
        }
        // Result 0 occurs only when a bundleId is given and that package is not installed. An
        // empty bundleId lets any handler open the link.
        if (!TextUtils.isEmpty(bundleId) && !AppInfoHelper.isAppInstalled(AppContext.getContext(), bundleId)) {
            return 0;
        }

        // The URI is a StringDecoder prefix plus url. When the upper-cased manufacturer contains
        // another StringDecoder string, a different prefix is used instead.
        Uri uri = Uri.parse(StringDecoder.decrypt("") + url);
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains(StringDecoder.decrypt(""))) {
            uri = Uri.parse(StringDecoder.decrypt("") + url);
        }

        // setPackage limits resolution to bundleId. FLAG_ACTIVITY_NEW_TASK is required because the
        // activity starts from the application context, not an Activity.
        Intent intent = new Intent(StringDecoder.decrypt(""), uri);
        if (!TextUtils.isEmpty(bundleId)) {
            intent.setPackage(bundleId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any launch exception, such as no matching activity, maps to -1.
        try {
            AppContext.getContext().startActivity(intent);
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Formats a StringDecoder pattern with value. A pattern without a placeholder is returned
     * unchanged and value is ignored.
     */
    public static String buildFormattedText(String value) {
        return String.format(StringDecoder.decrypt(""), value);
    }

    /**
     * A non-empty channel is allowed unless it equals one of the two blocked StringDecoder
     * entries. A null or empty channel is allowed only when AppInstallInfo reports a non-empty
     * install source.
     */
    public static boolean isAllowedChannel() {
        String channel = AppContext.getChannelInfo().getChannel();
        if (!StringUtils.isEmpty(channel)) {
            LinkedList<String> blocked = new LinkedList<String>() {
                {
                    add(StringDecoder.decrypt(""));
                    add(StringDecoder.decrypt(""));
                }
            };
            return !blocked.contains(channel);
        } else {
            return !StringUtils.isEmpty(AppInstallInfo.getInstallSource(AppContext.getContext()));
        }
    }

    /**
     * Applies String.format to path, then appends four StringDecoder strings. The vars must match
     * path's placeholders in number and type: too few throws MissingFormatArgumentException, and
     * extra ones are ignored.
     */
    public static String formatUrl(String path, Object... vars) {
        return String.format(path, vars) + StringDecoder.decrypt("") + StringDecoder.decrypt("") + StringDecoder.decrypt("") + StringDecoder.decrypt("");
    }

    /**
     * Every page opener in this class ends here, so WzWebViewActivity.start is their single launch
     * point.
     */
    private static void openWebView(Context context, @NonNull String url) {
        WzWebViewActivity.Companion.start(context, url);
    }

    /**
     * Wraps url with AppConfig.targetUrl and the common params through buildUrlWithTarget before
     * opening it; from is not read.
     */
    public static void jumpToUrl(Context context, String url, String from) {
        openWebView(context, buildUrlWithTarget(context, url));
    }

    /**
     * The controller is set to GONE, so a video view can have one attached without showing
     * playback controls.
     */
    public static MediaController createHiddenMediaController(Context context) {
        MediaController mediaController = new MediaController(context);
        mediaController.setVisibility(View.GONE);
        return mediaController;
    }

    /**
     * Opens url with an Intent whose action comes from StringDecoder, started from the top
     * activity. A missing top activity or a failing start ends silently.
     */
    public static void openExternalUrl(String url) {
        try {
            Activity top = ActivityUtils.getTopActivity();
            if (top == null) return;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringDecoder.decrypt(""), uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            top.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Follows the same shape as loginWithWeChat: a cached AliLoginResult returns at once,
     * otherwise the SDK login and then the server login run. The result is cached only after the
     * server accepts it. On success it calls refreshAccountInfo, so fetched data goes to
     * saveAccountInfo, not to the extras used after the Wx flow.
     */
    public static void loginWithAliPay(Activity activity, final ResultCallback<AliLoginResult> onLoginResult) {
        AliLoginResult cached = AccountManager.getInstance().getAliLoginResult();
        if (cached != null) {
            Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + cached);
            if (onLoginResult != null) {
                onLoginResult.onResult(true, cached, StringDecoder.decrypt(""), "");
            }
            return;
        }

        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        AppContext.loginWithAli(activity, new AliLoginCallback() {
            @Override
            public void onFailure(String errorMsg) {
                // On SDK-level failure no server call is made, and a null error message is
                // reported as an empty string.
                Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + errorMsg);
                if (onLoginResult != null) {
                    onLoginResult.onResult(false, null, StringDecoder.decrypt(""), StringUtils.null2Length0(errorMsg));
                }
            }

            @Override
            public void onSuccess(AliLoginResult aliLoginResult) {
                Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                GameApiClient.loginWithAli(aliLoginResult, (isSuccess, response, code, msg) -> {
                    if (!isSuccess) {
                        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + msg);
                        if (onLoginResult != null) {
                            onLoginResult.onResult(false, null, code, StringDecoder.decrypt("") + msg + StringDecoder.decrypt(""));
                        }
                    } else {
                        // The result is cached before the callback, so the callback sees the
                        // stored result.
                        AccountManager.getInstance().saveAliLoginResult(aliLoginResult);
                        if (onLoginResult != null) {
                            onLoginResult.onResult(true, aliLoginResult, StringDecoder.decrypt(""), "");
                        }
                        refreshAccountInfo();
                    }
                });
            }
        });
    }

    /**
     * Reports only a Boolean, and treats a non-empty open id, not isSuccess, as SDK success. The
     * Boolean value passed is always true; the first callback argument carries the real outcome. A
     * cache hit is also sent to Analytics.trackScreen as JSON.
     */
    public static void loginWithWeChatResult(final Context context, final ResultCallback<Boolean> onLoginResult) {
        WxLoginResult cached = AccountManager.getInstance().getWxLoginResult();
        if (cached != null) {
            Analytics.trackScreen(StringDecoder.decrypt("") + GsonUtils.toJson(cached));
            if (onLoginResult != null) {
                onLoginResult.onResult(true, true, StringDecoder.decrypt(""), "");
            }
            return;
        }

        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        AppContext.loginWithWx(context, new WxLoginCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            }

            @Override
            public void onWxResult(WxLoginResult wxLoginResult) {
                // isSuccess only marks that the server call has started, which keeps the failure
                // callback below from firing. With an open id, the callback fires once, later,
                // from the server response; without one, it fires once, at once, with false.
                boolean isSuccess = false;
                // The SDK result is serialized with GsonUtils and tracked before any check, so a
                // null result is serialized as well.
                Analytics.trackScreen(StringDecoder.decrypt("") + GsonUtils.toJson(wxLoginResult));
                if (wxLoginResult != null && !TextUtils.isEmpty(wxLoginResult.getOpenId())) {
                    Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    isSuccess = true;
                    GameApiClient.loginWithWx(wxLoginResult, (requestIsSuccess, response, code, msg) -> {
                        // A server failure still calls onLoginResult with the same empty message;
                        // only the first argument differs from the success case.
                        if (!requestIsSuccess) {
                            Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt("") + msg);
                        } else {
                            AccountManager.getInstance().saveWxLoginResult(wxLoginResult);
                            refreshAccountExtras();
                        }
                        if (onLoginResult != null) {
                            onLoginResult.onResult(requestIsSuccess, true, StringDecoder.decrypt(""), "");
                        }
                    });
                } else {
                    Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                }
                if (onLoginResult != null && !isSuccess) {
                    onLoginResult.onResult(isSuccess, true, StringDecoder.decrypt(""), "");
                }
            }

            @Override
            public void onResp(BaseResp baseResp) {
                WxLoginCallback.super.onResp(baseResp);
            }
        });
    }
}
