/*
 * Fetches services from the Koin scope named by scopeId, giving null when that scope does not
 * exist.
 */
package com.biz.base.model

import org.koin.java.KoinJavaComponent

object ScopeLocator {
fun findScopedService(scopeId: String): RedPacketTipsManager? {
    val manager = KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.get<RedPacketTipsManager>()
    // get never returns null, so null here means the scope was missing.
    if (manager==null){
        EventLogger.instance.info(ls(R2.string.field_22_phgov1))
    }
    return manager
}

/**
 * Alias for findScopedService, logging included.
 */
fun locate(scopeId: String): RedPacketTipsManager? = findScopedService(scopeId)

/**
 * getOrNull also gives null when the scope has no GameBridgeHandler definition.
 */
fun findContainerComponents(scopeId: String): GameBridgeHandler? =
    KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.getOrNull<GameBridgeHandler>()
}
