/*
 * Relays requests to switch from the running game to another one. notifyOpenOtherGame builds a
 * target SessionInfo from an app id and name, then emits a current/target pair on a shared flow
 * for observers to collect. The flow keeps no replay, so a collector that subscribes after an
 * emission never sees it.
 */
package com.daltatix.yhyyb.game.bussiness.container

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.biz.base.model.SessionInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GameContainerViewModel : ViewModel() {

    data class OpenOtherGameEvent(
        val current: SessionInfo,
        val target: SessionInfo
    )

    private val _openOtherGameFlow = MutableSharedFlow<OpenOtherGameEvent>()
    val openOtherGameFlow: SharedFlow<OpenOtherGameEvent> = _openOtherGameFlow.asSharedFlow()

    fun notifyOpenOtherGame(currentGameRequest: SessionInfo, gameAppId: String, gameAppName: String) {
        /**
         * With no buffer, emit suspends until every subscriber has taken the event, so it runs in
         * viewModelScope and is cancelled if the ViewModel is cleared first.
         */
        viewModelScope.launch {
            val targetRequest = SessionInfo(gameAppId, gameAppName)
            val event = OpenOtherGameEvent(currentGameRequest, targetRequest)
            _openOtherGameFlow.emit(event)
        }
    }

    companion object {
        /**
         * Returns the instance scoped to owner, so callers that share an owner share one flow.
         */
        fun get(owner: ViewModelStoreOwner): GameContainerViewModel {
            return ViewModelProvider(owner)[GameContainerViewModel::class.java]
        }
    }
}
