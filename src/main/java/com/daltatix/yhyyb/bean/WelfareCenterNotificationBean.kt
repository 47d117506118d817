/*
 * Wraps a list of task widgets, defaulting to empty when none are given.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterNotificationBean(
    val recommendTaskWidgetsListVOList: List<WelfareCenterNotificationTaskBean> = emptyList()
)
