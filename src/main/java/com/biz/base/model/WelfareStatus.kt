/*
 * Serializable welfare state; default values let decoding succeed when any field is absent.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class WelfareStatus(
    val show: Int = 0,
    val msg: String = "",
    val status: Int = 0,
    val welfareRemainTime: Long = 0
){
    /**
     * Any status other than 1, such as 0 or 2, counts as off.
     */
    fun isStatusOn(): Boolean {
        return status == 1
    }

    val isShown: Boolean
        get() = show == 1
}
