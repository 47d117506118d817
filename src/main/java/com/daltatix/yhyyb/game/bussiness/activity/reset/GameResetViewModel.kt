/*
 * Loads a paged list of resettable products from GameHttpApi and publishes each result as a
 * GameResetListState through LiveData. queryGameReset turns the callback API into a suspending
 * call and keeps the next page number in the view model. It wraps every returned record in an
 * unselected GameResetItem. Passing isRefresh as true restarts from page 1, and false continues
 * from the stored page, with the flag echoed back in the state.
 */
package com.daltatix.yhyyb.game.bussiness.activity.reset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.biz.base.model.AppProduct
import com.biz.base.model.GameHttpApi
import com.biz.base.model.StyleBundle
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class GameResetViewModel : ViewModel() {

    /**
     * Receives one state per finished query; setting value is allowed here because viewModelScope
     * runs on the main thread.
     */
    val gameResetListLiveData = MutableLiveData<GameResetListState>()

    /**
     * Next page to request; it changes only on refresh or after a response reporting further
     * pages.
     */
    private var page = 1
    private val size = 10

    fun queryGameReset(isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                page = 1
            }
            // Only a null data value leads to the failure branch, since success, code and msg are
            // not checked.
            val inventoryEntity = suspendCoroutine<StyleBundle?> { continuation ->
                GameHttpApi.fetchInventory(
                    page,
                    size, object : GameHttpApi.Callback2<StyleBundle> {
                        override fun onResult(success: Boolean, data: StyleBundle?, code: String?, msg: String?) = continuation.resume(data)
                    })
            }

            // A failed load publishes an empty list with hasMore true and leaves page unchanged,
            // so the next load asks for the same page again.
            if (inventoryEntity == null) {
                gameResetListLiveData.value = GameResetListState(
                    isRefresh = isRefresh,
                    list = arrayListOf(),
                    resetCount = 0,
                    resetCountPerWeek = 0,
                    hasMore = true,
                )
            } else {
                var hasMore = true
                // Move on to the next page while more pages remain
                if (inventoryEntity.region.current < inventoryEntity.region.pages) {
                    page = inventoryEntity.region.current + 1
                } else {
                    hasMore = false
                }
                val mData = inventoryEntity.region.records.map { GameResetItem(item = it, isSelected = false) }.toMutableList()

                gameResetListLiveData.value = GameResetListState(
                    isRefresh = isRefresh,
                    list = mData,
                    resetCount = inventoryEntity.width,
                    resetCountPerWeek = inventoryEntity.height,
                    hasMore = hasMore
                )
            }
        }
    }

    internal data class GameResetListState(
        val isRefresh: Boolean,
        val list: MutableList<GameResetItem>,
        val resetCount: Int,
        val resetCountPerWeek: Int,
        val hasMore: Boolean,
    )

    /**
     * isSelected is a var so selection can be toggled in place without copying the item.
     */
    internal data class GameResetItem(
        val item: AppProduct,
        var isSelected: Boolean,
    )

}
