/*
 * Each call asks MmkvStore for the store of that name, using the app-wide context.
 */
package com.biz.base.model

import com.tencent.mmkv.MMKV

object KvStore {
    @JvmStatic
    fun getStore(name: String): MMKV = MmkvStore.getInstance2(AppContext.getContext(), name)
}

typealias MmkvProvider = StorageHolder
