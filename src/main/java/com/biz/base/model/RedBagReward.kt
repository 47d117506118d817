/*
 * Pairs a Double cash amount with an Int red bag amount, both defaulting to zero.
 */
package com.biz.base.model

data class RedBagReward(
    val cashAmount: Double = 0.0,
    val redBagAmount: Int = 0
)
