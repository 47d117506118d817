/*
 * Serializable pair of a paged config and text, both defaulting when missing.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ApplyPageConfig(
    val config: PagedResult = PagedResult(),
    val text: String = ""
)
