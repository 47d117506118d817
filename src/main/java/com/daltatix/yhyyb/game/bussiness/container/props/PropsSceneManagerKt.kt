package com.daltatix.yhyyb.game.bussiness.container.props

import com.biz.base.model.EventLogger
import com.biz.base.model.ScopeParameters
import com.biz.base.model.StringDecoder
import org.koin.java.KoinJavaComponent

fun getPropsSceneManager(gameContainerTag: String): PropsSceneManager? {
    val scoped = KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)
    val propsSceneManager = scoped?.get<PropsSceneManager>(PropsSceneManager::class, null) { ScopeParameters.parametersOf(gameContainerTag) }
    if (propsSceneManager == null) {
        EventLogger.instance.info(StringDecoder.decrypt(""))
    }
    return propsSceneManager
}
