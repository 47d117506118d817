/*
 * A BaseItem data class whose itemType defaults to 1 when not given.
 */
package com.biz.base.model

data class ItemType(
    override val itemType: Int = 1
) : BaseItem()
