/*
 * Serializable wrapper for a BannerItem list; a missing acitivityList key decodes as empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ActivityList(val acitivityList: List<BannerItem> = emptyList())
