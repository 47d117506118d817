/*
 * Serializable holder for one status code, which defaults to -1 when absent.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class Status(val status: Int = -1)
