/*
 * Answers permission questions from account settings held by AccountManager. The static check
 * compares one key's string against an expected value, reading the extra settings first and
 * falling back to the general settings, while isAllowed, reached through the shared instance,
 * defers to the account's restriction flag. The class keeps no mutable state, so results follow
 * whatever AccountManager currently returns.
 */
package com.biz.base.model;

import com.blankj.utilcode.util.StringUtils;

public class PermissionChecker {
    /**
     * Each key string is computed once, when the class is initialized, by StringDecoder.decrypt.
     */
    public static final String CONFIG_KEY_1 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_2 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_3 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_4 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_5 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_6 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_7 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_8 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_9 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_10 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_11 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_12 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_13 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_14 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_15 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_16 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_17 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_18 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_19 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_20 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_21 = StringDecoder.decrypt("");
    public static final String CONFIG_KEY_22 = StringDecoder.decrypt("");

    // 先查 extra 配置，没有再查通用配置，值与 value 相同时返回 true
    public static boolean check(String key, String value) {
        String str = AccountManager.getInstance().getExtraJson().optString(key);
        // The general settings are read only when the extra value is empty, so a non-empty extra
        // value wins even if it differs: extra "0" with general "1" makes check(key, "1") false.
        if (StringUtils.isEmpty(str)) {
            str = AccountManager.getInstance().getConfigJson().optString(key);
        }
        // An empty stored value never matches, so check(key, "") is always false.
        return !StringUtils.isEmpty(str) && str.equals(value);
    }

    private static final PermissionChecker instance = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return instance;
    }

    public boolean isAllowed() {
        return AccountManager.getInstance().isNotRestricted();
    }

}
