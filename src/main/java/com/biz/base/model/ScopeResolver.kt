@file:JvmName("ScopeResolver")

package com.biz.base.model

import org.koin.java.KoinJavaComponent

fun resolve(scopeId: String): ScopeInstance? =
    KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.get(ScopeInstance::class)
