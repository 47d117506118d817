/*
 * Keeps one process-wide AccountManager that holds the signed-in user in memory and mirrors
 * account data, login results, histories, feature toggles and date-based counters into key-value
 * stores obtained from KvStore. Most values live in the store named by storeName under keys held
 * in the static fields; the string-array and list caches each use a store named after their own
 * key. User data has two layers: the in-memory currentUser (an AppDetailInfo) and a serialized
 * UserInfo2 cache. The account-update methods write both layers, and the VIP checks fall back to
 * the cache when no user is in memory. Lists and objects are stored as JSON text through Gson or
 * kotlinx serialization, and reads turn missing or unparsable text into an empty list, an empty
 * object or null instead of throwing. Several counters pair a formatted date with a count so that
 * a prompt can be limited per day and capped in total.
 */
package com.biz.base.model;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.daltatix.yhyyb.bean.GameWidgetBean;
import com.daltatix.yhyyb.bean.WelfareCenterNotificationBean;
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean;
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;
import com.yao.guang.base.beans.ali.AliLoginResult;
import com.yao.guang.base.beans.wx.WxLoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountManager {

    /**
     * The store name and keys are decoded once when the class loads. The store name selects the
     * KvStore store used by most accessors, and the other fields name entries within it.
     */
    private static final String storeName = StringDecoder.decode("");
    private static final String restrictedFlag = StringDecoder.decode("");
    private static final String launchCount = StringDecoder.decode("");
    private static final String blockCount = StringDecoder.decode("");
    private static final String guideDismissed = StringDecoder.decode("");
    private static final String pendingSyncFlag = StringDecoder.decode("");
    private static final String aliLoginResult = StringDecoder.decode("");
    private static final String wxLoginResult = StringDecoder.decode("");
    private static final String extraJson = StringDecoder.decode("");
    private static final String configJson = StringDecoder.decode("");
    private static final String tokenString = StringDecoder.decode("");
    private static final String noticeRead = StringDecoder.decode("");
    private static final String lastUserId = StringDecoder.decode("");
    private static final String cachedToken = StringDecoder.decode("");
    private static final String popupShown = StringDecoder.decode("");
    private static final String balance = StringDecoder.decode("");
    private static final String unlockedFlag = StringDecoder.decode("");
    private static final String reservedKey = StringDecoder.decode("");
    private static final String vipFlag = StringDecoder.decode("");
    private static final String rewardFlag = StringDecoder.decode("");
    private static final String updatedAt = StringDecoder.decode("");
    private static final String firstOpenTime = StringDecoder.decode("");
    private static final String openCount = StringDecoder.decode("");
    private static final String shareHistory = StringDecoder.decode("");
    private static final String clickHistory = StringDecoder.decode("");
    private static final String lastSyncTime = StringDecoder.decode("");
    private static final String dailyRewardStamp = StringDecoder.decode("");
    private static final String lastCheckDate = StringDecoder.decode("");
    private static final String userInfoCacheKey = StringDecoder.decode("");
    private static final String browseHistory = StringDecoder.decode("");
    private static final String retryLimit = StringDecoder.decode("");
    private static final String gameWidgetList = StringDecoder.decode("");
    private static final String welfareWidgetBean = StringDecoder.decode("");
    private static final String welfareNotificationBean = StringDecoder.decode("");
    private static final String searchHistory = StringDecoder.decode("");
    private static final String dailyLimitStamp = StringDecoder.decode("");
    private static final String eventStamp = StringDecoder.decode("");
    private static final String ratedFlag = StringDecoder.decode("");
    private static final String weeklyStamp = StringDecoder.decode("");
    private static final String soundOn = StringDecoder.decode("");
    private static final String soundEnabled = StringDecoder.decode("");
    private static final String introSeen = StringDecoder.decode("");
    private static final String lastActiveDate = StringDecoder.decode("");
    private static final String pushEnabled = StringDecoder.decode("");
    private static final String vibrateEnabled = StringDecoder.decode("");
    private static final String autoPlayEnabled = StringDecoder.decode("");
    private static final String scoreMultiplier = StringDecoder.decode("");
    private static final String listCacheKey = StringDecoder.decode("");
    private static final String stringArrayKey = StringDecoder.decode("");
    private static final String reservedFlag = StringDecoder.decode("");
    private static final String shareConfigJson = StringDecoder.decode("");
    private static final String dailyCounter = StringDecoder.decode("");
    /**
     * Upper bound for the search, browse, click and share histories. Adding a new entry to a list
     * of ten drops index 9 before inserting at index 0.
     */
    private static final int MAX_HISTORY_SIZE = 10;

    /**
     * Returns the single instance held by Holder; the private constructor keeps other code from
     * creating more.
     */
    public static AccountManager getInstance() {
        return AccountManager.Holder.getInstance();
    }

    /**
     * Memo for getLaunchCount, where -1 means not read yet. Only getLaunchCount and
     * loadLaunchCount set it, so incrementLaunchCount changes the store without changing this
     * value.
     */
    private int cachedLaunchCount = -1;

    /**
     * In-memory user for this process. It stays null until updateUserInfo or a save method
     * supplies one, and several checks read the stored UserInfo2 cache while it is null.
     */
    private AppDetailInfo currentUser;
    /**
     * Only setLoginRequested(true) sets this and nothing clears it, so once true it stays true for
     * the life of the instance; it is not stored.
     */
    private boolean loginRequested = false;

    public AppDetailInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * With a user already in memory, only the nickname is taken from userInfo; otherwise userInfo
     * itself becomes the current user. A null nickname becomes an empty string. The stored cache
     * is patched only if one exists, so this never creates a cache entry.
     */
    public void saveAccountExtras(@NonNull AppDetailInfo userInfo) {
        String nickname = StringUtils.null2Length0(userInfo.nickname);
        if (currentUser != null) {
            currentUser.nickname = nickname;
        } else {
            currentUser = userInfo;
        }
        UserInfo2 cache = getUserInfoCache();
        if (cache != null) {
            cache.setNickname(nickname);
            saveUserInfoCache(cache);
        }
    }

    /**
     * With a user in memory, copies the name, avatar and both WeChat ids, each turned from null
     * into an empty string; with none, info becomes the current user. The cache, if present,
     * receives the fields straight from info, so a null there stays null in the cache while the
     * in-memory copy holds an empty string.
     */
    public void saveAccountInfo(@NonNull AppDetailInfo info) {
        String userName = StringUtils.null2Length0(info.userName);
        String avatar = StringUtils.null2Length0(info.avatar);
        String wxOpenId = StringUtils.null2Length0(info.wxOpenId);
        String wxUnionId = StringUtils.null2Length0(info.wxUnionId);
        if (currentUser != null) {
            currentUser.userName = userName;
            currentUser.avatar = avatar;
            currentUser.wxOpenId = wxOpenId;
            currentUser.wxUnionId = wxUnionId;
        } else {
            currentUser = info;
        }
        UserInfo2 cache = getUserInfoCache();
        if (cache != null) {
            cache.setNickname(info.userName);
            cache.setHeadPortrait(info.avatar);
            cache.setWeixinOpenId(info.wxOpenId);
            cache.setWeixinUnionId(info.wxUnionId);
            saveUserInfoCache(cache);
        }
    }

    /**
     * Replaces the in-memory VIP snapshot with one built from the arguments and patches the same
     * four values in the cache. The cache is also stamped with the current time in milliseconds as
     * its last VIP update. Without a user in memory, only the cache changes.
     */
    public void updateSession(boolean isVip, long endTime, long remainAdTimes, int vipType) {
        if (currentUser != null) {
            currentUser.vipInfo = new VipSnapshot(isVip, endTime, remainAdTimes, vipType);
        }
        UserInfo2 cache = getUserInfoCache();
        if (cache != null) {
            cache.setVip(isVip);
            cache.setLeftTime(endTime);
            cache.setRemainFreeAdTime(remainAdTimes);
            cache.setVipType(vipType);
            cache.setLastUpdateVipTime(System.currentTimeMillis());
            saveUserInfoCache(cache);
        }
    }

    /**
     * Writes value as the remaining free ad time on the in-memory VIP snapshot and on the cache.
     * The entry that getBalance reads is not touched here.
     */
    public void updateBalance(long value) {
        if (currentUser != null && currentUser.vipInfo != null) {
            currentUser.vipInfo.setRemainFreeAdTime(value);
        }
        UserInfo2 cache = getUserInfoCache();
        if (cache != null) {
            cache.setRemainFreeAdTime(value);
            saveUserInfoCache(cache);
        }
    }

    /**
     * Replaces the in-memory user and writes it to five entries: the serialized cache, the extra
     * JSON, the token, the balance and the score multiplier. cacheUserInfo dereferences extra and
     * vipInfo, so both must be non-null. Null input is ignored.
     */
    public void updateUserInfo(AppDetailInfo userInfo2) {
        if (userInfo2 != null) {
            currentUser = userInfo2;
            cacheUserInfo(userInfo2);
            saveExtraJson(userInfo2.extra);
            saveTokenString(userInfo2.token);
            saveBalance(userInfo2.balance);
            saveScoreMultiplier(userInfo2.scoreMultiplier);
        }
    }

    /**
     * Parses the stored config text. If that text, or the default used when nothing is stored,
     * fails to parse, the stack trace is printed and a new empty JSONObject is returned, so
     * callers never get null.
     */
    public JSONObject getConfigJson() {
        String config = KvStore.getStore(storeName).decodeString(configJson, StringDecoder.decode(""));
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * A null object or a failing toString leaves jsonStr at its default, which is then written.
     * Each call therefore overwrites the stored entry.
     */
    public void saveConfigJson(JSONObject configJsonValue) {
        String jsonStr = StringDecoder.decode("");
        if (configJsonValue != null) {
            try {
                jsonStr = configJsonValue.toString();
                if (jsonStr == null) {
                    jsonStr = StringDecoder.decode("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KvStore.getStore(storeName).encode(configJson, jsonStr);
    }

    /**
     * Same parse-or-empty rule as getConfigJson, applied to the extra entry that updateUserInfo
     * writes.
     */
    public JSONObject getExtraJson() {
        String extra = KvStore.getStore(storeName).decodeString(extraJson, StringDecoder.decode(""));
        try {
            return new JSONObject(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Same write rule as saveConfigJson; updateUserInfo calls it with the user's extra object.
     */
    public void saveExtraJson(JSONObject extraJsonValue) {
        String jsonStr = StringDecoder.decode("");
        if (extraJsonValue != null) {
            try {
                jsonStr = extraJsonValue.toString();
                if (jsonStr == null) {
                    jsonStr = StringDecoder.decode("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KvStore.getStore(storeName).encode(extraJson, jsonStr);
    }

    /**
     * Returns the token written by saveTokenString or updateUserInfo, or an empty string when none
     * is stored.
     */
    public String getTokenString() {
        return KvStore.getStore(storeName).decodeString(tokenString, "");
    }

    public void saveTokenString(String token) {
        KvStore.getStore(storeName).encode(tokenString, token);
    }

    /**
     * Stored as a double; getBalance reads 0.0 when nothing has been saved.
     */
    public void saveBalance(double balance2) {
        KvStore.getStore(storeName).encode(AccountManager.balance, balance2);
    }

    public double getBalance() {
        return KvStore.getStore(storeName).decodeDouble(AccountManager.balance, 0.0);
    }

    public void saveScoreMultiplier(double multiplier) {
        KvStore.getStore(storeName).encode(scoreMultiplier, multiplier);
    }

    /**
     * Defaults to 1.0 when nothing is stored, so 50 multiplied by the default gives 50.
     */
    public double getScoreMultiplier() {
        return KvStore.getStore(storeName).decodeDouble(scoreMultiplier, 1.0);
    }

    /**
     * Serialized to JSON with Gson. Null input is ignored, which leaves any earlier entry in
     * place.
     */
    public void saveWxLoginResult(WxLoginResult wxLoginResult2) {
        if (wxLoginResult2 == null) {
            return;
        }
        String wxLoginStr = GsonUtils.toJson(wxLoginResult2);
        KvStore.getStore(storeName).encode(wxLoginResult, wxLoginStr);
    }

    /**
     * Deletes the entry that saveWxLoginResult writes, after which getWxLoginResult returns null.
     */
    public void removeWxLogin() {
        KvStore.getStore(storeName).removeValueForKey(wxLoginResult);
    }

    /**
     * Returns null when nothing is stored or when the stored JSON cannot be parsed into
     * WxLoginResult.
     */
    public WxLoginResult getWxLoginResult() {
        String wxLoginStr = KvStore.getStore(storeName).decodeString(wxLoginResult, null);
        if (wxLoginStr == null) {
            return null;
        }
        try {
            return GsonUtils.fromJson(wxLoginStr, WxLoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same null-skip rule as saveWxLoginResult.
     */
    public void saveAliLoginResult(AliLoginResult aliLoginResult2) {
        if (aliLoginResult2 == null) {
            return;
        }
        String aliLoginStr = GsonUtils.toJson(aliLoginResult2);
        KvStore.getStore(storeName).encode(aliLoginResult, aliLoginStr);
    }

    /**
     * Removes the stored Ali login result. The cachedToken entry that saveToken writes is left as
     * is.
     */
    public void removeCachedToken() {
        KvStore.getStore(storeName).removeValueForKey(aliLoginResult);
    }

    /**
     * Returns null when the entry is absent or unparsable, as for the WeChat result.
     */
    public AliLoginResult getAliLoginResult() {
        String aliLoginStr = KvStore.getStore(storeName).decodeString(aliLoginResult, null);
        if (aliLoginStr == null) {
            return null;
        }
        try {
            return GsonUtils.fromJson(aliLoginStr, AliLoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The key is decoded on every call rather than taken from a field. getBooleanFlag decodes the
     * same key, so the pair reads and writes one entry.
     */
    public void setFlagValue(boolean flag) {
        KvStore.getStore(storeName).encode(StringDecoder.decode(""), flag);
    }

    /**
     * Returns defaultValue until setFlagValue has stored a value.
     */
    public boolean getBooleanFlag(boolean defaultValue) {
        return KvStore.getStore(storeName).decodeBool(StringDecoder.decode(""), defaultValue);
    }

    /**
     * True until setRestricted runs; nothing in this class clears the flag again.
     */
    public boolean isNotRestricted() {
        return !KvStore.getStore(storeName).decodeBool(restrictedFlag, false);
    }

    public void setRestricted() {
        KvStore.getStore(storeName).encode(restrictedFlag, true);
    }

    /**
     * Counts recordOpen calls, and is 0 before the first one.
     */
    public int getOpenCount() {
        return KvStore.getStore(storeName).decodeInt(openCount, 0);
    }

    /**
     * Empty until the first recordOpen call stores the formatted first-open time.
     */
    public String getFirstOpenTime() {
        return KvStore.getStore(storeName).decodeString(firstOpenTime, "");
    }

    /**
     * Uses its own store, named by stringArrayKey, rather than the main store. The array is
     * written as a Gson JSON array.
     */
    public void saveStringArray(String[] strings) {
        String json = GsonUtils.toJson(strings);
        KvStore.getStore(stringArrayKey).encode(stringArrayKey, json);
    }

    /**
     * Empty or unparsable text gives an empty array, never null.
     */
    public String[] getStringArray() {
        try {
            String json = KvStore.getStore(stringArrayKey).decodeString(stringArrayKey, "");
            if (StringUtils.isEmpty(json)) {
                return new String[0];
            }
            return GsonUtils.fromJson(json, GsonUtils.getArrayType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * As with saveStringArray, this list lives in a store named after its own key.
     */
    public void saveListCache(List<String> list) {
        String json = GsonUtils.toJson(list);
        KvStore.getStore(listCacheKey).encode(listCacheKey, json);
    }

    /**
     * Gives a new empty ArrayList when nothing is stored or parsing fails.
     */
    public List<String> getListCache() {
        try {
            String json = KvStore.getStore(listCacheKey).decodeString(listCacheKey, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Encoded through the config's own toJson. Any failure is swallowed without logging, so the
     * previous entry stays.
     */
    public void saveShareConfig(@NonNull ClassifyConfig2 config) {
        try {
            String json = config.toJson();
            KvStore.getStore(storeName).encode(shareConfigJson, json);
        } catch (Exception e) {
        }
    }

    @NonNull
    public String getShareConfigJson() {
        // StringUtils.isEmpty also treats null as empty, so this never returns null.
        String json = KvStore.getStore(storeName).decodeString(shareConfigJson, "");
        if (StringUtils.isEmpty(json)) {
            return "";
        }
        return json;
    }

    /**
     * Decodes with the shared kotlinx Json instance and ClassifyConfig2's serializer. It returns
     * null without logging when nothing is stored or decoding fails.
     */
    public ClassifyConfig2 getShareConfig() {
        try {
            String json = KvStore.getStore(storeName).decodeString(shareConfigJson, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return KotlinxSerializationUtils.Companion.getJson().decodeFromString(ClassifyConfig2.Companion.getSerializer(), json);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Writes the cachedToken entry that getCachedToken reads back. This entry is separate from the
     * token saved by saveTokenString.
     */
    public void saveToken(String token) {
        KvStore.getStore(storeName).encode(cachedToken, token);
    }

    public String getCachedToken() {
        return KvStore.getStore(storeName).decodeString(cachedToken, "");
    }

    /**
     * Removes only the first occurrence of gameId, and rewrites the list only when something was
     * removed. Errors are printed and leave the stored list unchanged.
     */
    public void removeBrowseHistory(String gameId) {
        try {
            List<String> browseHistoryList = getBrowseHistory();
            int index = browseHistoryList.indexOf(gameId);
            if (index >= 0) {
                browseHistoryList.remove(index);
                String value = GsonUtils.toJson(browseHistoryList);
                KvStore.getStore(storeName).encode(browseHistory, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-occurrence removal as removeBrowseHistory, applied to the click history.
     */
    public void removeClickHistory(String gameId) {
        try {
            List<String> clickHistoryList = getClickHistory();
            int index = clickHistoryList.indexOf(gameId);
            if (index >= 0) {
                clickHistoryList.remove(index);
                String value = GsonUtils.toJson(clickHistoryList);
                KvStore.getStore(storeName).encode(AccountManager.clickHistory, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-occurrence removal, applied to the share history.
     */
    public void removeShareHistory(String gameId) {
        try {
            List<String> shareHistoryList = getShareHistory();
            int index = shareHistoryList.indexOf(gameId);
            if (index >= 0) {
                shareHistoryList.remove(index);
                String value = GsonUtils.toJson(shareHistoryList);
                KvStore.getStore(storeName).encode(AccountManager.shareHistory, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-occurrence removal, applied to the search history.
     */
    public void removeSearchHistory(String keyword) {
        try {
            List<String> searchHistoryList = getSearchHistory();
            int index = searchHistoryList.indexOf(keyword);
            if (index >= 0) {
                searchHistoryList.remove(index);
                String value = GsonUtils.toJson(searchHistoryList);
                KvStore.getStore(storeName).encode(searchHistory, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a JSON list of strings. Missing or bad text yields a new empty list, so callers can
     * modify whatever is returned.
     */
    public List<String> getSearchHistory() {
        try {
            String json = KvStore.getStore(storeName).decodeString(searchHistory, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the list most-recent-first without duplicates. An existing keyword moves to index 0; a
     * new one is inserted at 0 after index 9 is dropped when ten or more are held. For example,
     * adding b to [a, b, c] gives [b, a, c], and adding d to ten entries drops the tenth and
     * leaves ten.
     */
    public void addSearchHistory(String keyword) {
        try {
            List<String> history = getSearchHistory();
            int index = history.indexOf(keyword);
            if (index >= 0) {
                history.remove(index);
                history.add(0, keyword);
            } else {
                // With exactly ten entries this drops the last one, so the insert below keeps the
                // size at ten.
                if (history.size() >= MAX_HISTORY_SIZE) {
                    history.remove(MAX_HISTORY_SIZE - 1);
                }
                history.add(0, keyword);
            }
            String json = GsonUtils.toJson(history);
            KvStore.getStore(storeName).encode(searchHistory, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the whole entry, after which getSearchHistory returns an empty list.
     */
    public void clearSearchHistory() {
        try {
            KvStore.getStore(storeName).removeValueForKey(searchHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same move-to-front, ten-entry rule as addSearchHistory, keyed by game id.
     */
    public void addBrowseHistory(String gameId) {
        try {
            List<String> history = getBrowseHistory();
            int index = history.indexOf(gameId);
            if (index >= 0) {
                history.remove(index);
                history.add(0, gameId);
            } else {
                if (history.size() >= MAX_HISTORY_SIZE) {
                    history.remove(MAX_HISTORY_SIZE - 1);
                }
                history.add(0, gameId);
            }
            String json = GsonUtils.toJson(history);
            KvStore.getStore(storeName).encode(browseHistory, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decode-or-empty rule as getSearchHistory.
     */
    public List<String> getBrowseHistory() {
        try {
            String json = KvStore.getStore(storeName).decodeString(browseHistory, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * After this, getBrowseHistory returns an empty list.
     */
    public void clearBrowseHistory() {
        try {
            KvStore.getStore(storeName).removeValueForKey(browseHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same move-to-front, ten-entry rule, applied to the click history.
     */
    public void addClickHistory(String gameId) {
        try {
            List<String> history = getClickHistory();
            int index = history.indexOf(gameId);
            if (index >= 0) {
                history.remove(index);
                history.add(0, gameId);
            } else {
                if (history.size() >= MAX_HISTORY_SIZE) {
                    history.remove(MAX_HISTORY_SIZE - 1);
                }
                history.add(0, gameId);
            }
            String json = GsonUtils.toJson(history);
            KvStore.getStore(storeName).encode(clickHistory, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decode-or-empty rule, applied to the click history.
     */
    public List<String> getClickHistory() {
        try {
            String json = KvStore.getStore(storeName).decodeString(clickHistory, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void clearClickHistory() {
        try {
            KvStore.getStore(storeName).removeValueForKey(clickHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same move-to-front, ten-entry rule, applied to the share history.
     */
    public void addShareHistory(String gameId) {
        try {
            List<String> history = getShareHistory();
            int index = history.indexOf(gameId);
            if (index >= 0) {
                history.remove(index);
                history.add(0, gameId);
            } else {
                if (history.size() >= MAX_HISTORY_SIZE) {
                    history.remove(MAX_HISTORY_SIZE - 1);
                }
                history.add(0, gameId);
            }
            String json = GsonUtils.toJson(history);
            KvStore.getStore(storeName).encode(shareHistory, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decode-or-empty rule, applied to the share history.
     */
    public List<String> getShareHistory() {
        try {
            String json = KvStore.getStore(storeName).decodeString(shareHistory, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return GsonUtils.fromJson(json, GsonUtils.getListType(String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void clearShareHistory() {
        try {
            KvStore.getStore(storeName).removeValueForKey(shareHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to 2 when never set.
     */
    public int getRetryLimit() {
        return KvStore.getStore(storeName).decodeInt(retryLimit, 2);
    }

    public void setRetryLimit(int count) {
        KvStore.getStore(storeName).encode(retryLimit, count);
    }

    /**
     * Stores the formatted first-open time only when the count read is 0, then writes count + 1.
     * The first call stores the time and 1; the second stores 2 and leaves the time alone.
     */
    public void recordOpen() {
        int count = KvStore.getStore(storeName).decodeInt(openCount, 0);
        if (count == 0) {
            String timeStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            KvStore.getStore(storeName).encode(firstOpenTime, timeStr);
        }
        count++;
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + count);
        KvStore.getStore(storeName).encode(openCount, count);
    }

    public boolean hasSeenIntro() {
        return KvStore.getStore(storeName).decodeBool(introSeen, false);
    }

    /**
     * Returns early once true is stored, so this flag can move from false to true but never back.
     */
    public void setIntroSeen(boolean seen) {
        if (hasSeenIntro()) {
            return;
        }
        KvStore.getStore(storeName).encode(introSeen, seen);
    }

    /**
     * Reads the store once and reuses cachedLaunchCount afterwards. A stored 0 is memoized too,
     * because only -1 triggers a read.
     */
    public int getLaunchCount() {
        if (cachedLaunchCount != -1) {
            return cachedLaunchCount;
        }
        cachedLaunchCount = KvStore.getStore(storeName).decodeInt(launchCount, 0);
        return cachedLaunchCount;
    }

    /**
     * Forces a fresh read into cachedLaunchCount using getInt rather than decodeInt, then logs it.
     * Calling it after incrementLaunchCount makes getLaunchCount see the new value.
     */
    public void loadLaunchCount() {
        cachedLaunchCount = KvStore.getStore(storeName).getInt(launchCount, 0);
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + cachedLaunchCount);
    }

    /**
     * Increments the stored launch count and logs it. The memo in cachedLaunchCount is left
     * unchanged.
     */
    public void incrementLaunchCount() {
        int count = KvStore.getStore(storeName).decodeInt(launchCount, 0);
        count++;
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + count);
        KvStore.getStore(storeName).encode(launchCount, count);
    }

    /**
     * The memoized count is read twice, once for the log and once for the result. It returns true
     * while that count is below 1.
     */
    public boolean isFirstLaunch() {
        int count = getLaunchCount();
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + count);
        return getLaunchCount() < 1;
    }

    /**
     * Set-once flag that hasPopupShown reads; nothing here clears it.
     */
    public void setPopupShown() {
        KvStore.getStore(storeName).encode(popupShown, true);
    }

    public boolean hasPopupShown() {
        return KvStore.getStore(storeName).decodeBool(popupShown, false);
    }

    /**
     * Stores today's date text, formatted with the same pattern literal that
     * isLastActiveDifferentDay uses.
     */
    public void saveLastActiveDate() {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        KvStore.getStore(storeName).encode(lastActiveDate, dateStr);
    }

    /**
     * Compares formatted date strings, so an empty stored value from a date never saved counts as
     * a different day.
     */
    public boolean isLastActiveDifferentDay() {
        String lastDate = KvStore.getStore(storeName).decodeString(lastActiveDate, "");
        String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        return !todayDate.equals(lastDate);
    }

    /**
     * True until setGuideDismissed stores true.
     */
    public boolean isGuideNotDismissed() {
        return !KvStore.getStore(storeName).decodeBool(guideDismissed, false);
    }

    public void setGuideDismissed() {
        KvStore.getStore(storeName).encode(guideDismissed, true);
    }

    /**
     * Uses the in-memory userVip field when a user is loaded. Otherwise it uses the cache's
     * getAppStoreAuditSwitch value, and returns false when no cache exists.
     */
    public boolean isUserVip() {
        if (currentUser == null) {
            UserInfo2 cache = getUserInfoCache();
            return cache != null && cache.getAppStoreAuditSwitch();
        }
        return currentUser.userVip;
    }

    /**
     * Reads only the cache and ignores the in-memory user; returns false without a cache.
     */
    public boolean isWelfareVip() {
        UserInfo2 cache = getUserInfoCache();
        return cache != null && cache.getOasas();
    }

    /**
     * True when any of the cache's three switches is set; false without a cache.
     */
    public boolean isVipOrSpecial() {
        UserInfo2 cache = getUserInfoCache();
        if (cache != null) {
            return cache.getAuditSwitch() || cache.getAppStoreAuditSwitch() || cache.getOasas();
        }
        return false;
    }

    /**
     * Returns true after the first launch. On the first launch, meaning a memoized count below 1,
     * it follows loginRequested.
     */
    public boolean shouldShowWidget() {
        if (isFirstLaunch()) {
            return loginRequested;
        }
        return true;
    }

    /**
     * Passing false does nothing, so the flag cannot be cleared this way.
     */
    public void setLoginRequested(boolean requested) {
        if (requested) {
            loginRequested = true;
        }
    }

    /**
     * Uses Java's remainder, so a negative odd round gives -1 and returns false. Round 3 gives
     * true and round -3 gives false. Returns false without a user.
     */
    public boolean isOddRound() {
        if (currentUser != null) {
            return currentUser.round % 2 == 1;
        }
        return false;
    }

    /**
     * These toggles default to true and their disable methods only write false; none of them is
     * set back to true in this class.
     */
    public boolean isPushEnabled() {
        return KvStore.getStore(storeName).decodeBool(pushEnabled, true);
    }

    public void disablePush() {
        KvStore.getStore(storeName).encode(pushEnabled, false);
    }

    public boolean isVibrateEnabled() {
        return KvStore.getStore(storeName).decodeBool(vibrateEnabled, true);
    }

    public void disableVibrate() {
        KvStore.getStore(storeName).encode(vibrateEnabled, false);
    }

    /**
     * Reads the entry that setPendingSync writes, defaulting to true.
     */
    public boolean isAutoLogin() {
        return KvStore.getStore(storeName).decodeBool(pendingSyncFlag, true);
    }

    public void setPendingSync(boolean pending) {
        KvStore.getStore(storeName).encode(pendingSyncFlag, pending);
    }

    public boolean isAutoPlayEnabled() {
        return KvStore.getStore(storeName).decodeBool(autoPlayEnabled, true);
    }

    public void disableAutoPlay() {
        KvStore.getStore(storeName).encode(autoPlayEnabled, false);
    }

    /**
     * Reads the reservedFlag entry, which is true by default.
     */
    public boolean isNoAdEnabled() {
        return KvStore.getStore(storeName).decodeBool(reservedFlag, true);
    }

    public void disableNoAd() {
        KvStore.getStore(storeName).encode(reservedFlag, false);
    }

    public boolean isSoundOn() {
        return KvStore.getStore(storeName).decodeBool(soundOn, true);
    }

    public void disableSoundOn() {
        KvStore.getStore(storeName).encode(soundOn, false);
    }

    public boolean isSoundEnabled() {
        return KvStore.getStore(storeName).decodeBool(soundEnabled, true);
    }

    public void disableSound() {
        KvStore.getStore(storeName).encode(soundEnabled, false);
    }

    /**
     * This flag and rewardFlag are set-once and false until their setter runs. isAdAllowed reads
     * this one.
     */
    public boolean isVipFlag() {
        return KvStore.getStore(storeName).decodeBool(vipFlag, false);
    }

    public void setVipFlag() {
        KvStore.getStore(storeName).encode(vipFlag, true);
    }

    public boolean isRewardFlag() {
        return KvStore.getStore(storeName).decodeBool(rewardFlag, false);
    }

    public void setRewardFlag() {
        KvStore.getStore(storeName).encode(rewardFlag, true);
    }

    /**
     * The whole list is written as one Gson JSON array. Failures are printed and the old entry is
     * kept.
     */
    public void saveGameWidgets(List<GameWidgetBean> list) {
        try {
            String json = GsonUtils.toJson(list);
            KvStore.getStore(storeName).encode(gameWidgetList, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes into GameWidgetBean objects; empty or bad text gives an empty list.
     */
    public List<GameWidgetBean> getGameWidgets() {
        try {
            String json = KvStore.getStore(storeName).decodeString(gameWidgetList, "");
            if (StringUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return GsonUtils.fromJson(json, GsonUtils.getListType(GameWidgetBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Serialized with Gson; a null bean is passed to Gson as is.
     */
    public void saveWelfareWidget(WelfareCenterWidgetBean bean) {
        try {
            String json = GsonUtils.toJson(bean);
            KvStore.getStore(storeName).encode(welfareWidgetBean, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails.
     */
    @Nullable
    public WelfareCenterWidgetBean getWelfareWidget() {
        try {
            String json = KvStore.getStore(storeName).decodeString(welfareWidgetBean, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return GsonUtils.fromJson(json, WelfareCenterWidgetBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same Gson write as saveWelfareWidget, under its own entry.
     */
    public void saveWelfareNotification(WelfareCenterNotificationBean bean) {
        try {
            String json = GsonUtils.toJson(bean);
            KvStore.getStore(storeName).encode(welfareNotificationBean, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails.
     */
    @Nullable
    public WelfareCenterNotificationBean getWelfareNotification() {
        try {
            String json = KvStore.getStore(storeName).decodeString(welfareNotificationBean, "");
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return GsonUtils.fromJson(json, WelfareCenterNotificationBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private AccountManager() {
    }

    public void saveUserId(String userId) {
        KvStore.getStore(storeName).encode(lastUserId, userId);
    }

    public String getLastUserId() {
        return KvStore.getStore(storeName).decodeString(lastUserId, "");
    }

    /**
     * Adds one to the stored counter. Nothing here resets it, so hasDailyCounter stays true once
     * this has run.
     */
    public void incrementDailyCounter() {
        int count = KvStore.getStore(storeName).decodeInt(dailyCounter, 0);
        count++;
        KvStore.getStore(storeName).encode(dailyCounter, count);
    }

    public boolean hasDailyCounter() {
        return KvStore.getStore(storeName).decodeInt(dailyCounter, 0) != 0;
    }

    // Stamps are stored as a day and a count joined by a separator; the count grows once per new day.
    public void recordEventStamp() {
        // The first write, or a write after a value that does not split into two parts, stores
        // today plus a fixed suffix. A later call on the same day changes nothing. On a new day
        // the parsed count is written back plus one, so a stored count of 1 from an earlier day
        // becomes 2.
        try {
            String value = KvStore.getStore(storeName).decodeString(eventStamp, "");
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(value)) {
                KvStore.getStore(storeName).encode(eventStamp, todayDate + StringDecoder.decode(""));
                return;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 2) {
                KvStore.getStore(storeName).encode(eventStamp, todayDate + StringDecoder.decode(""));
                return;
            }
            String lastDate = parts[0];
            if (todayDate.equals(lastDate)) {
                return;
            }
            // A non-numeric count throws here and is caught, which leaves the stored stamp
            // unchanged.
            int count = Integer.parseInt(parts[1]);
            KvStore.getStore(storeName).encode(eventStamp, todayDate + StringDecoder.decode("") + (count + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Due when nothing usable is stored, or when the count is below 3 and the stored day is not
     * today. A count of 2 from yesterday is due, while a count of 3 is never due. A parse error
     * also counts as due.
     */
    public boolean isEventStampDue() {
        try {
            String value = KvStore.getStore(storeName).decodeString(eventStamp, "");
            if (StringUtils.isEmpty(value)) {
                return true;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 2) {
                return true;
            }
            String lastDate = parts[0];
            int count = Integer.parseInt(parts[1]);
            if (count >= 3) {
                return false;
            }
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            return !todayDate.equals(lastDate);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Set-once flag written by setUnlocked.
     */
    public boolean hasUnlocked() {
        return KvStore.getStore(storeName).decodeBool(unlockedFlag, false);
    }

    public void setUnlocked() {
        KvStore.getStore(storeName).encode(unlockedFlag, true);
    }

    /**
     * Set-once flag that hasRated reads back.
     */
    public void setRated() {
        KvStore.getStore(storeName).encode(ratedFlag, true);
    }

    public boolean hasRated() {
        return KvStore.getStore(storeName).decodeBool(ratedFlag, false);
    }

    /**
     * Same day-plus-count scheme as recordEventStamp, kept under its own entry.
     */
    public void recordWeeklyStamp() {
        try {
            String value = KvStore.getStore(storeName).decodeString(weeklyStamp, "");
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(value)) {
                KvStore.getStore(storeName).encode(weeklyStamp, todayDate + StringDecoder.decode(""));
                return;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 2) {
                KvStore.getStore(storeName).encode(weeklyStamp, todayDate + StringDecoder.decode(""));
                return;
            }
            String lastDate = parts[0];
            if (todayDate.equals(lastDate)) {
                return;
            }
            int count = Integer.parseInt(parts[1]);
            KvStore.getStore(storeName).encode(weeklyStamp, todayDate + StringDecoder.decode("") + (count + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as isEventStampDue, but the cap is a count of 2.
     */
    public boolean isWeeklyStampDue() {
        try {
            String value = KvStore.getStore(storeName).decodeString(weeklyStamp, "");
            if (StringUtils.isEmpty(value)) {
                return true;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 2) {
                return true;
            }
            String lastDate = parts[0];
            int count = Integer.parseInt(parts[1]);
            if (count >= 2) {
                return false;
            }
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            return !todayDate.equals(lastDate);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Overwrites the entry with today and the suffix that recordWeeklyStamp writes on its first
     * call, discarding the old count.
     */
    public void resetWeeklyStamp() {
        String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        KvStore.getStore(storeName).encode(weeklyStamp, todayDate + StringDecoder.decode(""));
    }

    /**
     * Same day-plus-count scheme, kept under the daily-limit entry.
     */
    public void recordDailyLimit() {
        try {
            String value = KvStore.getStore(storeName).decodeString(dailyLimitStamp, "");
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(value)) {
                KvStore.getStore(storeName).encode(dailyLimitStamp, todayDate + StringDecoder.decode(""));
                return;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 2) {
                KvStore.getStore(storeName).encode(dailyLimitStamp, todayDate + StringDecoder.decode(""));
                return;
            }
            String lastDate = parts[0];
            if (todayDate.equals(lastDate)) {
                return;
            }
            int count = Integer.parseInt(parts[1]);
            KvStore.getStore(storeName).encode(dailyLimitStamp, todayDate + StringDecoder.decode("") + (count + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Due under the same rules as isWeeklyStampDue, with the same cap of 2.
     */
    public boolean isDailyLimitDue() {
        try {
            String value = KvStore.getStore(storeName).decodeString(dailyLimitStamp, "");
            if (StringUtils.isEmpty(value)) {
                return true;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 2) {
                return true;
            }
            String lastDate = parts[0];
            int count = Integer.parseInt(parts[1]);
            if (count >= 2) {
                return false;
            }
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            return !todayDate.equals(lastDate);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * hasBlockedCount reads this entry; an unset entry reads as -1.
     */
    public void setBlockCount(int count) {
        KvStore.getStore(storeName).encode(blockCount, count);
    }

    /**
     * True only when the stored value is above zero, so an unset entry (-1) or a stored 0 gives
     * false.
     */
    public boolean hasBlockedCount() {
        return KvStore.getStore(storeName).decodeInt(blockCount, -1) > 0;
    }

    public void setNoticeRead() {
        KvStore.getStore(storeName).encode(noticeRead, true);
    }

    /**
     * Can be true only for the one channel matched against a decoded constant, and only until
     * setNoticeRead stores true. The channel must be non-null because equals is called on it.
     */
    public boolean shouldShowSignup() {
        String channel = AppContext.getChannel();
        if (channel.equals(StringDecoder.decode(""))) {
            return !KvStore.getStore(storeName).decodeBool(noticeRead, false);
        }
        return false;
    }

    /**
     * The entry holds a user id, a date and a shown count as three parts. A different user id or
     * unusable data means show. Otherwise a count of 2 or more blocks it, and a lower count shows
     * only when the stored date is not today.
     */
    public boolean shouldShowDailyReward(long userId) {
        try {
            String value = KvStore.getStore(storeName).decodeString(dailyRewardStamp, "");
            if (StringUtils.isEmpty(value)) {
                return true;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 3) {
                return true;
            }
            String cachedUserId = parts[0];
            String cachedDate = parts[1];
            int shownCount = Integer.parseInt(parts[2]);
            if (!String.valueOf(userId).equals(cachedUserId)) {
                return true;
            }
            if (shownCount >= 2) {
                return false;
            }
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            return !todayDate.equals(cachedDate);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * On a new day, rewrites all three parts with the given userId and the stored count plus one;
     * on the same day nothing changes. The stored user id is not compared, so the count carries
     * over when userId differs.
     */
    public void updateDailyReward(long userId) {
        try {
            String value = KvStore.getStore(storeName).decodeString(dailyRewardStamp, "");
            String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
            if (StringUtils.isEmpty(value)) {
                KvStore.getStore(storeName).encode(dailyRewardStamp, userId + StringDecoder.decode("") + todayDate + StringDecoder.decode(""));
                return;
            }
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length < 3) {
                KvStore.getStore(storeName).encode(dailyRewardStamp, userId + StringDecoder.decode("") + todayDate + StringDecoder.decode(""));
                return;
            }
            String cachedDate = parts[1];
            String shownCountText = parts[2];
            if (todayDate.equals(cachedDate)) {
                return;
            }
            int shownCount = Integer.parseInt(shownCountText);
            KvStore.getStore(storeName).encode(dailyRewardStamp, userId + StringDecoder.decode("") + todayDate + StringDecoder.decode("") + (shownCount + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both conditions are required: no positive block count and no vipFlag.
     */
    public boolean isAdAllowed() {
        return !hasBlockedCount() && !isVipFlag();
    }

    /**
     * Requires the user's special flag, or the cache's getAuditSwitch when no user is loaded. The
     * channel must also equal one of two decoded constants, and must be non-null.
     */
    public boolean canShowAdByChannel() {
        String channel = AppContext.getChannel();
        boolean isUserVipFlag;
        if (currentUser == null) {
            UserInfo2 cache = getUserInfoCache();
            isUserVipFlag = cache != null && cache.getAuditSwitch();
        }
        else {
            isUserVipFlag = currentUser.special;
        }
        return isUserVipFlag && (channel.equals(StringDecoder.decode("")) || channel.equals(StringDecoder.decode("")));
    }

    /**
     * Reads the updatedAt entry, which recordRefreshTime fills with a formatted time.
     */
    public String getAvatarUrl() {
        return KvStore.getStore(storeName).decodeString(updatedAt, "");
    }

    /**
     * Returns the user's round as text, or an empty string when no user is loaded.
     */
    public String getUserDesc() {
        return currentUser != null ? String.valueOf(currentUser.round) : "";
    }

    /**
     * Copies every key of extra into a string map, using optString with an empty default. It then
     * builds the UserInfo2 snapshot, stamped with the current time, and writes it directly. Unlike
     * saveUserInfoCache, this path does not call GameSdkManager.reset().
     */
    public void cacheUserInfo(AppDetailInfo userInfo) {
        Iterator<String> iterator = userInfo.extra.keys();
        Map<String, String> map = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, userInfo.extra.optString(key, ""));
        }
        UserInfo2 cache = new UserInfo2(userInfo.token, map, userInfo.balance, userInfo.avatar, userInfo.userName, userInfo.wxOpenId, userInfo.wxUnionId, userInfo.nickname, userInfo.mobile, userInfo.inviteCode, userInfo.vipInfo.getVip(), userInfo.vipInfo.getLeftTime(), userInfo.vipInfo.getRemainFreeAdTime(), userInfo.vipInfo.getVipType(), System.currentTimeMillis(), userInfo.special, userInfo.userVip, userInfo.welfareVip);
        String json = KotlinxSerializationUtils.Companion.getJson().encodeToString(UserInfo2.Companion.getSerializer(), cache);
        KvStore.getStore(storeName).encode(userInfoCacheKey, json);
    }

    /**
     * Returns null when nothing is stored or decoding fails; the account-update methods then skip
     * patching the cache.
     */
    @Nullable
    public UserInfo2 getUserInfoCache() {
        try {
            String json = KvStore.getStore(storeName).decodeString(userInfoCacheKey, StringDecoder.decode(""));
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return KotlinxSerializationUtils.Companion.getJson().decodeFromString(UserInfo2.Companion.getSerializer(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each write through this method resets GameSdkManager afterwards. When a cache exists,
     * saveAccountExtras, saveAccountInfo, updateSession and updateBalance therefore all trigger
     * that reset.
     */
    public void saveUserInfoCache(@NonNull UserInfo2 userInfoCache) {
        String json = KotlinxSerializationUtils.Companion.getJson().encodeToString(UserInfo2.Companion.getSerializer(), userInfoCache);
        KvStore.getStore(storeName).encode(userInfoCacheKey, json);
        GameSdkManager.getInstance().reset();
    }

    /**
     * decodeString is called without a default here and may yield null, which is treated as not
     * recorded. The date is written only when it differs from today.
     */
    public void recordCheckDate() {
        String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        String lastDate = KvStore.getStore(storeName).decodeString(lastCheckDate);
        if (lastDate == null || !lastDate.equals(todayDate)) {
            KvStore.getStore(storeName).encode(lastCheckDate, todayDate);
        }
    }

    /**
     * True only when recordCheckDate has stored today's formatted date.
     */
    public boolean isTodayRecorded() {
        String todayDate = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        String lastDate = KvStore.getStore(storeName).decodeString(lastCheckDate);
        return lastDate != null && lastDate.equals(todayDate);
    }

    /**
     * Its value is what getAvatarUrl reads back.
     */
    public void recordRefreshTime() {
        String timeStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        KvStore.getStore(storeName).encode(updatedAt, timeStr);
    }

    /**
     * getLastSyncTime returns this formatted time, or an empty string before the first call.
     */
    public void recordSync() {
        String timeStr = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode(""));
        KvStore.getStore(storeName).encode(lastSyncTime, timeStr);
    }

    public String getLastSyncTime() {
        return KvStore.getStore(storeName).decodeString(lastSyncTime, "");
    }

    /**
     * The JVM initializes Holder, and so builds the instance, on the first call to its
     * getInstance. Class initialization runs only once, even with concurrent callers.
     */
    public static final class Holder {
        private static final AccountManager instance = new AccountManager();
        private Holder() {
        }
        public static AccountManager getInstance() {
            return instance;
        }
    }
}
