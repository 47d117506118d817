/*
 * Hosts one game in its own activity. The launcher puts the app id, name, type and url into the
 * intent. onCreate then registers a per-instance receiver, builds a GameBusinessFragment from
 * those extras and places it in fragment_container. Lifecycle events, unconsumed touches, game
 * switches and finish are relayed through BroadcastSender with gameProcessTag. A recreated
 * instance (non-null savedInstanceState) returns before any of this setup, so it has no fragment,
 * receiver or lifecycle relay. onOpenOtherGame rewrites the intent extras and runs the same
 * fragment path again.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.biz.base.model.BroadcastSender
import com.biz.base.model.EventLogger
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameContainerActivity
import com.daltatix.yhyyb.game.bussiness.container.GameContainerFragment

class GameBusinessActivity : GameContainerActivity() {
    /**
     * Read lazily, so it uses the intent as it is on first access; a missing extra gives an empty
     * tag instead of null.
     */
    private val gameProcessTag by lazy {
        intent.getStringExtra(StringDecoder.decrypt("")) ?: ""
    }

    companion object {
        /**
         * Process-wide flag held in the companion; none of this class's lifecycle methods change
         * it, so callers set and read it through setCreate and isCreate.
         */
        private var isCreate = false

        fun isCreate() = isCreate

        fun setCreate(created: Boolean) {
            isCreate = created
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets context be a non-activity context, such as an application or
         * service context.
         */
        fun start(context: Context, appId: String, appName: String, type: String, url: String) {
            val intent = Intent(context, GameBusinessActivity::class.java)
            intent.putExtra(StringDecoder.decrypt(""), appId)
            intent.putExtra(StringDecoder.decrypt(""), appName)
            intent.putExtra(StringDecoder.decrypt(""), type)
            intent.putExtra(StringDecoder.decrypt(""), url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only by initialNormalGame, so it stays null for a recreated instance and
     * onBackPressed then uses default back handling.
     */
    private var gameBusinessFragment: GameBusinessFragment? = null

    /**
     * Registered in onCreate with this instance's toString as the filter category, so it only
     * matches broadcasts carrying that category.
     */
    private val gameProcessEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The tracking helper sees every broadcast before any handling below.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent != null) {
                val activity = this@GameBusinessActivity
                if (intent.action == StringDecoder.decrypt("")) {
                    intent.getStringExtra(StringDecoder.decrypt("")) == activity.toString()
                }
            }
        }
    }

    /**
     * 通过反射将Activity的屏幕方向重置为未指定
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun fixOrientationOnAndroid8(): Boolean {
        // Sets screenOrientation on Activity's private ActivityInfo field to unspecified by
        // reflection. Any reflection failure is printed and makes the result false, and onCreate
        // logs that result.
        var result = true
        try {
            val mActivityInfoField = Activity::class.java.getDeclaredField(StringDecoder.decrypt(""))
            mActivityInfoField.isAccessible = true
            val activityInfo = mActivityInfoField.get(this) as? ActivityInfo
            activityInfo?.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            mActivityInfoField.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }
        return result
    }

    private fun initialNormalGame() {
        // Missing extras become empty strings, except type, which falls back to a decoded default.
        val appId = intent.getStringExtra(StringDecoder.decrypt("")) ?: ""
        val appName = intent.getStringExtra(StringDecoder.decrypt("")) ?: ""
        val type = intent.getStringExtra(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
        val url = intent.getStringExtra(StringDecoder.decrypt("")) ?: ""
        // type is stored on the base class before the fragment exists.
        this.type = type
        EventLogger.info(StringDecoder.decrypt("") + appId +
                StringDecoder.decrypt("") + appName + StringDecoder.decrypt("") + url)
        // The fragment is only created and kept here; requestGame attaches it.
        val newFragment = GameBusinessFragment()
        newFragment.arguments = Bundle().apply {
            putString(StringDecoder.decrypt(""), type)
            putString(StringDecoder.decrypt(""), appId)
            putString(StringDecoder.decrypt(""), appName)
            putString(StringDecoder.decrypt(""), url)
        }
        gameBusinessFragment = newFragment
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Only API level 26 gets the reset, and it runs before super.onCreate, so the base
        // onCreate already sees the cleared orientation.
        if (Build.VERSION.SDK_INT == 26) {
            val isPass = fixOrientationOnAndroid8()
            EventLogger.trackEvent(StringDecoder.decrypt("") + isPass)
        }
        super.onCreate(savedInstanceState)
        // A recreated instance logs and shows a toast, then skips all setup. It finishes only when
        // the ad provider reports the permission as not granted, and stays open when the provider
        // is null.
        if (savedInstanceState != null) {
            EventLogger.trackEvent(StringDecoder.decrypt(""))
            showShortToast(this, StringDecoder.decrypt(""))
            val isGrantReadPhoneStatePermission = GameBusinessSdk.getAdProvider()?.isGrantReadPhoneStatePermission() ?: return
            if (!isGrantReadPhoneStatePermission) {
                finish()
            }
            return
        }
        setContentView(R.layout.wan_game_business_activity_game_business)
        // toString serves as a per-instance key: it is the receiver's category, and it is sent
        // with the tag through sendDataMessage.
        val activityActionFlag = this.toString()
        EventLogger.trackEventTagged(StringDecoder.decrypt(""), StringDecoder.decrypt("") + activityActionFlag)
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts; the filter also
        // requires the data scheme and this package as authority.
        ContextCompat.registerReceiver(this, gameProcessEventReceiver, IntentFilter().apply {
            addAction(StringDecoder.decrypt(""))
            addDataScheme(StringDecoder.decrypt(""))
            addDataAuthority(packageName, null)
            addCategory(activityActionFlag)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Start, resume, pause, stop and destroy are each forwarded with gameProcessTag; ON_CREATE
        // has no handler, so it is not relayed.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_RESUME)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_PAUSE)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_STOP)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_DESTROY)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart(owner: LifecycleOwner) {
                notifyGameProcessLifecycle(Lifecycle.Event.ON_START)
            }

            private fun notifyGameProcessLifecycle(event: Lifecycle.Event) {
                BroadcastSender.sendLifecycleEvent(event, gameProcessTag)
            }
        })
        BroadcastSender.sendDataMessage(activityActionFlag, gameProcessTag)
        // Runs last, after the receiver, observer and data message are in place.
        requestGame()

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        EventLogger.info(StringDecoder.decrypt("") + intent)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        EventLogger.trackEvent(StringDecoder.decrypt("") + level)
    }

    /**
     * Returns null; this activity keeps its fragment in gameBusinessFragment instead.
     */
    override fun getGameFragment(): GameContainerFragment? {
        return null
    }

    override fun onBackPressed() {
        // Back is consumed only when the fragment returns true; false or a null fragment falls
        // through to the default.
        if (gameBusinessFragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    private fun requestGame() {
        initialNormalGame()
        gameBusinessFragment?.let {
            // replace removes any earlier game fragment in the container, so a second call swaps
            // in the new game.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commitAllowingStateLoss()
        }
        EventLogger.trackEventTagged(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
    }

    /**
     * @param gameAppId 即将打开的游戏appId
     * @param gameAppName 即将打开的游戏名称
     */
    override fun onOpenOtherGame(gameAppId: String, gameAppName: String) {
        // Overwrites only the id and name extras, so the rebuilt fragment keeps the previous type
        // and url.
        intent.putExtra(StringDecoder.decrypt(""), gameAppId)
        intent.putExtra(StringDecoder.decrypt(""), gameAppName)
        requestGame()
        BroadcastSender.sendTripleMessage(gameAppId, gameAppName, gameProcessTag)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        EventLogger.trackEvent(StringDecoder.decrypt(""))
    }

    /**
     * The finish notice follows super.finish on every call, including the finish of a recreated
     * instance.
     */
    override fun finish() {
        super.finish()
        notifyGameProcessFinish()
    }

    private fun notifyGameProcessFinish() {
        BroadcastSender.sendReady(gameProcessTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unregisterReceiver throws when nothing was registered, as for a recreated instance;
            // the exception is ignored.
            unregisterReceiver(gameProcessEventReceiver)
        } catch (e: Exception) {

        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches go to the view tree first, and only those no view consumed are sent to the game
        // process. Every non-null event is then reported as handled.
        ev ?: return super.dispatchTouchEvent(ev)
        if (!super.dispatchTouchEvent(ev)) {
            BroadcastSender.sendTouchEvent(ev, gameProcessTag)
        }
        return true
    }
}
