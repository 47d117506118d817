package com.biz.base.model

/**
 * Result of an operation that may succeed or fail.
 */
data class OperationResult(
    val isSuccess: Boolean,
    val from: String,
)
