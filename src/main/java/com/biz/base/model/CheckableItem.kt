/*
 * Pairs an AvatarInfo with a selection flag that can change without copying the item.
 */
package com.biz.base.model

data class CheckableItem(
    val item: AvatarInfo,
    var selected: Boolean = false
)
