/*
 * List item carrying a begin-time string, with type defaulting to 5.
 */
package com.biz.base.model

data class TimedMessage(
    override val type: Int = 5,
    val beginTimeStr: String
) : ListItem()
