/*
 * Describes one recommended task widget: name, subtitle, tips, reward amount, status and a type
 * taken from the nested constants.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterNotificationTaskBean(
    val bottomTips   : String = "",
    val rewardQuota  : Int = 0,
    val taskName     : String = "",
    val subtitle     : String = "",
    val taskStatus   : Int = 1,
    val type         : Int = Codes.CODE_1,
) {
    /**
     * These are plain Int constants, so type accepts any Int, not only these five.
     */
    object Codes {
        const val CODE_1 = 1
        const val CODE_2 = 2
        const val CODE_3 = 3
        const val CODE_4 = 4
        const val CODE_5 = 5
    }
}
