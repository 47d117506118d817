/*
 * Pairs a StyleInfo with a mutable enabled flag that starts as false.
 */
package com.biz.base.model

data class FlaggedHandle(
    val handle: StyleInfo,
    var enabled: Boolean = false
)
