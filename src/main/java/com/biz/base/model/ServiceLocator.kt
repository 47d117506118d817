/*
 * Fetches the VipManager from the Koin scope with the given id. When no such scope exists, it logs
 * through EventLogger and returns null.
 */
package com.biz.base.model

import org.koin.java.KoinJavaComponent

object ServiceLocator {
fun resolveService(key: String): VipManager? {
    val scope = KoinJavaComponent.getKoin().getScopeOrNull(key)
    var vipManager: VipManager? = null
    scope?.let {
        vipManager = it.get<VipManager>()
    }
    vipManager ?: run {
        EventLogger.instance.info(StringDecoder.decrypt(""))
    }
    return vipManager
}

fun findService(key: String): VipManager? = resolveService(key)
}
