/*
 * Serializable display setting in which only show == 1 counts as showing. maxAmount has no default
 * and must be present when decoding.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ShowConfig(
    val type: Int = 0,
    val maxAmount: String,
    val show: Int = 0,
) {
    val isShowing: Boolean
        get() = show == 1
}
