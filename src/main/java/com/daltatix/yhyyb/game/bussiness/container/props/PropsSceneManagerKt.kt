/*
 * Looks up the PropsSceneManager in the Koin scope named by a game container's tag, also passing
 * that tag as its parameter. When no such scope exists, the result is null and an info line is
 * logged.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import com.biz.base.model.EventLogger
import com.biz.base.model.StringDecoder
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    val scoped = KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)
    val propsSceneManager = scoped?.get<PropsSceneManager>(PropsSceneManager::class, null) { parametersOf(gameContainerTag) }
    if (propsSceneManager == null) {
        EventLogger.instance.info(StringDecoder.decrypt(""))
    }
    return propsSceneManager
}
