/*
 * Serializable paged result: one page of ColorSpec records plus page index, size, total and page
 * count, defaulting to empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class PagedResponse(
    val data: PageData = PageData()
) {
    /**
     * No-argument constructor yields the same empty page as the defaults.
     */
    constructor() : this(
        data = PageData()
    )

    @Serializable
    data class PageData(
        val current: Int = 0,
        val size: Int = 0,
        val total: Int = 0,
        val pages: Int = 0,
        val records: List<ColorSpec> = emptyList()
    ) {
        constructor() : this(
            current = 0,
            size = 0,
            total = 0,
            pages = 0,
            records = emptyList()
        )
    }
}
