package com.biz.base.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.serialization.json.JsonBuilder

interface LoadMoreModuleProvider : com.chad.library.adapter.base.module.LoadMoreModule

interface LoadMoreModule : com.chad.library.adapter.base.module.LoadMoreModule

open class AdapterLoadMoreModule(adapter: BaseQuickAdapter<*, *>) : BaseLoadMoreModule(adapter)

interface LoadMoreListener : OnLoadMoreListener

/** kotlinx JSON builder settings under the shrunk names the callers use. */
class s16(private val builder: JsonBuilder) {
    fun w(value: Boolean) {
        builder.ignoreUnknownKeys = value
    }

    fun t(value: Boolean) {
        builder.coerceInputValues = value
    }
}

object xs5 {
    fun <T> l0(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
}

object lo5 {
    fun e(): CoroutineDispatcher = Dispatchers.IO
}
