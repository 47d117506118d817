/*
 * Turns a JSON progress payload into an immutable Progress value with an optional nested Reward,
 * which may carry a RedBag, and an optional Task. ProgressParser.parse reads the scalar fields
 * with opt* fallbacks and hands nested objects to RewardParser and TaskParser; RewardParser in
 * turn calls RedBagParser. The bonus is supplied by the caller, not read from JSON. Each parser
 * returns null only for null input, and missing or unconvertible fields take the same values as
 * the constructor defaults.
 */
package com.biz.base.model

import org.json.JSONObject

/**
 * 进度状态
 */
data class Progress(
        val step: Int = 0,
        val total: Int = 0,
        val done: Boolean = false,
        val level: Int = 0,
        val coins: Int = 0,
        val bonus: Int = 0,
        val reward: Reward? = null,
        val task: Task? = null
) {

    /**
     * 奖励数据
     */
    data class Reward(
            val id: Long = -1,
            val amount: Double = 0.0,
            val type: Int = 0,
            val level: Int = 0,
            val count: Int = 0,
            val name: String = "",
            val redBag: RedBag? = null
    ) {
        // 类型是否为 2
        val isTypeTwo: Boolean
            get() = type == 2
        // 类型是否为 3
        val isTypeThree: Boolean
            get() = type == 3

        /**
         * 红包字段
         */
        data class RedBag(
                val id: Long = -1,
                val cashAmount: Double = 0.0,
                val redBagAmount: Int = 0
        ) {

            /**
             * 解析json对象
             */
            companion object RedBagParser {
                /**
                 * Returns a RedBag for any non-null object, even one with none of the keys: {}
                 * gives RedBag(-1, 0.0, 0).
                 */
                fun parse(json: JSONObject?): RedBag? {
                    if (null == json) {
                        return null
                    }

                    // The -1 fallback equals the constructor default, so a missing id cannot be
                    // told apart from a RedBag built with no arguments.
                    val id = json.optLong(StringDecoder.decode(""), -1)
                    val cashAmount = json.optDouble(StringDecoder.decode(""), 0.0)
                    val redBagAmount = json.optInt(StringDecoder.decode(""), 0)
                    return RedBag(id, cashAmount, redBagAmount)
                }
            }

            override fun toString(): String {
                // Reward.toString inlines this text by concatenating redBag, and a null redBag
                // prints as "null".
                return StringDecoder.decode("") + id + StringDecoder.decode("") + cashAmount +
                        StringDecoder.decode("") + redBagAmount + ""
            }
        }

        /**
         * 解析json对象
         */
        companion object RewardParser {
            /**
             * Like RedBagParser, this yields a non-null Reward for any non-null object; with no
             * matching keys it gives id -1, amount 0.0 and empty name.
             */
            fun parse(json: JSONObject?): Reward? {
                if (null == json) {
                    return null
                }
                val id = json.optLong(StringDecoder.decode(""), -1)
                val amount = json.optDouble(StringDecoder.decode(""), 0.0)
                val type = json.optInt(StringDecoder.decode(""), 0)
                val level = json.optInt(StringDecoder.decode(""), 0)
                val count = json.optInt(StringDecoder.decode(""), 0)
                // isNull is true for an absent key and for an explicit JSON null, so both cases
                // map to an empty name whatever optString would return for a null value.
                val name: String = if (json.isNull(StringDecoder.decode(""))) {
                    ""
                } else {
                    json.optString(StringDecoder.decode(""), "")
                }

                // optJSONObject gives null when the key is absent or holds a non-object, such as a
                // string, so redBag stays null in those cases.
                val redBagObject = json.optJSONObject(StringDecoder.decode(""))
                val redBag = if (null == redBagObject) {
                    null
                } else {
                    RedBag.RedBagParser.parse(redBagObject)
                }

                // Arguments follow the constructor's declaration order; isTypeTwo and isTypeThree
                // are later derived from type alone.
                return Reward(id, amount, type, level, count, name, redBag)
            }
        }

        override fun toString(): String {
            return StringDecoder.decode("") + id + StringDecoder.decode("") + amount +
                    StringDecoder.decode("") + type + StringDecoder.decode("") + level +
                    StringDecoder.decode("") + count + StringDecoder.decode("") + name +
                    StringDecoder.decode("") + redBag + ""
        }
    }

    /**
     * 任务
     */
    data class Task(
            val checkpoint: Int = 0,
            val first: Int = 0,
            val taskName: String = "",
            val taskReward: Int = 0,
            val taskRewardStr: String = ""
    ) {
        // first 是否为 1
        val isFirst: Boolean
            get() = first == 1

        /**
         * 解析json对象
         */
        companion object TaskParser {
            /**
             * Same contract as the other parsers: null in gives null out, and any object gives a
             * Task with defaults for missing keys.
             */
            fun parse(json: JSONObject?): Task? {
                if (null == json) {
                    return null
                }

                val checkpoint = json.optInt(StringDecoder.decode(""), 0)
                // first stays an int; isFirst is true only for exactly 1, so 2 or -1 read as not
                // first.
                val first = json.optInt(StringDecoder.decode(""), 0)
                val taskName: String = if (json.isNull(StringDecoder.decode(""))) {
                    ""
                } else {
                    json.optString(StringDecoder.decode(""), "")
                }

                val taskReward = json.optInt(StringDecoder.decode(""), 0)
                // Same null guard as taskName, so a JSON null reward text becomes an empty string.
                val taskRewardStr: String = if (json.isNull(StringDecoder.decode(""))) {
                    ""
                } else {
                    json.optString(StringDecoder.decode(""), "")
                }

                return Task(
                        checkpoint,
                        first,
                        taskName,
                        taskReward,
                        taskRewardStr
                )
            }
        }

        override fun toString(): String {
            return StringDecoder.decode("") + checkpoint + StringDecoder.decode("") + first +
                    StringDecoder.decode("") + taskName + StringDecoder.decode("") + taskReward +
                    StringDecoder.decode("") + taskRewardStr + ""
        }
    }

    /**
     * 解析json对象
     */
    companion object ProgressParser {
        /**
         * 解析json对象
         */
        fun parse(json: JSONObject?, bonus: Int): Progress? {
            // A null payload yields no Progress at all, and the caller's bonus is then dropped.
            if (null == json) {
                return null
            }

            val step = json.optInt(StringDecoder.decode(""), 0)
            val total = json.optInt(StringDecoder.decode(""), 0)
            // optBoolean falls back to false when the key is missing or its value cannot be read
            // as a boolean.
            val done = json.optBoolean(StringDecoder.decode(""), false)
            val level = json.optInt(StringDecoder.decode(""), 0)
            val coins = json.optInt(StringDecoder.decode(""), 0)

            // 奖励数据
            val rewardObject = json.optJSONObject(StringDecoder.decode(""))
            // A reward object that is present always produces a Reward, because RewardParser only
            // returns null for null input.
            val reward = if (null == rewardObject) {
                null
            } else {
                Reward.RewardParser.parse(rewardObject)
            }

            // 任务数据
            val taskObject = json.optJSONObject(StringDecoder.decode(""))
            val task: Task? = if (null == taskObject) {
                null
            } else {
                Task.TaskParser.parse(taskObject)
            }

            // Positional arguments must match the declaration order; bonus sits between coins and
            // reward and comes from the parameter, not the JSON.
            return Progress(
                    step,
                    total,
                    done,
                    level,
                    coins,
                    bonus,
                    reward,
                    task
            )
        }
    }

    override fun toString(): String {
        // Nested reward and task print through their own toString, or as "null" when absent.
        return StringDecoder.decode("") + step + StringDecoder.decode("") + total +
                StringDecoder.decode("") + done + StringDecoder.decode("") + level +
                StringDecoder.decode("") + coins + StringDecoder.decode("") + bonus +
                StringDecoder.decode("") + reward + StringDecoder.decode("") + task + ""
    }
}
