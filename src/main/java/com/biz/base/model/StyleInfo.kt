/*
 * Serializable style descriptor whose id defaults to UNSET_ID (-1), kept apart from ZERO_ID (0)
 * and INVALID_ID (-2).
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class StyleInfo(val id: Long = UNSET_ID, val name: String = "", val styleType: Int = 1) {
    companion object {
        const val UNSET_ID: Long = -1
        const val ZERO_ID: Long = 0
        const val INVALID_ID: Long = -2
    }

}
