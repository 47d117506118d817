/*
 * Serializable wrapper for a recently played product list, empty by default.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class RecentPlayList(val recentPlayVOList: List<ProductItem> = listOf()) {
    companion object {
    }
}
