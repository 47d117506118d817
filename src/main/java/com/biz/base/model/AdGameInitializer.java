/*
 * Builds the ad SDK configuration and ad controllers, and runs a one-time ad start-up step.
 * buildConfig reads the release flag and status code from AppLifecycleManager and the tag array
 * from AccountManager, then attaches a result listener that forwards successful values to
 * GameApiClient. createBanner wraps an optional view in an AdContainer and pairs it with an
 * AdRequest for the given slot. initOnce is guarded by a static flag and, depending on the
 * account's VIP/special status, either starts preloading or records a screen event.
 */
package com.biz.base.model;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告 SDK 初始化器
 * 负责构建 SDK 配置、创建回调、创建广告控制器。
 */
public class AdGameInitializer {

    /**
     * Shared by every caller in the process. initOnce sets it and nothing here resets it, so the
     * start-up step runs at most once per process.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Failed results are dropped, and only the value from a successful result is reported.
     */
    private static AdResultListener createCallback() {
        return (success, value) -> {
            if (success) {
                GameApiClient.reportCheckedEvent(value);
            }
        };
    }

    /**
     * 创建广告控制器
     *
     * @param context         上下文
     * @param container       广告容器 View（可为 null）
     * @param slotId          广告位 ID
     * @param callback        广告回调
     * @return AdController 广告控制器
     */
    public static AdController createBanner(Context context, ViewGroup container, String slotId, AdCallback callback) {
        // Stays null when no container view is given, so the controller is built with a null
        // container.
        AdContainer adContainer = null;
        if (container != null) {
            adContainer = new AdContainer();
            adContainer.setContainer(container);
        }
        AdRequest request = new AdRequest(slotId);
        return new AdController(context, request, adContainer, callback);
    }

    /**
     * 构建广告 SDK 配置
     */
    public static AdSdkConfig buildConfig(Application application) {
        int statusCode = AppLifecycleManager.getInstance().getStatusCode();
        boolean releaseBuild = AppLifecycleManager.getInstance().isReleaseBuild();
        String[] tags = AccountManager.getInstance().getStringArray();

        // The same releaseBuild value drives both release mode and release logging, so the two
        // settings always agree.
        return AdSdkConfig.builder()
                .setReleaseMode(releaseBuild)
                .setStatusCode(statusCode)
                .setAppName(StringDecoder.decrypt(""))
                .setAutoInit(true)
                .setPreloadEnabled(true)
                .setAppKey(StringDecoder.decrypt(""))
                .setAppToken(StringDecoder.decrypt(""))
                .setMediaId("")
                .setSubChannel("")
                .setOaid("")
                .setUserTag("")
                .setChannel(StringDecoder.decrypt(""))
                .setProductId(StringDecoder.decrypt(""))
                .setTimeoutSeconds(30)
                .setResultListener(createCallback())
                .setReleaseLog(releaseBuild)
                .setTags(tags)
                .build();
    }

    /**
     * 初始化广告 SDK（只执行一次）
     */
    public static void initOnce() {
        // A second call returns here without touching preloading or analytics.
        if (initialized.get()) {
            return;
        }
        initialized.set(true);

        // Accounts that are not VIP or special start preloading. VIP or special accounts only log
        // a screen event.
        if (!AccountManager.getInstance().isVipOrSpecial()) {
            AppContext.startPreload();
        } else {
            Analytics.trackScreen(StringDecoder.decrypt(""));
        }
    }
}
