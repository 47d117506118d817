/*
 * Pairs a PictureEntry with a mutable selection flag, starting unselected.
 */
package com.biz.base.model

data class SelectableItem(
    val item: PictureEntry,
    var selected: Boolean = false
)
