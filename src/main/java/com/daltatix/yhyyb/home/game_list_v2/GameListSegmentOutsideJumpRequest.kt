/*
 * Exposes refreshOutsideJumpFunPlayArea under the segment request name and returns its result.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.TypedPayload3

internal suspend fun GameListV2ViewModel.gameListSegmentOutsideJumpRequest(): TypedPayload3 {
    return refreshOutsideJumpFunPlayArea()
}
