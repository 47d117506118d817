/*
 * Finds the GameTimeStatistician in the Koin scope named by scopeId and logs a message when none
 * is found. find just calls findStatistician.
 */
package com.biz.base.model

import com.daltatix.yhyyb.game.bussiness.container.GameTimeStatistician
import org.koin.java.KoinJavaComponent

object StatisticianLocator {
fun findStatistician(scopeId: String): GameTimeStatistician? {

    // A missing scope gives null instead of throwing.
    val statistician = KoinJavaComponent.getKoin().getScopeOrNull(scopeId)
        ?.get<GameTimeStatistician>(GameTimeStatistician::class, null, null)

    if (statistician == null) {
        EventLogger.instance.info(StringDecoder.decrypt(""))
    }
    return statistician
}

fun find(scopeId: String): GameTimeStatistician? = findStatistician(scopeId)
}
