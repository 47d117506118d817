/*
 * Stores per-key millisecond timestamps in StorageHolder's MMKV; saveNow stamps a key and
 * isExpired tells whether more than a day has passed since then.
 */
package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

object DailyTimestampStore {
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    private fun readTimestamp(key: String): Long =
        StorageHolder.openMmkv(GameBusinessSdk.getApplication()).getLong(key, 0L)

    /**
     * A key never saved reads as 0, so it counts as expired.
     */
    fun isExpired(key: String): Boolean =
        (System.currentTimeMillis() - readTimestamp(key)) > DAY_MILLIS

    fun saveNow(key: String) {
        StorageHolder.openMmkv(GameBusinessSdk.getApplication())
            .putLong(key, System.currentTimeMillis())
    }
}
