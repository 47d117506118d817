/*
 * Declares the game container's Koin scope, whose scoped objects are made once per scope instance
 * and shared inside it; the scope's name comes from StringDecoder.decode.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.StringDecoder
import com.biz.base.model.VipManager
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.PropsSceneManager
import org.koin.core.qualifier.named
import com.biz.base.model.ScopeInstance
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin declarations of the game container: one scope per game activity (see GameContainerActivity).
 */
fun gameContainerModule() = module {

    scope(named(StringDecoder.decode(""))) {
        scoped { RedPacketTipsManager() }
        scoped { GameTimeStatistician() }
        scoped { VipManager() }
        // GameEventQueue, PropsSceneManager and the bridge proxy each take one parameter that
        // whoever gets them from the scope must supply; a get without it fails.
        scoped { params -> GameEventQueue(params.get()) }
        scoped { params -> PropsSceneManager(params.get()) }
        scoped { ScopeInstance(androidContext()) }
        scoped { params -> GameContainerBridgeInterfaceProxy(params.get()) }
    }

}
