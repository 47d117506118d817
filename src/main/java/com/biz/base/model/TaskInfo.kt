/*
 * Describes a task with its display data, progress, id, title and reward, all parsed from
 * org.json. TaskInfo.fromJson takes nested objects and hands them to RewardData2.Balance.parse,
 * RewardData2.RedBag.parse and Reward.fromJson, which fill the nullable fields. As in the other
 * models, keys are resource strings resolved through ls.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 任务相关
 */
data class TaskInfo(
    /**
     * 权益展示
     */
    val display: RewardData2.Balance?,
    /**
     * 任务进度
     */
    val progress: RewardData2.RedBag?,
    /**
     * 任务id
     */
    val taskId: Int,
    /**
     * 任务标题
     */
    val title: String,
    /**
     * 奖励信息
     */
    val reward: Reward?
) {
    data class Reward(
        val hasVideoReward: Boolean = false,
        val taskRewardId: Long = -1L
    ) {
        companion object{
            fun fromJson(json: JSONObject?): Reward? {
                // Null input gives a null Reward, so TaskInfo.reward stays null.
                json ?: return null
                return Reward(
                    hasVideoReward = json.optBoolean(ls(R2.string.field_56_phgov6)),
                    taskRewardId = json.optLong(ls(R2.string.field_57_phgov6), -1L),
                )
            }
        }
    }
    companion object {
        fun fromJson(json: JSONObject?): TaskInfo? {
            json ?: return null

            // taskId falls back to -1 and title to an empty string when absent.
            return TaskInfo(
                display = RewardData2.Balance.parse(json.optJSONObject(ls(R2.string.field_52_phgov6))),
                progress = RewardData2.RedBag.parse(json.optJSONObject(ls(R2.string.field_53_phgov6))),
                taskId = json.optInt(ls(R2.string.field_54_phgov6), -1),
                title = json.optString(ls(R2.string.field_55_phgov6)),
                reward = Reward.fromJson(json.optJSONObject(ls(R2.string.field_58_phgov6)))
            )
        }
    }
}
