/*
 * Serves a binder whose only stored state is a volatile enabled flag. The main process writes the
 * flag through setOptions and reads it back through isEnabled.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.biz.base.model.IOptionsService

/** Game-process service holding the options the main process sets through [IOptionsService]. */
class GameProcessManagerService : Service() {

    private val optionsStub = object : IOptionsService.OptionsServiceStub() {
        // Volatile because binder calls arrive on binder pool threads, so a write on one thread
        // must be visible to reads on another.
        @Volatile
        private var enabled = false

        override fun isEnabled(): Boolean = enabled

        override fun setOptions(isEnabled: Boolean, threadStarted: Boolean) {
            enabled = isEnabled
        }
    }

    override fun onBind(intent: Intent?): IBinder = optionsStub
}
