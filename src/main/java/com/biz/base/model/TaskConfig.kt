/*
 * Models a task configuration read from JSON, with nested records for speed-pass rules, rank and
 * task info. Each type's companion parse takes a nullable JSONObject and returns null for null
 * input. It fills every other field with opt lookups whose fallbacks match the constructor
 * defaults, and the top-level parse hands nested objects to the nested parsers.
 */
package com.biz.base.model

import org.json.JSONArray
import org.json.JSONObject

data class TaskConfig(
    val type: Int = 0,
    val timeout: Long = 5000L,
    val mode: Int = 0,
    val priority: Int? = null,
    val speedPass: RuleConfig? = null,
    val rankInfo: RankInfo? = null,
    val taskInfo: TaskInfo? = null,
    val state: Int = 1,
    val label: String = "",
    var isEnabled: Boolean = false
) {
    data class RuleConfig(
        val speedPassTaskValue: String = "",
        val rule: String = ""
    ) {
        // Returns null when the value is not a valid JSON array.
        fun parseSpeedPassTasks(): JSONArray? {
            return try {
                // The JSONArray constructor throws JSONException on text that isn't a JSON array,
                // and the catch turns that into null.
                JSONArray(speedPassTaskValue)
            } catch (e: Exception) {
                null
            }
        }

        companion object RuleConfigParser {
            fun parse(json: JSONObject?): RuleConfig? {
                json ?: return null
                return RuleConfig(
                    speedPassTaskValue = json.optString(StringDecoder.decrypt(""), ""),
                    rule = json.optString(StringDecoder.decrypt(""), "")
                )
            }
        }
    }

    data class RankInfo(
        val rank: Int? = null,
        val time: Long = 0L
    ) {
        companion object RankInfoParser {
            fun parse(json: JSONObject?): RankInfo? {
                json ?: return null
                return RankInfo(
                    rank = if (json.isNull(StringDecoder.decrypt("")))null else json.optInt(StringDecoder.decrypt(""),-1),
                    time = json.optLong(StringDecoder.decrypt(""), 0L)
                )
            }
        }
    }

    data class TaskInfo(
        val id: Long = -1L,
        val taskValue: String = "",
        val time: Long = 0L
    ) {
        companion object TaskInfoParser {
            fun parse(json: JSONObject?): TaskInfo? {
                json ?: return null
                return TaskInfo(
                    id = json.optLong(StringDecoder.decrypt(""), -1L),
                    taskValue = json.optString(StringDecoder.decrypt(""), ""),
                    time = json.optLong(StringDecoder.decrypt(""), 0L)
                )
            }
        }
    }

    /**
     * Each flag is true only for the value 1. Because state defaults to 1, a config lacking that
     * field counts as active.
     */
    val isActive: Boolean get() = state == 1
    val isTypeOn: Boolean get() = type == 1
    val isModeOn: Boolean get() = mode == 1

    companion object ConfigParser {
        fun parse(json: JSONObject?): TaskConfig? {
            json ?: return null
            // optJSONObject returns null for a missing or non-object field, so the matching nested
            // property becomes null. isEnabled is never read here and stays false.
            return TaskConfig(
                type = json.optInt(StringDecoder.decrypt(""), 0),
                timeout = json.optLong(StringDecoder.decrypt(""), 5000L),
                mode = json.optInt(StringDecoder.decrypt(""), 0),
                priority = if (json.isNull(StringDecoder.decrypt(""))) null else json.optInt(StringDecoder.decrypt(""), -1),
                speedPass = RuleConfig.parse(json.optJSONObject(StringDecoder.decrypt(""))),
                rankInfo = RankInfo.parse(json.optJSONObject(StringDecoder.decrypt(""))),
                taskInfo = TaskInfo.parse(json.optJSONObject(StringDecoder.decrypt(""))),
                state = json.optInt(StringDecoder.decrypt(""), 1),
                label = json.optString(StringDecoder.decrypt(""), ""),
            )
        }
    }
}
