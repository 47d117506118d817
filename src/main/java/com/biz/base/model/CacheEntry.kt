/*
 * Holds a cached key/value string with a time-to-live and optional QuotaRecord, and reports expiry
 * against the system clock.
 */
package com.biz.base.model

import java.util.concurrent.TimeUnit

data class CacheEntry(
    val timestampMillis: Long = 0L,
    val ttlSeconds: Long = 0L,
    val key: String = "",
    val value: String = "",
    val meta: QuotaRecord? = null
) {
    fun hasMeta() = meta != null

    companion object Factory {
        fun create(vm: QuotaRecord): CacheEntry = CacheEntry(
            key = vm.name,
            ttlSeconds = vm.expireTime,
            meta = vm,
            value = "".decrypt(),
            timestampMillis = 0
        )
    }

    fun isExpired(): Boolean {
        // A zero or negative TTL means the entry never expires.
        if (ttlSeconds <= 0) return false
        // For example, timestamp 1000 and TTL 5 give expiresAt 6000 ms.
        val expiresAt = timestampMillis + TimeUnit.SECONDS.toMillis(ttlSeconds)
        return System.currentTimeMillis() > expiresAt
    }
}
