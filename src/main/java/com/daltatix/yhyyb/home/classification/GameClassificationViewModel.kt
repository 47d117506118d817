/*
 * Fetches the game category list from GameApiClient and publishes it as selectable items with the
 * default category marked. Each call starts its own coroutine and sets the LiveData once.
 */
package com.daltatix.yhyyb.home.classification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.GameApiClient
import com.biz.base.model.SelectableGameItem
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GameClassificationViewModel : ViewModel() {

    /**
     * Set on the main thread from viewModelScope, once for each request.
     */
    val classificationLiveData = MutableLiveData<List<SelectableGameItem>>()

    /**
     * @param defaultId 默认选中的分类ID，为 -1 时选中第一个
     */
    fun requestCategoryList(defaultId: Int) {
        viewModelScope.launch {
            // suspendCoroutine turns the callback into a suspend call. A null response or a null
            // categoryList becomes an empty list, so observers still get a value.
            val categoryList =
                suspendCoroutine<List<GameV2ClassificationBean>> { coroutine ->
                    GameApiClient.getGameV2Classification { _, res, _, _ -> coroutine.resume(res?.categoryList.orEmpty()) }
                }
            classificationLiveData.value = buildList {
                addAll(categoryList.mapIndexed { index, category ->
                    val selected = if (defaultId == -1) {
                        index == 0
                    } else {
                        category.id == defaultId
                    }
                    SelectableGameItem(category, selected)
                })
            }
        }
    }

}
