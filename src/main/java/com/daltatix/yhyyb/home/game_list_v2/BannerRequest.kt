/*
 * Suspends on refreshBanner and returns the resulting ListSection without changes.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.ListSection

internal suspend fun GameListV2ViewModel.bannerRequest(): ListSection{
    return refreshBanner()
}
