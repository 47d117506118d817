/*
 * Turns server JSON objects into model objects, with one static method per model. Nested arrays
 * are handed to the item parsers parseConfigItem, parseGameTag and parseGameInfo. Every method
 * returns null for a null object; otherwise it fills fields with opt getters, so a missing or
 * mistyped key gives a default instead of an exception. Integer flags become booleans by testing
 * for a value above zero. Keys come from StringDecoder.decrypt at each read.
 */
package com.biz.base.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏相关数据的 JSON 解析器
 */
public class GameJsonParser {

    public static ParsedConfig parseConfig(JSONObject json) {
        if (json == null) return null;
        
        ParsedConfig config = new ParsedConfig();
        // Any positive number means true; 0, a negative number, a missing key or a non-numeric
        // value means false.
        config.enabled = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        config.shown = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        config.active = json.optInt(StringDecoder.decrypt(""), 0) > 0;

        // items is always assigned a list, empty when the array is absent. tags, headImages and
        // games below are assigned only when their arrays have entries.
        config.items = new ArrayList<>();
        
        JSONArray configItems = json.optJSONArray(StringDecoder.decrypt(""));
        if (configItems != null && configItems.length() > 0) {
            for (int i = 0; i < configItems.length(); i++) {
                // optJSONObject gives null for an element that is not an object; parseConfigItem
                // then returns null and the loop skips it.
                ConfigItem item = parseConfigItem(configItems.optJSONObject(i));
                if (item != null) {
                    config.items.add(item);
                }
            }
        }
        
        return config;
    }

    public static ConfigItem parseConfigItem(JSONObject json) {
        if (json == null) return null;
        
        ConfigItem item = new ConfigItem();
        item.name = json.optString(StringDecoder.decrypt(""), "");
        item.value = json.optInt(StringDecoder.decrypt(""), 0);
        item.title = json.optString(StringDecoder.decrypt(""), "");
        item.content = json.optString(StringDecoder.decrypt(""), "");
        item.enabled = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        item.checked = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        
        return item;
    }

    /**
     * Reads a single flag that is on when positive.
     */
    public static SwitchConfig parseSwitchConfig(JSONObject json) {
        if (json == null) return null;
        
        SwitchConfig config = new SwitchConfig();
        config.enabled = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        
        return config;
    }

    /**
     * 游戏信息
     */
    public static GameInfo2 parseGameInfo(JSONObject json) {
        if (json == null) return null;
        
        GameInfo2 info = new GameInfo2();
        info.label = json.optString(StringDecoder.decrypt(""), "");
        info.type = json.optInt(StringDecoder.decrypt(""), 0);
        info.description = json.optString(StringDecoder.decrypt(""), "");
        info.icon = json.optString(StringDecoder.decrypt(""), "");
        info.link = json.optString(StringDecoder.decrypt(""), "");
        info.id = json.optLong(StringDecoder.decrypt(""), 0);
        info.status = json.optInt(StringDecoder.decrypt(""), 0);
        info.sort = json.optInt(StringDecoder.decrypt(""), 0);
        info.column = json.optString(StringDecoder.decrypt(""), "");
        info.summary = json.optString(StringDecoder.decrypt(""), "");
        info.code = json.optString(StringDecoder.decrypt(""), "");
        info.extra = json.optString(StringDecoder.decrypt(""), "");
        info.level = json.optInt(StringDecoder.decrypt(""), 0);
        info.tagText = json.optString(StringDecoder.decrypt(""), "");
        info.size = json.optString(StringDecoder.decrypt(""), "");
        info.version = json.optString(StringDecoder.decrypt(""), "");
        info.name = json.optString(StringDecoder.decrypt(""), "");
        info.count = json.optInt(StringDecoder.decrypt(""), 0);
        info.remark = json.optString(StringDecoder.decrypt(""), "");
        info.amount = json.optString(StringDecoder.decrypt(""), "");
        info.videoUrl = json.optString(StringDecoder.decrypt(""), "");
        info.comment = json.optString(StringDecoder.decrypt(""), "");
        info.imageUrl = json.optString(StringDecoder.decrypt(""), "");
        info.banner = json.optString(StringDecoder.decrypt(""), "");
        info.coverUrl = json.optString(StringDecoder.decrypt(""), "");
        info.personText = json.optString(StringDecoder.decrypt(""), "");
        info.sdkGameId = json.optString(StringDecoder.decrypt(""), "");
        info.embeddedTag = json.optInt(StringDecoder.decrypt(""), 0);

        // info.tags and info.headImages are assigned only for non-empty arrays, so an absent or
        // empty array leaves them as GameInfo2 initialises them.
        JSONArray tags = json.optJSONArray(StringDecoder.decrypt(""));
        if (tags != null && tags.length() > 0) {
            info.tags = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                GameTag tag = parseGameTag(tags.optJSONObject(i));
                if (tag != null) {
                    info.tags.add(tag);
                }
            }
        }

