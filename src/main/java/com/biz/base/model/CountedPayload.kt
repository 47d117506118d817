/*
 * Pairs a GuildInfo payload with a mutable count that starts at 2.
 */
package com.biz.base.model

data class CountedPayload(val payload: GuildInfo, var count: Int = 2)
