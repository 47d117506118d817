/*
 * Serializable wrapper around a list of Status entries, empty when absent.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class ApplyInfoList(val applyInfoList: List<Status> = emptyList())
