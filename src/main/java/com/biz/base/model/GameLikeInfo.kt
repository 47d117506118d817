/*
 * Serializable like state for one item: toggleLiked flips the like flag and keeps showLikeCount in
 * step, and formatLikeCount renders that count for display.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.Serializable

@Serializable
data class GameLikeInfo(
    val id: Int = -1,
    val url: String = "",
    var like: Int = 0,
    val showCoverUrl: String = "",
    var showLikeCount: Int = 0,
    val shareContent: String = "",
    val shareTitle: String = "",
    val product: GameV2Bean? = null
) {

    /**
     * Any like value other than 1 counts as not liked, so toggling sets it to 1 and adds one to
     * the count.
     */
    fun toggleLiked() {
        if (isLiked) {
            like = 0
            showLikeCount--
        } else {
            like = 1
            showLikeCount++
        }
    }

    val isLiked: Boolean
        get() = like == 1

    // 一万及以上以万为单位显示，保留一位小数（向下取整），去掉多余的零
    fun formatLikeCount(): String =
        if (showLikeCount < 10000) {
            showLikeCount.toString()
        } else {
            val bigThan10000 = BigDecimal(showLikeCount).divide(
                BigDecimal(10000), 1, RoundingMode.DOWN
            )
            // Example: 12345 divides down to 1.2 and prints "1.2"; 20000 gives 2.0, whose stripped
            // scale is 0, so it prints "2".
            if (bigThan10000.stripTrailingZeros().scale() <= 0) {
                bigThan10000.toBigInteger().toString()
            } else {
                bigThan10000.toString()
            }
        }
}
