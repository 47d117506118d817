/*
 * Turns a JSON object into a reward configuration and holds the nested records it carries.
 * Parser.parse reads each field with the org.json opt accessors, so a missing or wrongly typed
 * entry falls back to a default instead of throwing. Sub-objects are handed to the nested parsers
 * here or to parsers of other types. The three cap records and RankInfo share one rule: a null
 * JSON object gives a null record, and a present one gives a record with defaulted fields.
 */
package com.biz.base.model

import org.json.JSONObject

data class RewardConfig(
    val isEnabled: Boolean,
    val mainTask: TaskInfo,
    var label: String = "",
    val startTask: TaskInfo?,
    val endTask: TaskInfo?,
    val options: TaskProgress = TaskProgress(),
    val bonus: Progress = Progress(),
    val level: Int = 0,
    val extra: LimitTimePassReward? = null,
    val rank: RankInfo? = null,
    val maxAmount: MaxAmount? = null,
    val maxLimit: MaxLimit? = null,
    val maxCap: MaxCap? = null,
    val count: Int = 0,
    val timer: GameInfo.VipState? = null,
    val prize: TaskConfig.RankInfo? = null,
    val reward: TaskConfig.TaskInfo? = null,
    val rankOffset: Int = 0,
) {
    /**
     * This never returns null. When timer is absent, a new default VipState is built on each read
     * rather than cached.
     */
    val timerOrDefault: GameInfo.VipState
        get() = timer ?: GameInfo.VipState()

    data class MaxCap(val maxAmount: String = "") {

        companion object MaxCapParser {
            /**
             * A null block gives null, so callers can tell an absent block from one with an empty
             * amount. A present block without the key gives an empty string.
             */
            fun parse(json: JSONObject?): MaxCap? {
                if (json == null) return null
                val maxAmount = json.optString(StringDecoder.decrypt(""), "")
                return MaxCap(maxAmount)
            }
        }
    }

    data class MaxLimit(val maxAmount: String = "") {

        companion object MaxLimitParser {
            /**
             * Follows the same rule as MaxCap: null in gives null out, and a missing key gives an
             * empty amount.
             */
            fun parse(json: JSONObject?): MaxLimit? {
                if (json == null) return null
                val maxAmount = json.optString(StringDecoder.decrypt(""), "")
                return MaxLimit(maxAmount)
            }
        }
    }

    data class MaxAmount(val maxAmount: String = "") {

        companion object MaxAmountParser {
            /**
             * Follows the same rule as MaxCap: null in gives null out, and a missing key gives an
             * empty amount.
             */
            fun parse(json: JSONObject?): MaxAmount? {
                if (json == null) return null
                val maxAmount = json.optString(StringDecoder.decrypt(""), "")
                return MaxAmount(maxAmount)
            }
        }
    }

    data class RankInfo(
        val activeStatus: Int = 0,
        val currentRank: Int = 0,
        val needPassCheckPoint: Int = 0,
        val nextReward: String = "",
        val rankOffset: Int = 0,
    ) {

        companion object RankParser {
            fun parse(json: JSONObject?): RankInfo? {
                if (json == null) return null
                
                val activeStatus = json.optInt(StringDecoder.decrypt(""), 0)
                val currentRank = json.optInt(StringDecoder.decrypt(""), 0)
                val needPassCheckPoint = json.optInt(StringDecoder.decrypt(""), 0)
                // isNull is true both for a missing key and for a JSON null. Checking it first
                // stops a JSON null from turning into the text "null", which optString would
                // otherwise return.
                val nextReward = if (json.isNull(StringDecoder.decrypt(""))) "" else json.optString(StringDecoder.decrypt(""), "")
                val rankOffset = json.optInt(StringDecoder.decrypt(""), 0)
                
                return RankInfo(activeStatus, currentRank, needPassCheckPoint, nextReward, rankOffset)
            }
        }
    }

    /**
     * Parse uses id -1 with empty strings to mark a task whose fields were absent.
     */
    data class TaskInfo(
        val id: Int,
        val taskValue: String,
        val taskKey: String
    )

    companion object Parser {
        fun parse(json: JSONObject?): RewardConfig? {
            json ?: return null

            val isEnabled = json.optBoolean(StringDecoder.decrypt(""), false)

            val mainTaskJson = json.optJSONObject(StringDecoder.decrypt(""))
            // A missing main task object still yields TaskInfo(-1, "", ""), so mainTask is never
            // null. Inside a present object, each missing field takes the same default.
            val mainTask = mainTaskJson?.let { jsonObj ->
                TaskInfo(
                    jsonObj.optInt(StringDecoder.decrypt(""), -1),
                    jsonObj.optString(StringDecoder.decrypt(""), ""),
                    jsonObj.optString(StringDecoder.decrypt(""), "")
                )
            } ?: TaskInfo(-1, "", "")

            // Unlike mainTask, the start and end tasks stay null when their object is absent.
            val startTask = json.optJSONObject(StringDecoder.decrypt(""))?.let { jsonObj ->
                TaskInfo(
                    jsonObj.optInt(StringDecoder.decrypt(""), -1),
                    jsonObj.optString(StringDecoder.decrypt(""), ""),
                    jsonObj.optString(StringDecoder.decrypt(""), "")
                )
            }

            val endTask = json.optJSONObject(StringDecoder.decrypt(""))?.let { jsonObj ->
                TaskInfo(
                    jsonObj.optInt(StringDecoder.decrypt(""), -1),
                    jsonObj.optString(StringDecoder.decrypt(""), ""),
                    jsonObj.optString(StringDecoder.decrypt(""), "")
                )
            }

            // This one top-level ratio is passed to both progress parsers below. When either
            // parser returns null, an empty default object is used in its place.
            val rolloverRatio = json.optInt(StringDecoder.decrypt(""), 0)

            val options = TaskProgress.fromJson(
                json.optJSONObject(StringDecoder.decrypt("")),
                rolloverRatio
            ) ?: TaskProgress()

            val bonus = Progress.parse(
                json.optJSONObject(StringDecoder.decrypt("")),
                rolloverRatio
            ) ?: Progress()

            // The level only counts when its flag is set
            val level = if (json.optBoolean(StringDecoder.decrypt(""), false)) {
                // The stored level is read only when the flag is true. For example, a false flag
                // with a stored level of 5 still gives level 0.
                json.optInt(StringDecoder.decrypt(""), 0)
            } else 0

            val extra = LimitTimePassReward.fromJson(
                json.optJSONObject(StringDecoder.decrypt(""))
            )

            val rank = RankInfo.parse(json.optJSONObject(StringDecoder.decrypt("")))

            val maxAmount = MaxAmount.parse(json.optJSONObject(StringDecoder.decrypt("")))

            val maxLimit = MaxLimit.parse(json.optJSONObject(StringDecoder.decrypt("")))

            val maxCap = MaxCap.parse(json.optJSONObject(StringDecoder.decrypt("")))

            val count = json.optInt(StringDecoder.decrypt(""), 0)

            val timer = json.optJSONObject(StringDecoder.decrypt(""))?.let {
                GameInfo.VipState.parse(it)
            }

            val prize = TaskConfig.RankInfo.parse(json.optJSONObject(StringDecoder.decrypt("")))

            val reward = TaskConfig.TaskInfo.parse(json.optJSONObject(StringDecoder.decrypt("")))

            // When the key is absent this defaults to 2, while the constructor default is 0. A
            // parsed config and a directly built one can therefore differ on this field.
            val rankOffset = json.optInt(StringDecoder.decrypt(""), 2)

            // label is not passed, so every parsed config starts with an empty label. It is the
            // only var, so it can be set afterwards.
            return RewardConfig(
                isEnabled = isEnabled,
                mainTask = mainTask,
                startTask = startTask,
                endTask = endTask,
                options = options,
                bonus = bonus,
                level = level,
                extra = extra,
                rank = rank,
                maxAmount = maxAmount,
                maxLimit = maxLimit,
                maxCap = maxCap,
                count = count,
                timer = timer,
                prize = prize,
                reward = reward,
                rankOffset = rankOffset
            )
        }
    }
}
