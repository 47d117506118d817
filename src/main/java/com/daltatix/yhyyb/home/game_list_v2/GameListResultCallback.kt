/*
 * Turns an ItemList callback into a ListSection for a suspended coroutine. The caller always gets
 * a section, never null, whether the call fails or succeeds.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.ItemList
import com.biz.base.model.ListSection
import com.biz.base.model.Logger
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GameListResultCallback(
    private val continuation: Continuation<ListSection>,
) : ResultCallback<ItemList> {
    override fun onResult(success: Boolean, bean: ItemList?, code: String?, message: String?) {
        if (!success) {
            Logger.error(
                StringDecoder.decode(""),
                StringDecoder.decode("") + message,
            )
            // On failure, after logging, the caller receives a ListSection built from its default
            // arguments.
            val section = ListSection()
            continuation.resume(section)
            return
        }
        // A null bean falls back to emptyList(), so a success without a body still resumes with an
        // empty data section.
        val data = bean?.itemList ?: emptyList()
        val section = ListSection(data = data)
        continuation.resume(section)
    }
}
