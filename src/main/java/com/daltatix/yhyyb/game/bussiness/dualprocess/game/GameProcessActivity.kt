/*
 * Hosts a game in its own process, steered by broadcasts from the main process. onCreate opens a
 * Koin scope keyed by the activity's toString() and queues the foreground service to start on
 * first idle. initData registers a receiver whose category is that same string, then launches
 * GameBusinessActivity with it as url so the main side can address this instance. Commands finish
 * the activity, switch games, load URLs, replay touches or pass lifecycle names to
 * GameProcessViewModel, and some of them rebuild the GameProcessFragment through refreshGame.
 * onDestroy unregisters the receiver, closes the scope and stops the service.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.biz.base.page.AbstractActivity
import com.biz.base.model.GameEventLogger
import com.biz.base.model.GameInfo
import com.biz.base.model.ScopeLocator
import com.biz.base.model.decrypt
import org.koin.core.qualifier.named
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityGameProcessWebBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.main.GameBusinessActivity
import org.koin.android.ext.android.getKoin
import org.koin.core.scope.Scope

class GameProcessActivity : AbstractActivity<WanGameBusinessActivityGameProcessWebBinding>() {

    companion object {

        @JvmField
        val KEY_GAME_ID = "".decrypt()
        @JvmField
        val KEY_GAME_NAME = "".decrypt()
        @JvmField
        val KEY_CHECK_WEB_SCREEN = "".decrypt()
        @JvmField
        val KEY_CHECK_WEB_SCREEN_UPLOAD = "".decrypt()

        /**
         * The run type, id, name and two flags are packed as extras. FLAG_ACTIVITY_NEW_TASK lets a
         * non-activity context start this activity.
         */
        fun start(
            context: Context, runType: String, appId: String, appName: String,
            recordPosition: Boolean, autoClick: Boolean
        ) {
            Intent(context, GameProcessActivity::class.java).apply {
                putExtra("".decrypt(), runType)
                putExtra("".decrypt(), appId)
                putExtra("".decrypt(), appName)
                putExtra("".decrypt(), recordPosition)
                putExtra("".decrypt(), autoClick)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also(context::startActivity)
        }

    }

    // Commands sent from the main process, addressed to this activity instance by its category
    private val mainProcessEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // Ignores broadcasts that carry another action or whose target extra differs from this
            // activity's toString(), which is the same string used as the filter category.
            if (intent == null || intent.action != "".decrypt() || intent.getStringExtra("".decrypt()) != this@GameProcessActivity.toString()) {
                return
            }
            // Dispatches on a command extra; any command not matched falls to the empty else
            // branch and is ignored.
            when (intent.getStringExtra("".decrypt())) {
                "".decrypt() -> run {
                    // While the game-process SDK reports it is running, error() throws
                    // IllegalStateException out of onReceive.
                    if (GameBusinessGameProcessSdk.isRunning) {
                        error("".decrypt())
                    }
                }

                "".decrypt() -> run {
                    GameEventLogger.log("".decrypt())
                    finish()
                }

                "".decrypt() -> run {
                    // Both id and name must be non-empty, or only a log line is written and the
                    // current game stays. On success, switchGame overwrites the intent extras
                    // before refreshGame, so the getters there read the new id and name.
                    val switchGameId: String = intent.getStringExtra("".decrypt()) ?: ""
                    val newGameName: String = intent.getStringExtra("".decrypt()) ?: ""
                    if (switchGameId.isNotEmpty() && newGameName.isNotEmpty()) {
                        GameEventLogger.reportEventValue(
                            "".decrypt(), "".decrypt() + "$switchGameId $newGameName"
                        )
                        switchGame(switchGameId, newGameName)
                        refreshGame()
                    } else {
                        GameEventLogger.log("".decrypt())
                    }
                }

                "".decrypt() -> run {
                    GameEventLogger.reportEventValue(
                        "".decrypt(), "".decrypt()
                    )
                    // Registers using the current gameBusinessTag, which stays empty until the tag
                    // command sets it.
                    GameProcessViewModel.get(this@GameProcessActivity).gameBusinessRegister(
                        gameBusinessTag
                    )
                }

                "".decrypt() -> run {
                    val url: String = intent.getStringExtra("".decrypt()) ?: ""
                    GameEventLogger.log("".decrypt() + url)
                    // A missing or blank url is logged but never loaded.
                    if (url.isNotBlank()) {
                        GameEventLogger.reportEventValue(
                            "".decrypt(), "".decrypt()
                        )
                        GameProcessViewModel.get(this@GameProcessActivity).loadUrl(url)
                    }
                }

                "".decrypt() -> run {
                    (intent.getParcelableExtra<Parcelable>("".decrypt()) as? MotionEvent)?.let {
                        // Replays the parcelled MotionEvent through this activity's own dispatch;
                        // a missing extra or another Parcelable type is dropped by the safe cast.
                        dispatchTouchEvent(it)
                    }
                }

                "".decrypt() -> run {
                    // A missing name becomes an empty string and is still forwarded to the
                    // ViewModel.
                    val lifeCycleName: String = intent.getStringExtra("".decrypt()) ?: ""
                    GameEventLogger.log("".decrypt() + lifeCycleName)
                    GameProcessViewModel.get(this@GameProcessActivity).notifyLifecycle(
                        lifeCycleName
                    )
                }

                "".decrypt() -> run {
                    // An absent extra defaults to false, and false is forwarded like any other
                    // value.
                    val activityLifecycleName: Boolean = intent.getBooleanExtra(
                        "".decrypt(),
                        false
                    )
                    GameEventLogger.log("".decrypt() + activityLifecycleName)
                    GameProcessViewModel.get(this@GameProcessActivity).notifyGameLifecycle(
                        activityLifecycleName
                    )
                }

                "".decrypt() -> run {
                    val businessTag = intent.getStringExtra("".decrypt()) ?: ""
                    // The tag is stored for the later register command, and setting it also
                    // rebuilds the game fragment.
                    gameBusinessTag = businessTag
                    GameEventLogger.reportEventValue(
                        "".decrypt(), "".decrypt() + businessTag
                    )
                    refreshGame()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Empty until a tag command arrives.
     */
    private var gameBusinessTag: String = ""

    /**
     * Holds the fragment from the latest createGameEnvironment call; each refresh replaces it.
     */
    private var gameProcessFragment: GameProcessFragment? = null

    /**
     * Opened in onCreate and closed and cleared in onDestroy.
     */
    private var koinScope: Scope? = null

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): WanGameBusinessActivityGameProcessWebBinding {
        return WanGameBusinessActivityGameProcessWebBinding.inflate(inflater, container, false)
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is added before super.onCreate so the window is laid out without screen limits
        // from the start.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts the foreground service when the main looper first goes idle, and returning
            // false removes the handler after that one run. The check gates Looper.getQueue, which
            // needs API 23.
            mainLooper.queue.addIdleHandler {
                GameEventLogger.log("".decrypt())
                GameProcessForegroundService.startService(this@GameProcessActivity)
                false
            }
        }
        // The scope id is toString(), the same identity used for broadcast addressing and for the
        // ScopeLocator lookup in refreshGame.
        koinScope = getKoin().createScope(toString(), named("".decrypt()))
    }

    override fun initData() {
        // toString() acts as this instance's address: it is the filter category here and the url
        // handed to GameBusinessActivity.
        val activityName = toString()
        GameEventLogger.reportEventValue("".decrypt(), "".decrypt() + activityName)
        val mainProcessEventFilter = IntentFilter().apply {
            addAction("".decrypt())
            addDataScheme("".decrypt())
            addDataAuthority(packageName, null)
            addCategory(activityName)
        }
        // Not exported: from 13 by the flag, below 13 by a signature-only permission
        ContextCompat.registerReceiver(
            this, mainProcessEventReceiver, mainProcessEventFilter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Launched only after the receiver is registered, so it is already listening when the main
        // side comes up.
        GameBusinessActivity.start(
            context = this,
            type = getRunType(),
            appId = getGameAppId(),
            appName = getGameAppName(),
            url = activityName
        )
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown matches setup: the receiver from initData, the scope from onCreate and the
        // service from the idle handler.
        unregisterReceiver(mainProcessEventReceiver)
        koinScope?.close()
        koinScope = null
        GameProcessForegroundService.stopService(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is appended to the reported event name.
        GameEventLogger.reportEvent("".decrypt() + level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        GameEventLogger.reportEvent("".decrypt())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A re-delivered intent is only logged. getIntent() still returns the original, so the
        // game id and name are unchanged.
        GameEventLogger.log("".decrypt() + intent)
    }

    override fun finish() {
        super.finish()
    }

    private fun createGameEnvironment() {
        // Each call makes a new fragment. Its arguments hold the current id, name, both
        // screen-check flags and run type, all read from the intent, and the fragment replaces
        // whatever is in R.id.container.
        GameProcessFragment()
            .also { fragment ->
                Bundle()
                    .apply {
                        putString(KEY_GAME_ID, getGameAppId())
                        putString(KEY_GAME_NAME, getGameAppName())
                        putBoolean(KEY_CHECK_WEB_SCREEN, intent.getBooleanExtra(KEY_CHECK_WEB_SCREEN, false))
                        putBoolean(KEY_CHECK_WEB_SCREEN_UPLOAD, intent.getBooleanExtra(KEY_CHECK_WEB_SCREEN_UPLOAD, false))
                        putString("".decrypt(), getRunType())
                        fragment.arguments = this
                    }
            }
            .also { gameProcessFragment = it }
            .also {
                supportFragmentManager.beginTransaction()
                    .also { transaction ->
                        transaction.replace(R.id.container, it)
                        // commitAllowingStateLoss lets this run from broadcast callbacks even
                        // after state is saved; the transaction is lost if that saved state is
                        // later restored.
                        transaction.commitAllowingStateLoss()
                    }
            }
    }

    private fun getGameAppId(): String {
        return intent.getStringExtra(KEY_GAME_ID) ?: ""
    }

    private fun getGameAppName(): String {
        return intent.getStringExtra(KEY_GAME_NAME) ?: ""
    }

    private fun getRunType(): String {
        // A missing run type falls back to a fixed default rather than an empty string.
        return intent.getStringExtra("".decrypt()) ?: "".decrypt()
    }

    private fun refreshGame() {
        // Resets the register flow before the new fragment exists. It then attaches a GameInfo for
        // the current id and name to the service scoped under this activity's toString(); if no
        // service is found, the attach is skipped.
        GameProcessViewModel.get(this).resetGameBusinessRegisterFlow()
        createGameEnvironment()
        ScopeLocator.findScopedService(
            toString(),
        )?.attach(GameInfo.factory.create(getGameAppId(), getGameAppName()))
    }

    private fun switchGame(newGameId: String, newGameName: String) {
        // Writes into the activity's own intent, so later getters and createGameEnvironment see
        // the new game.
        intent.putExtra(KEY_GAME_ID, newGameId)
        intent.putExtra(KEY_GAME_NAME, newGameName)
    }

}