        JSONArray headImages = json.optJSONArray(StringDecoder.decrypt(""));
        if (headImages != null && headImages.length() > 0) {
            info.headImages = new ArrayList<>();
            for (int i = 0; i < headImages.length(); i++) {
                String headUrl = headImages.optString(i);
                // Empty entries are dropped, so the list can be shorter than the array, and
                // GameItemRenderer's modulo wrap then repeats the remaining URLs.
                if (!TextUtils.isEmpty(headUrl)) {
                    info.headImages.add(headUrl);
                }
            }
        }

        return info;
    }

    /**
     * 游戏列表页面数据
     */
    public static GameListPage parseGameListPage(JSONObject json) {
        if (json == null) return null;
        
        GameListPage page = new GameListPage();
        // Paging numbers are copied as sent; nothing checks them against the number of games
        // parsed.
        page.pageIndex = json.optInt(StringDecoder.decrypt(""), 0);
        page.pageSize = json.optInt(StringDecoder.decrypt(""), 0);
        page.total = json.optInt(StringDecoder.decrypt(""), 0);
        page.timestamp = json.optLong(StringDecoder.decrypt(""), 0);

        JSONArray gameList = json.optJSONArray(StringDecoder.decrypt(""));
        if (gameList != null && gameList.length() > 0) {
            // games stays unassigned when the array is missing or empty.
            page.games = new ArrayList<>();
            for (int i = 0; i < gameList.length(); i++) {
                GameInfo2 info = parseGameInfo(gameList.optJSONObject(i));
                if (info != null) {
                    page.games.add(info);
                }
            }
        }

        return page;
    }

    /**
     * 游戏推荐数据
     */
    public static GameRecommendation parseRecommendation(JSONObject json) {
        if (json == null) return null;
        
        GameRecommendation recommendation = new GameRecommendation();
        // The result always gets a list, which may be empty.
        List<GameInfo2> gameList = new ArrayList<>();
        
        JSONArray items = json.optJSONArray(StringDecoder.decrypt(""));
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject gameJson = items.optJSONObject(i);
                if (gameJson == null) continue;
                
                // 标记为 1 的条目只有在检查通过时才加入
                if (gameJson.optInt(StringDecoder.decrypt(""), 0) == 1) {
                    // This package name goes to PermissionUtils2.check together with the
                    // application context. Entries with any other flag value skip the check.
                    String packageName = gameJson.optString(StringDecoder.decrypt(""), "");
                    if (PermissionUtils2.check(AppContext.getContext(), packageName)) {
                        gameList.add(parseGameInfo(gameJson));
                    }
                } else {
                    gameList.add(parseGameInfo(gameJson));
                }

                // The limit counts only games that were kept. For example, with items [flag 1
                // failing the check, a, b, c, d, e], the first is skipped and a, b, c, d are
                // returned.
                if (gameList.size() >= 4) {
                    break;
                }
            }
        }

        recommendation.games = gameList;
        return recommendation;
    }

    /**
     * 游戏详情数据
     */
    public static GameDetailInfo parseGameDetail(JSONObject json) {
        if (json == null) return null;
        
        GameDetailInfo detail = new GameDetailInfo();
        // Same rule as parseConfig: only a positive integer means true.
        detail.enabled = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        detail.visible = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        detail.active = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        detail.description = json.optString(StringDecoder.decrypt(""), "");

        JSONArray tags = json.optJSONArray(StringDecoder.decrypt(""));
        if (tags != null && tags.length() > 0) {
            detail.tags = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                GameTag tag = parseGameTag(tags.optJSONObject(i));
                if (tag != null) {
                    detail.tags.add(tag);
                }
            }
        }

        return detail;
    }

    /**
     * 游戏标签
     */
    public static GameTag parseGameTag(JSONObject json) {
        if (json == null) return null;
        
        GameTag tag = new GameTag();
        tag.id = json.optInt(StringDecoder.decrypt(""), 0);
        tag.type = json.optInt(StringDecoder.decrypt(""), 0);
        tag.time = json.optLong(StringDecoder.decrypt(""), 0);
        tag.name = json.optString(StringDecoder.decrypt(""), "");
        tag.count = json.optInt(StringDecoder.decrypt(""), 0);
        tag.icon = json.optString(StringDecoder.decrypt(""), "");
        tag.status = json.optInt(StringDecoder.decrypt(""), 0);
        tag.text = json.optString(StringDecoder.decrypt(""), "");
        tag.sort = json.optInt(StringDecoder.decrypt(""), 0);
        tag.color = json.optString(StringDecoder.decrypt(""), "");

        return tag;
    }

    /**
     * 应用详情
     */
    public static AppDetailInfo parseAppDetail(JSONObject json) {
        if (json == null) return null;
        
        AppDetailInfo detail = new AppDetailInfo();
        detail.appId = json.optString(StringDecoder.decrypt(""), "");
        detail.name = json.optString(StringDecoder.decrypt(""), "");
        // size and updateTime are read as long, so values beyond the int range survive.
        detail.size = json.optLong(StringDecoder.decrypt(""), 0);
        detail.version = json.optString(StringDecoder.decrypt(""), "");
        detail.packageName = json.optString(StringDecoder.decrypt(""), "");
        detail.icon = json.optString(StringDecoder.decrypt(""), "");
        detail.description = json.optString(StringDecoder.decrypt(""), "");
        detail.updateTime = json.optLong(StringDecoder.decrypt(""), 0);
        detail.url = json.optString(StringDecoder.decrypt(""), "");
        detail.channel = json.optString(StringDecoder.decrypt(""), "");
        detail.enabled = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        detail.visible = json.optInt(StringDecoder.decrypt(""), 0) > 0;
        detail.title = json.optString(StringDecoder.decrypt(""), "");
        detail.subtitle = json.optString(StringDecoder.decrypt(""), "");
        detail.tag = json.optString(StringDecoder.decrypt(""), "");
        detail.label = json.optString(StringDecoder.decrypt(""), "");
        detail.remark = json.optString(StringDecoder.decrypt(""), "");
        detail.type = json.optInt(StringDecoder.decrypt(""), 0);
        detail.link = json.optString(StringDecoder.decrypt(""), "");
        
        // isNull is true both for a missing key and for an explicit JSON null, and either gives an
        // empty string. Without this check, optString would return a JSON null as the text null.
        if (json.isNull(StringDecoder.decrypt(""))) {
            detail.note = "";
        } else {
            detail.note = json.optString(StringDecoder.decrypt(""), "");
        }
        
        if (json.isNull(StringDecoder.decrypt(""))) {
            detail.tip = "";
        } else {
            detail.tip = json.optString(StringDecoder.decrypt(""), "");
        }
        
        if (json.isNull(StringDecoder.decrypt(""))) {
            detail.hint = "";
        } else {
            detail.hint = json.optString(StringDecoder.decrypt(""), "");
        }
        
        if (json.isNull(StringDecoder.decrypt(""))) {
            detail.message = "";
        } else {
            detail.message = json.optString(StringDecoder.decrypt(""), "");
        }
        
        detail.source = json.optString(StringDecoder.decrypt(""), "");
        detail.category = json.optString(StringDecoder.decrypt(""), "");
        // extras is null when the key is missing or its value is not an object.
        detail.extras = json.optJSONObject(StringDecoder.decrypt(""));
        // These flags use optBoolean, so they expect JSON true or false, or the strings true and
        // false, rather than the 0/1 numbers read with optInt above.
        detail.shown = json.optBoolean(StringDecoder.decrypt(""), false);
        detail.price = json.optDouble(StringDecoder.decrypt(""), 0);
        detail.recommended = json.optBoolean(StringDecoder.decrypt(""), false);
        detail.checked = json.optBoolean(StringDecoder.decrypt(""), false);

        JSONObject vipInfo = json.optJSONObject(StringDecoder.decrypt(""));
        // vip is always a fresh VipSnapshot. When the nested object is absent, its setters are not
        // called and it keeps its own defaults.
        VipSnapshot vip = new VipSnapshot();
        if (vipInfo != null) {
            vip.setVip(vipInfo.optBoolean(StringDecoder.decrypt(""), false));
            vip.setStartTime(vipInfo.optLong(StringDecoder.decrypt(""), 0));
            vip.setEndTime(vipInfo.optLong(StringDecoder.decrypt(""), 0));
            vip.setLevel(vipInfo.optInt(StringDecoder.decrypt(""), 0));
        }
        detail.vip = vip;

        // rate defaults to 1, not 0, when missing or non-numeric.
        detail.rate = json.optDouble(StringDecoder.decrypt(""), 1);
        detail.active = json.optBoolean(StringDecoder.decrypt(""), false);
        
        return detail;
    }
}
