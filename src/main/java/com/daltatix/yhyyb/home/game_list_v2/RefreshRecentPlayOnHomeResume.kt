/*
 * Chooses what to reload when home resumes. A forced refresh reloads the whole game list through
 * one of two paths, selected by a permission check. Otherwise only recent play is fetched and
 * pushed to its LiveData, and past four segments the quick-buck reward area is also refreshed. Any
 * Exception from these calls is printed and swallowed, so the caller never sees a failure.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.OutsideJumpItem
import com.biz.base.model.PermissionChecker
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2CenterBean

suspend fun GameListV2ViewModel.refreshRecentPlayOnHomeResume(isForceRefreshGameOnResume: Boolean) {
    try {
        if (isForceRefreshGameOnResume) {
            // A true check takes refreshGameList237; a false check takes refreshGameList.
            if (PermissionChecker.check(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                )
            ) {
                refreshGameList237()
            } else {
                refreshGameList()
            }
        } else {
            val refreshRecentPlayLiveData = this.refreshRecentPlayLiveData
            val recentPlay = refreshRecentPlay()
            refreshRecentPlayLiveData.setValue(recentPlay)
            // 列表分段超过 4 段后才刷新好游快赚区
            if (nextGameListSegment > 4) {
                // The check is strict: with nextGameListSegment at 5 this fetch runs, and at
                // exactly 4 it is skipped.
                val refreshGoodGameQuickBuckArea: GameV2CenterBean? =
                    refreshGoodGameQuickBuckArea()
                // A null result leaves the reward LiveData holding its previous value, since
                // setValue is not called.
                if (refreshGoodGameQuickBuckArea != null) {
                    val refreshGoodGameQuickBuckAreaRewardLiveData =
                        this.refreshGoodGameQuickBuckAreaRewardLiveData
                    refreshGoodGameQuickBuckAreaRewardLiveData.setValue(
                        OutsideJumpItem(gameV2CenterBean = refreshGoodGameQuickBuckArea)
                    )
                }
            }

            remainSkipAdMillis
        }
    } catch (e: Exception) {
        // The exception is not rethrown, so execution simply returns after printing.
        e.printStackTrace()
    }
}
