/*
 * Serializable wrapper holding one PagedResult config, which defaults to empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class SettingsEnvelope(
    val config: PagedResult = PagedResult(),
) {
    companion object
}
