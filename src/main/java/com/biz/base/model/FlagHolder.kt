/*
 * Immutable holder for one Boolean, giving it value-based equality and copy.
 */
package com.biz.base.model

data class FlagHolder(
    val value: Boolean
)
