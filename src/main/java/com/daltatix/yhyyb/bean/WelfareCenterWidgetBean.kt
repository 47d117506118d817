/*
 * Pairs a list of widget tasks with an integer type code; both have defaults, so an instance can
 * be built with no arguments.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep

@Keep
data class WelfareCenterWidgetBean(
    val taskList: List<WelfareCenterWidgetTaskBean> = emptyList(),
    val type: Int = Type2.TYPE_1,
) {

    /** Known values of [type]. */
    object Type2 {
        const val TYPE_1: Int = 1

        const val TYPE_2: Int = 2

        const val TYPE_3: Int = 3

        const val TYPE_4: Int = 4

        const val TYPE_5: Int = 5
    }
}
