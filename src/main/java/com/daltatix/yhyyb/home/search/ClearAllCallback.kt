package com.daltatix.yhyyb.home.search

/** Clears the whole search history once the user confirmed it. */
class ClearAllCallback(private val fragment: GameSearchRecommendFragment) : GameSearchAllDeleteDialog.ConfirmCallback {
    override fun onConfirm() {
        fragment.searchViewModel.deleteAllHistory()
    }
}
