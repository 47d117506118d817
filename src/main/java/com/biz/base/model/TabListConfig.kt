/*
 * Serializable holder for ItemInfo tabs; a missing field decodes as empty.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class TabListConfig(val tabList: List<ItemInfo> = emptyList())
