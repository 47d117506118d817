/*
 * Holds the feed list for the screen and forwards like toggles. fetchTiktokList wraps the callback
 * API in a coroutine launched in viewModelScope, so it is cancelled when the ViewModel is cleared,
 * and publishes the list through tiktokListLiveData.
 */
package com.daltatix.yhyyb.home.tiktok

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameLikeInfo
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.TiktokListCallback
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class TiktokViewModel : ViewModel() {

    val tiktokListLiveData = MutableLiveData<List<GameLikeInfo>>()

    fun fetchTiktokList() {
        viewModelScope.launch {
            // Suspends until TiktokListCallback resumes the continuation; resuming it twice throws
            // IllegalStateException.
            val result = suspendCoroutine<List<GameLikeInfo>> {
                GameApiClient.getTiktokList(TiktokListCallback(it))
            }
            // Setting value directly needs the main thread, which viewModelScope's main dispatcher
            // provides.
            tiktokListLiveData.value = result
        }
    }

    /**
     * Fire-and-forget: the outcome is only logged, no LiveData changes, and position appears only
     * in the log text.
     */
    fun tiktokLikeOrCancel(item: GameLikeInfo, position: Int) {
        GameApiClient.updateLikeStatus(item) { isNetwork, result, netCode, netMsg ->
            if (isNetwork) {
                Logger.log(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("") + netCode + " " + netMsg + " " + position
                )
            } else {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + netCode + " " + netMsg)
            }
        }
    }
}
