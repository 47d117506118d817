package com.biz.base.model

import kotlinx.serialization.Serializable

/** One page of a try-apps classification: the apps, plus the banners and today's list shown on its first page. */
@Serializable
data class RecordPageBean(
    val current: Int = 0,
    val pages: Int = 0,
    val records: List<ProductItem> = emptyList(),
    val bannerList: List<BannerItem> = emptyList(),
    val todayList: ProductSchedule? = null,
) {
    companion object
}
