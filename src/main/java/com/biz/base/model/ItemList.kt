/*
 * Serializable wrapper for a list of ColorSpec, with a companion that exposes its generated
 * serializer.
 */
package com.biz.base.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ItemList(
    val itemList: List<ColorSpec>
) {

    companion object {
        fun itemSerializer(): KSerializer<ItemList> = serializer()
    }
}
