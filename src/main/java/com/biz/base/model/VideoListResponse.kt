/*
 * Serializable response holding GameLikeInfo entries, empty when the field is absent.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoListResponse(
    val videoList: List<GameLikeInfo> = emptyList()
) {
    constructor() : this(
        videoList = emptyList()
    )
}
