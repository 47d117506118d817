/*
 * Serializable user profile fields; each property has a default, so absent keys still decode.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class UserProfile2(
    val amount: Float = 0f,
    val headPortrait: String = "",
    val nickName: String = "",
    val productName: String = ""
)
