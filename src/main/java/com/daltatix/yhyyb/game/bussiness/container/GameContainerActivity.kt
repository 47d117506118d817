/*
 * Serves as a base activity for hosting a game, with a Koin scope whose id is this activity's
 * toString(). onCreate hides the navigation bar, starts collecting requests to open another game,
 * and creates the scope. A switch logs the change, tears down every per-game object found under
 * the same id, recreates the scope, clears a global ad parameter, and then hands the target game
 * to the subclass. onDestroy runs the same teardown, and a back press goes to the game fragment
 * first.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.biz.base.model.AdController
import com.biz.base.model.EventLogger
import com.biz.base.model.ScopeLocator
import com.biz.base.model.ScopeResolver
import com.biz.base.model.StatisticianLocator
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

abstract class GameContainerActivity : AppCompatActivity() {
    /**
     * Null until createKoinScope runs and again after teardown.
     */
    private var koinScope: Scope? = null

    var type: String = ""

    private fun createKoinScope() {
        // The toString() id is the same key the teardown lookups use, so they find this activity's
        // objects.
        koinScope = getKoin().createScope(toString(), named(StringDecoder.decode("")))
    }

    private fun destroyKoinScope() {
        //清空游戏相关的生命周期队列
        getGameEventQueue(toString())?.clear()
        // Each lookup may return null, and then that step is skipped.
        getPropsSceneManager(toString())?.reset()
        StatisticianLocator.find(toString())?.stop()
        ScopeLocator.findContainerComponents(toString())?.destroy()
        ScopeResolver.findActivityComponents(toString())?.release()
        // Closed after the components held under the same id are stopped and released.
        koinScope?.close()
        koinScope = null
    }

    internal fun openOtherGame(event: GameContainerViewModel.OpenOtherGameEvent) {
        val currentAppId = event.current.rawName
        val currentAppName = event.current.authToken
        val targetAppId = event.target.rawName
        val targetAppName = event.target.authToken
        // Logs a single string that joins the current and target id-name pairs.
        EventLogger.instance.trackEvent("${StringDecoder.decode("")}$currentAppId-$currentAppName${StringDecoder.decode("")}$targetAppId-$targetAppName")
        // Teardown comes first, so the old scope with this id is closed before a new one reuses
        // the id.
        destroyKoinScope()
        createKoinScope()
        removeGlobalCrowdParam()
        // Called last, so the subclass loads the target game with a fresh scope in place.
        onOpenOtherGame(targetAppId, targetAppName)
    }

    abstract fun onOpenOtherGame(gameAppId: String, gameAppName: String)
    abstract fun getGameFragment(): GameContainerFragment?

    private fun removeGlobalCrowdParam() {
        // Also runs on finish and on an unconsumed back press, so the parameter does not outlive
        // the game.
        AdController.removeGlobalParam(StringDecoder.decode(""))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN resets the start time, so a whole gesture counts once. A null event
        // skips this.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            StatisticianLocator.find(toString())?.resetStartTime()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        removeGlobalCrowdParam()
    }

    override fun onBackPressed() {
        val fragment = getGameFragment()
        // A fragment returning true consumes the back press. A null fragment falls through to the
        // default.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed()
            removeGlobalCrowdParam()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setNavBarVisibility(this, false)
        // Runs in lifecycleScope, so collection stops when the activity is destroyed.
        lifecycleScope.launch {
            GameContainerViewModel.get(this@GameContainerActivity)
                .openOtherGameFlow.collect { openOtherGame(it) }
        }
        createKoinScope()
    }


    public override fun onDestroy() {
        super.onDestroy()
        // Releases the per-game objects and the scope held under this activity's id.
        destroyKoinScope()
    }

    companion object {
        /**
         * These values come from StringDecoder when the companion is first initialized.
         */
        @JvmField val TYPE_GAME_SPLASH: String = StringDecoder.decode("")
        @JvmField val TYPE_GAME_NORMAL: String = StringDecoder.decode("")
        @JvmField val TYPE_GAME_TEST: String = StringDecoder.decode("")
        @JvmField val KEY_RUN_TYPE: String = StringDecoder.decode("")
        @JvmField val KEY_GAME_ID: String = StringDecoder.decode("")
        @JvmField val KEY_GAME_NAME: String = StringDecoder.decode("")
        @JvmField val KEY_GAME_TEST_URL: String = StringDecoder.decode("")
    }
}
