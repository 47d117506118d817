/*
 * Declares a Koin module whose named scope holds one RedPacketTipsManager for each scope instance.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.biz.base.model.RedPacketTipsManager
import com.biz.base.model.StringDecoder
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * 游戏进程模块声明
 */
fun gameProcessModule() = module {

    scope(named(StringDecoder.decrypt(""))) {
        scoped { RedPacketTipsManager() }
    }

}
