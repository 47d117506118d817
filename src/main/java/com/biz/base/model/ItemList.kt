package com.biz.base.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ItemList(
    val items: List<ListItem2>
) {

    companion object {
        fun itemSerializer(): KSerializer<ItemList> = serializer()
    }
}
