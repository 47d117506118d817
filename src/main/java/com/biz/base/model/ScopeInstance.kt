package com.biz.base.model

import android.content.Context
import com.daltatix.yhyyb.game.bussiness.R

/** Sound effects of one game container's reward animations and dialogs, kept in the container's Koin scope. */
class ScopeInstance(context: Context) {
    private val player = SoundPlayer(context)

    fun play() = player.loadAndPlay(R.raw.wan_game_business_sound_fly)

    fun start() = player.loadAndPlay(R.raw.wan_game_business_sound_reward)

    fun activate() = start()

    fun trigger() = start()

    fun onPopupShown() = start()

    fun notifyDialogShown() = start()

    fun release() = player.release()
}
