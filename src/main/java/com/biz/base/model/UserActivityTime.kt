/*
 * Pairs a current time with the last touch time, both defaulting to zero.
 */
package com.biz.base.model

data class UserActivityTime(

    val nowTime: Long = 0L,

    val lastUserTouchTime: Long = 0L,
)
