/*
 * Wraps a BannerList as a BaseListItem3 whose type defaults to 12.
 */
package com.biz.base.model

data class TypedPayload(
    override val type: Int = 12,
    val payload: BannerList
) : BaseListItem3()
