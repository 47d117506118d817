/*
 * Immutable value carrying the target tab, its trigger and tracking source.
 */
package com.biz.base.model

data class TabSwitchEvent(
    val switchTab: String,
    val trigger: String,
    val trackFrom: String
)
