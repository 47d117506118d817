/*
 * Serializable wrapper for a BannerItem2 list; a missing bannerList key decodes as empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class BannerList(val bannerList: List<BannerItem2> = emptyList())
