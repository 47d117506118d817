/*
 * Relays game-process signals (business registration tags, URLs to load, lifecycle events and an
 * on/off game switch) through shared flows, launching each emit in viewModelScope so callers need
 * not suspend. The flows other than registration have no replay, so values sent with no active
 * collector are lost.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GameProcessViewModel : ViewModel() {
    private var _gameBusinessRegisterFlow: MutableSharedFlow<String>? = null
    fun gameBusinessRegister(gameBusinessTag: String) {
        viewModelScope.launch {
            _gameBusinessRegisterFlow?.emit(gameBusinessTag)
        }
    }
    fun resetGameBusinessRegisterFlow() {
        // Each reset swaps in a new flow replaying the last tag; collectors of the previous flow
        // get no later tags, so getGameBusinessRegisterFlow must be called again. Before the first
        // reset the flow is null and gameBusinessRegister drops tags.
        _gameBusinessRegisterFlow = MutableSharedFlow<String>(replay = 1)
    }
    fun getGameBusinessRegisterFlow(): SharedFlow<String>? = _gameBusinessRegisterFlow?.asSharedFlow()

    private val _loadUrlFlow = MutableSharedFlow<String>(0)
    val loadUrlFlow = _loadUrlFlow.asSharedFlow()
    fun loadUrl(url: String) {
        viewModelScope.launch {
            _loadUrlFlow.emit(url)
        }
    }

    internal val _notifyLifecycleFlow = MutableSharedFlow<Lifecycle.Event>(0)
    val notifyLifecycleFlow = _notifyLifecycleFlow.asSharedFlow()

    private val _notifyGameLifecycleFlow = MutableSharedFlow<Boolean>(0)
    val notifyGameLifecycleFlow = _notifyGameLifecycleFlow.asSharedFlow()
    fun notifyGameLifecycle(switch: Boolean) {
        viewModelScope.launch {
            try {
                _notifyGameLifecycleFlow.emit(switch)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun notifyLifecycle(lifecycleEvent: String) {
        viewModelScope.launch {
            try {
                // valueOf needs the exact enum name: "ON_RESUME" is emitted, while "on_resume"
                // throws, is logged and emits nothing.
                val actualEvent = Lifecycle.Event.valueOf(lifecycleEvent)
                _notifyLifecycleFlow.emit(actualEvent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object Factory {
        /**
         * For one owner the provider hands back the same instance, so everything sharing that
         * owner shares these flows.
         */
        fun get(owner: ViewModelStoreOwner): GameProcessViewModel =
            ViewModelProvider(owner)[GameProcessViewModel::class.java]
    }
}
