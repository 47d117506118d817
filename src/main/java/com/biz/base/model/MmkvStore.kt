/*
 * Caches MMKV handles by id in a process-wide map, so each id is opened once. getInstance2
 * initializes MMKV when no root directory is set and opens in multi-process mode. getInstanceById
 * skips initialization and uses the default mode. Both share one cache, so whichever opens an id
 * first fixes its mode.
 */
package com.biz.base.model

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvStore {
    private val instances = mutableMapOf<String, MMKV>()
    fun getInstance2(context: Context, id: String = StringDecoder.decrypt("")): MMKV {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context)
        }
        var mmkv = instances[id]
        if (mmkv == null) {
            // If mmkvWithID returns null, an IllegalStateException is thrown and nothing is
            // cached.
            mmkv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)
                ?: throw IllegalStateException(StringDecoder.decrypt(""))
            instances[id] = mmkv
        }
        return mmkv!!
    }

    @Deprecated(
        message = "this method is not savely",
        replaceWith = ReplaceWith("getInstance(context,id)")
    )
    fun getInstanceById(id: String = StringDecoder.decrypt("")): MMKV {
        var mmkv = instances[id]
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(id) ?: throw IllegalStateException(StringDecoder.decrypt(""))
            instances[id] = mmkv
        }
        return mmkv!!
    }
}
