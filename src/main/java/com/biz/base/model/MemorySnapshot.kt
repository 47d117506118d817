/*
 * Immutable value holding per-process heap figures as Int and system-wide memory figures,
 * threshold and low-memory flag.
 */
package com.biz.base.model

data class MemorySnapshot(
    val totalPssKb: Int,
    val javaHeapKb: Int,
    val nativeHeapKb: Int,
    val otherHeapKb: Int,
    val systemTotalMemB: Long,
    val systemAvailMemB: Long,
    val systemThresholdB: Long,
    val systemLowMemory: Boolean
)
