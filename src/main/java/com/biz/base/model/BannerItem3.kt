/*
 * Serializable banner entry whose integer show flag yields a visibility boolean.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class BannerItem3(
    val show: Int = 0,
    val picUrl: String = "",
) {

    /**
     * Only show equal to 1 counts as shown, including the default 0 as hidden.
     */
    val isShown: Boolean
        get() = show ==1
}
