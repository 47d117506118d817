package com.biz.base.model

import org.koin.java.KoinJavaComponent

fun findScopedService(scopeId: String): RedPacketTipsManager? {
    val manager = KoinJavaComponent.getKoin().getScopeOrNull(scopeId)?.get<RedPacketTipsManager>()
    if (manager==null){
        EventLogger.instance.info(ls(R2.string.field_22_phgov1))
    }
    return manager
}
