/*
 * Adapts a game-center ResultCallback to a suspended coroutine. onResult forwards its four
 * arguments to deliverResult, so both paths end in a single resume. A false success logs the
 * message and resumes with null; otherwise the bean is resumed as received.
 */
package com.daltatix.yhyyb.home.game_list_v2

import com.biz.base.model.Logger
import com.biz.base.model.ResultCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.bean.GameV2CenterBean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 把游戏中心数据交回挂起的协程，失败时交回 null
 */
internal class GameCenterBridgeCallback <T>(
    private val continuation: Continuation<GameV2CenterBean?>,
) : ResultCallback<GameV2CenterBean> {

    /**
     * Delegates so that deliverResult can also be called directly with the same arguments.
     */
    override fun onResult(
        success: Boolean,
        bean: GameV2CenterBean?,
        code: String?,
        message: String?
    ) {
        deliverResult(success, bean, code, message)
    }

    fun deliverResult(
        success: Boolean,
        bean: GameV2CenterBean?,
        code: String?,
        message: String?
    ) {
        if (!success) {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + message)
            continuation.resume(null)
            // Returning here stops the success branch from resuming the same continuation a second
            // time.
            return
        }
        // A successful call may still carry a null bean, which the caller sees the same as a
        // failure.
        continuation.resume(bean)
    }
}
