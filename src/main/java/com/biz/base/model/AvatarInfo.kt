/*
 * Serializable avatar record; defaults let missing keys still decode.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class AvatarInfo(
    val id: Int = -1,
    val name: String = "",
    val pictureUrl: String = ""
)
