/*
 * Suspends on refreshGameListActivityInfo and hands its TypedPayload back unchanged.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.TypedPayload

internal suspend fun GameListV2ViewModel.activityBannerRequest(): TypedPayload {
    return refreshGameListActivityInfo()
}
