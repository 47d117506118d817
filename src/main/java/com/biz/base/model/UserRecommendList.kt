/*
 * Serializable product items and user profiles, each defaulting to empty when absent.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class UserRecommendList(
    val list: List<ProductItem> = emptyList(),
    val userRandomInfo: List<UserProfile2> = emptyList(),
)
