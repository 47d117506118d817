/*
 * Suspends on refreshRecentPlay and returns its GameListItem2 result as is.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.GameListItem2

internal suspend fun GameListV2ViewModel.recentPlayRequest(): GameListItem2{
    return refreshRecentPlay()
}
