/*
 * Holds a snapshot of task, checkpoint and reward progress built from a JSON object. fromJson
 * takes each field's key from StringDecoder.decrypt and reads it with org.json's opt accessors, so
 * absent or non-coercible entries fall back to the constructor's defaults. The caller supplies
 * taskPlanOffset directly; it is never read from the JSON. TaskMode groups three integer
 * constants.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * Every property has a default, so TaskProgress() yields zeros, empty strings and false
 * throughout.
 */
data class TaskProgress(
    val currentTaskName: String = "",
    val gameType: Int = 0,
    val maxCheckpoint: Int = 0,
    val newUserTask: Boolean = false,
    val nextCheckpoint: Int = 0,
    val nextTaskName: String = "",
    val nextTaskRewardStr: String = "",
    val nextTaskReward: Double = 0.0,
    val lastCheckpoint: Int = 0,
    val redBagBalance: Double = 0.0,
    val showTimeType: Int = 0,
    val showCheckpoint: Int = 0,
    val finishedRewardCount: Int = 0,
    val hasFinishedTask: Boolean = false,
    val thisTaskReward: Double = 0.0,
    val hasFinishedAllTask: Boolean = false,
    val taskPlanOffset: Int = 0
) {

    fun isNewUser(): Boolean = newUserTask

    object TaskMode {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
    }

    companion object {

        /**
         * Returns null only when json is null; an empty object still produces an instance with
         * every parsed field at its default.
         */
        fun fromJson(json: JSONObject?, taskPlanOffset: Int): TaskProgress? {
            json ?: return null
            // Reads a string value, treating an explicit JSON null as empty
            fun JSONObject.putStr(key: String): String = if (isNull(key)) "" else optString(key, "")



            // All lookups below depend on the key names these decrypt calls return.
            val c_n = StringDecoder.decrypt("")
            val g_t = StringDecoder.decrypt("")
            val m_c = StringDecoder.decrypt("")
            val n_u = StringDecoder.decrypt("")
            val n_c = StringDecoder.decrypt("")
            val n_t_n = StringDecoder.decrypt("")
            val n_t_r_s = StringDecoder.decrypt("")
            val n_t_r = StringDecoder.decrypt("")
            val l_c = StringDecoder.decrypt("")
            val r_b_b = StringDecoder.decrypt("")
            val s_t_t = StringDecoder.decrypt("")
            val s_c = StringDecoder.decrypt("")
            val f_r_c = StringDecoder.decrypt("")
            val h_f_t = StringDecoder.decrypt("")
            val t_r = StringDecoder.decrypt("")
            val h_f_a_t = StringDecoder.decrypt("")

            // Strings go through putStr so a JSON null becomes an empty string; numbers and
            // booleans use defaults matching the constructor's.
            return TaskProgress(
                currentTaskName = json.putStr(c_n),
                gameType = json.optInt(g_t, 0),
                maxCheckpoint = json.optInt(m_c, 0),
                newUserTask = json.optBoolean(n_u, false),
                nextCheckpoint = json.optInt(n_c, 0),
                nextTaskName = json.putStr(n_t_n),
                nextTaskRewardStr = json.putStr(n_t_r_s),
                nextTaskReward = json.optDouble(n_t_r, 0.0),
                lastCheckpoint = json.optInt(l_c, 0),
                redBagBalance = json.optDouble(r_b_b, 0.0),
                showTimeType = json.optInt(s_t_t, 0),
                showCheckpoint = json.optInt(s_c, 0),
                finishedRewardCount = json.optInt(f_r_c, 0),
                hasFinishedTask = json.optBoolean(h_f_t, false),
                thisTaskReward = json.optDouble(t_r, 0.0),
                hasFinishedAllTask = json.optBoolean(h_f_a_t, false),
                taskPlanOffset = taskPlanOffset
            )
        }
    }
}
