package com.biz.base.model

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Coroutine scopes of the game SDK. */
object SdkScopes {
    fun create(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}

/** Dispatchers of the game SDK. */
object SdkDispatchers {
    fun main(): CoroutineDispatcher = Dispatchers.Main
}
