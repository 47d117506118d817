/*
 * Serializable holder for one description string, which may be omitted and then takes its default.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class GameDescription(val description: String = "")
