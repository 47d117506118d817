/*
 * Models a game session: a raw name, an auth token and an optional ReaderConfig holding display,
 * progress, rank, VIP and ad settings. Instances come from the factory companion or from JSON
 * through the nested parsers. ReaderConfig.parse hands its sub-objects to the PageRef, Progress,
 * TaskProgress, RankState (which uses RankEntry), VipState and TaskConfig parsers. Each parser
 * shown here returns null for a null object and fills absent fields with defaults, so partial JSON
 * still yields a value. The computed properties read config afresh on every access, so replacing
 * the mutable config changes them at once.
 */
package com.biz.base.model

import org.json.JSONArray
import org.json.JSONObject

data class GameInfo(
    val rawName: String,

    val authToken: String,

    var config: ReaderConfig? = null
) {

    /**
     * Factory methods for creating instances.
     */
    companion object factory {
        /**
         * Creates a session without a config.
         */
        fun create(analyticsKey: String, url: String): GameInfo {
            // Maps analyticsKey to rawName and url to authToken. With config left null, level
            // reads 2, vipInfo yields a fresh default VipState and settings is null.
            return GameInfo(analyticsKey, url, null)
        }

        /**
         * Creates a session and pre-initializes the config.
         *
         * @param name Name
         * @param token Token, also used as the config's background color
         * @param configToken value used as the config's layout template
         */
        fun createSessionWithToken(name: String, token: String, configToken: String): GameInfo {
            // The same token fills both authToken and the config's bgColor, and name fills bookId.
            // The config gets zoomLevel 0.1, lineSpacing 5.0 and columnCount 0, so isSinglePage is
            // false. Every other field keeps its constructor default, such as fontSize 2 and
            // timeoutMillis 180000.
            val instance = GameInfo(name, token, null)

            val newConfig = ReaderConfig(
                bookId = name,
                pages = emptyList(),
                zoomLevel = 0.1,
                layoutTemplate = configToken,
                fontName = "",
                themeName = "",
                bgColor = token,
                lineSpacing = 5.0,
                fontPath = StringDecoder.decode(""),
                columnCount = 0
            )

            instance.config = newConfig
            return instance
        }
    }

    // Falls back to 2 when there is no config.
    val level: Int get() = config?.fontSize ?: 2
    /**
     * Builds a new VipState() on each read when config or its vipState is null, so changes made to
     * that fallback's var fields are not kept.
     */
    val vipInfo: VipState get() = config?.vipState ?: VipState()
    val settings: ReaderConfig? get() = config

    /**
     * Immutable reader settings. zoomLevel is the only field without a default, so every
     * constructor call must pass it. parse fills the fields positionally, so adding or reordering
     * a field here means updating that call too.
     */
    data class ReaderConfig(
        val pageIndex: Int = -1,

        val bookId: String = "",

        val pages: List<PageRef> = emptyList(),

        val zoomLevel: Double,

        val layoutTemplate: String = "",

        val fontName: String = "",

        val themeName: String = "",

        val bgColor: String = "",

        val textColor: String = "",

        val lineSpacing: Double = 0.0,

        val fontPath: String = "",

        val languageCode: String = "",

        val columnCount: Int = 0,

        val pageMargin: Int = 0,

        val isNightMode: Boolean = false,

        val isAutoFlip: Boolean = false,

        val isMonitorEnabled: Boolean = false,

        val brightness: Int = 0,

        val fontSize: Int = 2,

        val isKeepScreenOn: Boolean = false,

        val immersive: Boolean = false,

        val pageTurnStyle: Progress = Progress(),

        val taskProgress: TaskProgress = TaskProgress(),

        val bookmark: RewardConfig.TaskInfo? = null,

        val readingRank: RankState? = null,

        val progress: Double = 0.0,

        val chapterTitle: String = "",

        val isShowAd: Boolean = false,

        val timeoutMillis: Long = 180 * 1000,

        val lastReadTime: Long = 0,

        val isOffline: Boolean = false,

        val coverUrl: String = "",

        val vipState: VipState? = null,

        val isAdEnabled: Boolean = false,

        val isAutoSave: Boolean = false,

        val adConfig: TaskConfig = TaskConfig(),

        val version: Int = 0,

    ) {

        /**
         * Fills the layout template with its parameters; the ad config's value is
         * added only when auto-save is on and the ad config allows it.
         */
        fun buildLayoutTemplate(): String {
            val params = mutableMapOf(StringDecoder.decode("") to StringDecoder.decode(""))
            // Here "allows" means adConfig.isActive is true and adConfig.isModeOn is false. For
            // example, isAutoSave true, isActive true and isModeOn true leave only the one fixed
            // pair in params.
            if (isAutoSave && adConfig.isActive && !adConfig.isModeOn) {
                params[StringDecoder.decode("")] = adConfig.label
            }
            return ParamFormatter.format(layoutTemplate, params)
        }

        /**
         * True only for exactly one column; the default 0 and any value above 1 both give false.
         */
        val isSinglePage: Boolean get() = columnCount == 1

        /**
         * Not cached: each read calls buildLayoutTemplate again.
         */
        val embeddedGameUrl: String get() = buildLayoutTemplate()

        /**
         * Static parser methods for ReaderConfig.
         */
        companion object parser {
            // Reads each field with an opt call and a fallback, so missing or mistyped values do
            // not throw. Most fallbacks match the constructor defaults (pageIndex -1, fontSize 2,
            // timeout 180000 ms). zoomLevel has no constructor default and falls back to 0.5.
            fun parse(json: JSONObject?): ReaderConfig? {
                if (json == null) return null
                val bookId = json.optString(StringDecoder.decode(""), "")
                val id = json.optInt(StringDecoder.decode(""), -1)
                val zoomLevel = json.optDouble(StringDecoder.decode(""), 0.5)
                val layoutTemplate = json.optString(StringDecoder.decode(""), "")
                val fontName = json.optString(StringDecoder.decode(""), "")
                val themeName = json.optString(StringDecoder.decode(""), "")
                val bgColor = json.optString(StringDecoder.decode(""), "")
                val textColor = json.optString(StringDecoder.decode(""), "")
                val pageArray: JSONArray? = json.optJSONArray(StringDecoder.decode(""))
                val pages: List<PageRef>
                // A non-object entry makes optJSONObject return null, and PageRef.parse then
                // returns null, so the entry is skipped. For example, two objects and a number
                // yield two pages. A missing or empty array gives emptyList().
                if (pageArray != null && pageArray.length() > 0) {
                    val list = ArrayList<PageRef>()
                    for (i in 0 until pageArray.length()) {
                        val page = PageRef.parse(pageArray.optJSONObject(i))
                        if (page != null) {
                            list.add(page)
                        }
                    }
                    pages = list
                } else {
                    pages = emptyList()
                }
                val lineSpacing = json.optDouble(StringDecoder.decode(""), 0.0)
                val fontPath = json.optString(StringDecoder.decode(""), "")
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case gives an empty string.
                val languageCode = if (json.isNull(StringDecoder.decode(""))) ""
                else json.optString(StringDecoder.decode(""), "")
                val columnCount = json.optInt(StringDecoder.decode(""), 0)
                val pageMargin = json.optInt(StringDecoder.decode(""), 0)
                val nightMode = json.optBoolean(StringDecoder.decode(""), false)
                val autoFlip = json.optBoolean(StringDecoder.decode(""), false)
                val showToolbar = json.optBoolean(StringDecoder.decode(""), false)
                val brightness = json.optInt(StringDecoder.decode(""), 0)
                val fontSize = json.optInt(StringDecoder.decode(""), 2)
                val keepScreenOn = json.optBoolean(StringDecoder.decode(""), false)
                val immersive = json.optBoolean(StringDecoder.decode(""), false)
                // Shared by the progress parsers below.
                val progressType = json.optInt(StringDecoder.decode(""), 0)
                // Falls back to a default Progress when the sub-object is absent or its parser
                // returns null; the result ends up in pageTurnStyle.
                val progressRatio = Progress.parse(json.optJSONObject(StringDecoder.decode("")), progressType)
                    ?: Progress()
                // Same fallback rule for TaskProgress; this value ends up in taskProgress.
                val progress = TaskProgress.fromJson(json.optJSONObject(StringDecoder.decode("")), progressType)
                    ?: TaskProgress()
                val bookmarkJson = json.optJSONObject(StringDecoder.decode(""))
                // A bookmark is built only when its sub-object exists. Inside it the int defaults
                // to -1 and both strings default to empty.
                val bookmark = if (bookmarkJson == null) {
                    null
                } else {
                    RewardConfig.TaskInfo(
                        bookmarkJson.optInt(StringDecoder.decode(""), -1),
                        bookmarkJson.optString(StringDecoder.decode(""), ""),
                        bookmarkJson.optString(StringDecoder.decode(""), "")
                    )
                }
                // Unlike the progress and ad config values, readingRank has no fallback and stays
                // null when its object is missing.
                val readingRank = RankState.parse(json.optJSONObject(StringDecoder.decode("")))
                val progressValue = json.optDouble(StringDecoder.decode(""), 0.0)
                val chapterTitle = if (json.isNull(StringDecoder.decode(""))) ""
                else json.optString(StringDecoder.decode(""), "")
                val showAd = json.optBoolean(StringDecoder.decode(""), false)
                val timeoutMillis = json.optLong(StringDecoder.decode(""), 180000L)
                val lastReadTime = json.optLong(StringDecoder.decode(""), 0L)
                val offline = json.optBoolean(StringDecoder.decode(""), false)
                val coverUrl = json.optString(StringDecoder.decode(""), "")
                val vipJson = json.optJSONObject(StringDecoder.decode(""))
                // Null when the object is missing, which makes vipInfo return its default
                // VipState.
                val vipState = if (vipJson == null) null else VipState.parse(vipJson)
                val adEnabled = json.optBoolean(StringDecoder.decode(""), false)
                val autoSave = json.optBoolean(StringDecoder.decode(""), false)
                // Falls back to a default TaskConfig, so adConfig is never null and
                // buildLayoutTemplate can read it directly.
                val adConfig = TaskConfig.parse(json.optJSONObject(StringDecoder.decode(""))) ?: TaskConfig()
                val version = json.optInt(StringDecoder.decode(""), 0)
                // Arguments are positional and must follow the constructor's declaration order.
                // Several locals are named differently from their fields: id fills pageIndex,
                // showToolbar fills isMonitorEnabled, progressRatio fills pageTurnStyle, progress
                // fills taskProgress and progressValue fills progress.
                return ReaderConfig(
                    id, bookId, pages, zoomLevel, layoutTemplate, fontName, themeName, bgColor, textColor,
                    lineSpacing, fontPath, languageCode, columnCount, pageMargin, nightMode, autoFlip,
                    showToolbar, brightness, fontSize, keepScreenOn, immersive, progressRatio, progress,
                    bookmark, readingRank, progressValue, chapterTitle, showAd, timeoutMillis, lastReadTime,
                    offline, coverUrl, vipState, adEnabled, autoSave, adConfig, version
                )
            }

        }

    }

    /**
     * Represents a single page reference.
     */
    data class PageRef(
        val cpPosition: String,
        val wzPosition: String
    ) {
        companion object PageRefParser {
            /**
             * Returns null only for a null object. Missing keys give empty strings, so a PageRef
             * may carry two empty positions.
             */
            fun parse(json: JSONObject?): PageRef? {
                if (json == null) return null
                return PageRef(
                    cpPosition = json.optString(StringDecoder.decode(""), ""),
                    wzPosition = json.optString(StringDecoder.decode(""), "")
                )
            }
        }
    }


    /**
     * Represents the VIP status and remaining time.
     */
    data class VipState(
        var remainFreeAdTime: Long = 0L,

        var isVip: Boolean = false,

        var leftTime: Long = 0L,

        var vipType: Int = 0
    ) {
        companion object VipStateParser {
            /**
             * Parses a JSONObject into a VipState instance.
             */
            fun parse(json: JSONObject?): VipState? {
                // Missing fields leave a non-VIP state with zero times and vipType 0, which equals
                // VipType.TYPE_NONE.
                if (json == null) return null
                return VipState(
                    remainFreeAdTime = json.optLong(StringDecoder.decode(""), 0L),
                    isVip = json.optBoolean(StringDecoder.decode(""), false),
                    leftTime = json.optLong(StringDecoder.decode(""), 0L),
                    vipType = json.optInt(StringDecoder.decode(""), 0)
                )
            }
        }
        /**
         * Constants for Vip Types
         */
        object VipType {
            /**
             * Known vipType codes. Parsing stores whatever integer the JSON holds, so values
             * outside 0 to 2 can still appear.
             */
            const val TYPE_NONE = 0
            const val TYPE_MONTHLY = 1
            const val TYPE_YEARLY = 2
        }
    }

    /**
     * Represents rank and activity status.
     */
    data class RankState(
        // Values: 0 (not started), 1 (in progress), 2 (active)
        val activeStatus: Int = 0,

        val currentRank: Int = 0,

        val rankOffset: Int = 0,

        val endActivityReward: String = "",

        val showEndActivityWindow: Boolean = false,

        val rankListRespList: List<RankEntry> = emptyList()
    ) {
        /**
         * Parses a JSONObject into a RankState instance.
         */
        companion object RankStateParser {
            /**
             * Missing numbers default to 0, so a missing activeStatus reads as isNotStarted. The
             * rank list keeps only entries RankEntry.parse accepts; for example, two objects and
             * one string yield two entries.
             */
            fun parse(json: JSONObject?): RankState? {
                if (json == null) return null
                val activeStatus = json.optInt(StringDecoder.decode(""), 0)
                val currentRank = json.optInt(StringDecoder.decode(""), 0)
                val rankOffset = json.optInt(StringDecoder.decode(""), 0)
                val endActivityReward = if (json.isNull(StringDecoder.decode(""))) ""
                else json.optString(StringDecoder.decode(""), "")
                val showEndActivityWindow = json.optBoolean(StringDecoder.decode(""), false)
                val rankListRespList = ArrayList<RankEntry>()
                val rankArray: JSONArray? = json.optJSONArray(StringDecoder.decode(""))
                if (rankArray != null && rankArray.length() > 0) {
                    for (i in 0 until rankArray.length()) {
                        val entry = RankEntry.parse(rankArray.optJSONObject(i))
                        if (entry != null) {
                            rankListRespList.add(entry)
                        }
                    }
                }
                return RankState(
                    activeStatus, currentRank, rankOffset, endActivityReward, showEndActivityWindow,
                    rankListRespList
                )
            }
        }

        /**
         * Helper method to check if activity has not started.
         */
        val isNotStarted: Boolean get() = activeStatus == 0

        /**
         * Helper method to check if activity is in progress.
         */
        val isInProgress: Boolean get() = activeStatus == 1

        /**
         * Helper method to check if activity is active.
         */
        val isActive: Boolean get() = activeStatus == 2

        /**
         * Represents a single entry in the rank list.
         */
        data class RankEntry(
            val checkpoint: Int = 0,

            val headPortrait: String = "",

            val nickName: String = "",

            val rank: Int = 0,

            val userSelf: Boolean = false
        ) {
            companion object RankEntryParser {
                fun parse(json: JSONObject?): RankEntry? {
                    // headPortrait and nickName both turn a missing or JSON-null value into an
                    // empty string. Their two checks are written in opposite forms but behave the
                    // same.
                    if (json == null) return null
                    val checkpoint = json.optInt(StringDecoder.decode(""), 0)
                    val headPortrait = if (json.isNull(StringDecoder.decode(""))) ""
                    else json.optString(StringDecoder.decode(""), "")
                    val nickName = if (!json.isNull(StringDecoder.decode("")))
                        json.optString(StringDecoder.decode(""), "") else ""
                    val rank = json.optInt(StringDecoder.decode(""), 0)
                    val userSelf = json.optBoolean(StringDecoder.decode(""), false)
                    return RankEntry(checkpoint, headPortrait, nickName, rank, userSelf)
                }
            }
        }
    }
}
