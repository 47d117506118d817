/*
 * Fetches the game category list on each requestCategory call and publishes it on
 * categoryLiveData. The callback API is wrapped in suspendCoroutine inside viewModelScope, so the
 * coroutine waits for onResult and is cancelled when the ViewModel is cleared.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.biz.base.model.GameApiClient
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.ResultCallback
import com.daltatix.yhyyb.bean.GameV2CategoryBean
import com.daltatix.yhyyb.bean.GameV2CategoryResBean

import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Game list v2 more 页面 ViewModel。
 */
class GameListMoreVM : ViewModel() {

    /** 分类列表 */
    val categoryLiveData = MutableLiveData<List<GameV2CategoryBean>>()

    /** 请求分类列表 */
    fun requestCategory() {
        viewModelScope
            .launch {
                // resume must run exactly once; each branch below resumes once and returns.
                val result = suspendCoroutine<List<GameV2CategoryBean>> { continuation ->
                    GameApiClient.getGameV2CategoryList(object : ResultCallback<GameV2CategoryResBean> {
                        override fun onResult(
                            success: Boolean,
                            t: GameV2CategoryResBean?,
                            code: String?,
                            msg: String?
                        ) {
                            // On failure the message is logged and the coroutine resumes with an
                            // empty list, so observers still receive a value.
                            if (!success) {
                                Logger.i(StringDecoder.decode(""), "${StringDecoder.decode("")}$msg")
                                continuation.resume(emptyList())
                                return
                            }
                            // A null body or a null tabList also becomes an empty list.
                            continuation.resume(t?.tabList ?: emptyList())
                        }
                    })
                }
                // Copied into an ArrayList and assigned with value, since viewModelScope launches
                // on the main dispatcher by default.
                categoryLiveData.value = ArrayList(result)
            }
    }
}
