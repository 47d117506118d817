/*
 * Serializable result pairing an integer allow flag with a message.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class AllowResult(
    val allow: Int = 0,
    val msg: String =""
)
