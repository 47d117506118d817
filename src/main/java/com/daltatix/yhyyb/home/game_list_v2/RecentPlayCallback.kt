/*
 * Converts a recent-play ResultCallback into a GameListItem2 for a suspended coroutine. On failure
 * it logs the message and resumes with a GameListItem2 built from its defaults. On success it
 * wraps the bean's records.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.GameListItem2
import com.biz.base.model.Logger
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2RecentPlayBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RecentPlayCallback(
    private val continuation: Continuation<GameListItem2>,
) : ResultCallback<GameV2RecentPlayBean> {
    override fun onResult(
        success: Boolean,
        bean: GameV2RecentPlayBean?,
        code: String?,
        message: String?
    ) {
        if (!success) {
            Logger.error(
                StringDecoder.decode(""),
                StringDecoder.decode("") + message
            )
            val result = GameListItem2()
            continuation.resume(result)
            // Returning here keeps the success branch from resuming the continuation again.
            return
        }
        // A null bean falls back to an empty list, so the data passed to GameListItem2 is never
        // null.
        val records = bean?.records ?: emptyList()
        val result = GameListItem2(data = records)
        continuation.resume(result)
    }
}
