/*
 * Holds one game entry read from serialized data, with nested task-plan and tag records, and turns
 * its raw fields into display text. Income is scaled by the account's score multiplier before
 * formatting. Counts and V2 income at 10000 or more are shown in units of ten thousand, cut to one
 * decimal. A non-empty dynamic image URL replaces its static one, and every derived value is
 * recomputed on each read.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import com.biz.base.model.AccountManager
import com.biz.base.model.DisplayFormatter
import com.biz.base.model.StringDecoder
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class GameV2Bean(
    val activate: Int = 0, //app是否已激活 1是
    val appClassify: Int = 0, //app类型
    val appClassifyStr: String = "", //app类型名
    val appType: Int = 0, //app类型
    val bannerUrl: String = "", //推荐游戏图片地址
    val iconUrl: String = "", //app图片url地址
    val id: Int = 0, //id
    val inPlayNumber: Int = 0, //实时游玩人数
    val income: Float = 0F, //系统返现金额
    val packageName: String = "", //包名
    val prdId: String = "",
    val productDescribe: String = "", //app详细介绍
    val productName: String = "", //app名称
    val simpleDesc: String = "", //app简单描述
    val videoUrl: String = "", //视频地址
    val rotatingUrl: String = "", //转圈图片
    val tagUrl: String = "", //标签图片
    val rotatingColor: String = StringDecoder.decrypt(""), //转圈图颜色
    val packageUrl: String = "", //包链接
    val randomHeadPortrait: List<String> = emptyList(), //随机头像数据
    val unclaimedMoney: Float = 0F, //系统返现未领取金额
    val taskPlanList: List<TaskPlan> = emptyList(),
    val bannerPictureId: Int = -1,
    val bannerPictureName: String = StringDecoder.decrypt(""),
    val iconPictureId: Int = -1,
    val iconPictureName: String = StringDecoder.decrypt(""),
    val rotatingPictureId: Int = -1,
    val rotatingPictureName: String = StringDecoder.decrypt(""),
    val gameLevelPictureUrl: String = "", //关卡图片
    val gameLevelPictureId: Int = -1,
    val gameLevelPictureName: String = StringDecoder.decrypt(""),
    val star: Double = 0.0, //评级星级
    val starScore: String = "", //星级评分
    val inPlayNumberV2: Int = 0, //实时游玩人数
    val incomeV2: Float = 0F, //系统返现金额
    val cornerContent: String = "", //角标文本内容
    val cornerBackColor: String = "", //文本背景色
    val dynamicIconUrl: String = "", //app动态图片url地址
    val dynamicRotatingUrl: String = "", //app动态转圈图片url地址
    val tagList: List<Tag> = listOf(),
) {

    val displayIncome: String
        get() {
            // The multiplier is fetched on every read and never cached, so the shown income
            // follows whatever AccountManager returns at that moment.
            val newIncome = income * AccountManager.getInstance().getScoreMultiplier()
            return DisplayFormatter.formatAmount(newIncome)
        }

    val displayIncomeV2: String
        get() {
            // Below 10000 the raw Float text is returned, e.g. 9999.5 gives "9999.5".
            return if (incomeV2 < 10000) {
                incomeV2.toString()
            } else {
                // RoundingMode.DOWN truncates toward zero, so 129999 becomes 12.9 and never 13.0.
                val result = BigDecimal(incomeV2.toDouble()).divide(BigDecimal(10_000), 1, RoundingMode.DOWN)
                // Scale zero or less means the value is a whole number. For example, 100000 gives
                // 10.0, which strips to 1E+1 with scale -1, and toBigInteger prints "10" instead
                // of "1E+1". 123456 gives 12.3, which keeps scale 1 and prints "12.3".
                val res = if (result.stripTrailingZeros().scale() <= 0) {
                    result.toBigInteger().toString()
                } else {
                    result.toString()
                }
                "${res}"
            }
        }

    val displayIconUrl: String
        get() = if (dynamicIconUrl.isEmpty()) {
            iconUrl
        } else {
            dynamicIconUrl
        }

    val displayRotatingUrl: String
        get() = if (dynamicRotatingUrl.isEmpty()) {
            rotatingUrl
        } else {
            dynamicRotatingUrl
        }

    fun formatInPlayNumber(): String {
        // Uses the same ten-thousand rule as displayIncomeV2, but on an Int. Negative values take
        // this first branch unchanged.
        return if (inPlayNumber < 10000) {
            inPlayNumber.toString()
        } else {
            val result = BigDecimal(inPlayNumber).divide(BigDecimal(10_000), 1, RoundingMode.DOWN)
            if (result.stripTrailingZeros().scale() <= 0) {
                "${result.toBigInteger()}"
            } else {
                "${result}"
            }
        }
    }

    fun formatInPlayNumberV2(): String {
        return if (inPlayNumberV2 < 10000) {
            inPlayNumberV2.toString()
        } else {
            val result = BigDecimal(inPlayNumberV2).divide(BigDecimal(10_000), 1, RoundingMode.DOWN)
            if (result.stripTrailingZeros().scale() <= 0) {
                "${result.toBigInteger()}"
            } else {
                "${result}"
            }
        }
    }

    // The decoded fallback is used only when appClassifyStr is exactly empty.
    fun appClassifyStrPlaceHolder(): String {
        return appClassifyStr.ifEmpty {
            StringDecoder.decrypt("")
        }
    }

    // No field has a default, so deserialization fails unless every field is present.
    @Keep
    @Serializable
    data class TaskPlan(
        val cplTaskPlanId: Int, // 子任务id
        val id: Int,
        val isComplete: Int, // 是否完成当前任务: 1是
        val isNewUserTask: Int, // 是否新手任务
        val isReceive: Int, // 是否可领取
        val productId: Int, // 游戏id
        val taskCode: Int, // 任务标识码
        val taskKey: String, // 任务码
        val taskNumber: Int, // 当前阶段的任务值
        val taskSchedule: String, // 任务进度
        val taskTypeCode: Int, // 任务类型
        val taskValue: String, // 任务值
    ) {

        /**
         * Only the value 1 counts as complete; any other code reads as false.
         */
        val isCompleted: Boolean
            get() = isComplete == 1
    }

    // Both fields default, so a tag with either key missing still deserializes.
    @Serializable
    @Keep
    data class Tag(
        val color: String = "",
        val name: String = "",
    )

    // As with the other flags, only 1 means activated.
    val isActivate: Boolean
        get() = activate == 1
}
