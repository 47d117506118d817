package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.container.GameTimeStatistician
import org.koin.java.KoinJavaComponent

fun findStatistician(scopeId: String): GameTimeStatistician? {

    val statistician = KoinJavaComponent.getKoin().H(scopeId)
        ?.p<GameTimeStatistician>(GameTimeStatistician::class, null, null)

    if (statistician == null) {
        EventLogger.instance.info(StringDecoder.decrypt(""))
    }
    return statistician
}
