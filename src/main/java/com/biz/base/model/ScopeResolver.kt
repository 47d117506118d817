/*
 * Both lookups return null when the scope is missing. resolve uses Koin get, which throws without
 * a definition, while findActivityComponents returns null instead.
 */
package com.biz.base.model

import org.koin.java.KoinJavaComponent

object ScopeResolver {
fun resolve(scopeId: String): ScopeInstance? =
    KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.get(ScopeInstance::class)

fun findActivityComponents(scopeId: String): ScopeInstance? =
    KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.getOrNull<ScopeInstance>()
}
