/*
 * Acts as an invisible step that reads a dispatch request from its intent, lets
 * InnerLaunchDispatcher choose a target, carries out that routing and then finishes itself.
 * createIntent packs two tracking strings and a JSON-serialized GameSwitchEvent into a new-task
 * intent. initData and onNewIntent both pass the current intent to executeIntentData. Routing runs
 * inside a post on the decor view, so it happens after the window is attached. Every path ends in
 * finish, which also drops the exit animation.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ActivityUtils
import com.biz.base.model.Analytics
import com.biz.base.model.GameSdkManager
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.StringDecoder
import com.biz.base.model.SwitchTabEvent
import com.biz.base.model.TrackParams
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import org.greenrobot.eventbus.EventBus

class InnerLaunchDispatchActivity : AbstractActivity<PageLaunchDispatchBinding>() {

    companion object {
        @JvmField
        val EXTRA_DISPATCH_TYPE: String = StringDecoder.decrypt("")
        @JvmField
        val EXTRA_COMPONENTS_TYPE: String = StringDecoder.decrypt("")
        @JvmField
        val EXTRA_DISPATCH_EXTRA: String = StringDecoder.decrypt("")

        /**
         * The event is encoded with the shared KotlinxSerializationUtils json instance, so the
         * reader must decode it with GameSwitchEvent.serializer() and compatible settings.
         * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start this activity.
         */
        fun createIntent(context: Context, trackExt: String, trackFrom: String, event: GameSwitchEvent): Intent {
            val intent = Intent(context, InnerLaunchDispatchActivity::class.java)
            intent.action = StringDecoder.decrypt("")
            intent.addCategory(StringDecoder.decrypt(""))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(StringDecoder.decrypt(""), trackExt)
            intent.putExtra(StringDecoder.decrypt(""), trackFrom)
            intent.putExtra(StringDecoder.decrypt(""), KotlinxSerializationUtils.json.encodeToString(GameSwitchEvent.serializer(), event))
            return intent
        }
    }

    private val TAG: String by lazy { this@InnerLaunchDispatchActivity::class.java.simpleName }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageLaunchDispatchBinding {
        return PageLaunchDispatchBinding.inflate(inflater, container, false)
    }

    override fun initView() {
    }

    override fun initData() {
        executeIntentData(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        executeIntentData(intent)
    }

    /**
     * Passing 0, 0 removes the transition, so the dispatch step is not seen on screen.
     */
    override fun finish() {
        overridePendingTransition(0, 0)
        super.finish()
    }

    private fun executeIntentData(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }
        window.decorView.post {
            Analytics.trackScreen(TAG + StringDecoder.decrypt(""))
            // A missing extra becomes empty, so an absent dispatch type and a blank one both take
            // the early exit, after a separate screen event.
            val dispatchType: String = intent.getStringExtra(EXTRA_DISPATCH_TYPE)?: ""
            if (dispatchType.isEmpty()) {
                Analytics.trackScreen(TAG + StringDecoder.decrypt(""))
                finish()
                return@post
            }

            val launchDispatcher = InnerLaunchDispatcher.instance
            // trackEvent runs before dispatch, so the event is recorded whatever target comes
            // back.
            launchDispatcher.trackEvent(intent)
            when (val target = launchDispatcher.dispatch(intent)) {
                is InnerLaunchDispatcher.LaunchTarget.PassthroughTarget,
                is InnerLaunchDispatcher.LaunchTarget.FallbackTarget -> {
                    // Passthrough and fallback targets both hand the original intent to the splash
                    // screen.
                    NewSplashActivity.launch(this, intent)
                }
                is InnerLaunchDispatcher.LaunchTarget.ResumeTarget -> {
                    // A tab switch is broadcast on EventBus. A TrackParams event is posted only
                    // for one decoded tab value with a non-empty trigger. Then every activity
                    // above HomeActivity is finished, and HomeActivity itself stays.
                    if (target.payload.switchTab.isNotEmpty()) {
                        EventBus.getDefault().post(SwitchTabEvent(target.payload.switchTab))
                    }
                    if (target.payload.switchTab == StringDecoder.decrypt("") && target.payload.trigger.isNotEmpty()) {
                        EventBus.getDefault().post(TrackParams(target.payload.trigger, target.payload.from))
                    }
                    ActivityUtils.finishToActivity(HomeActivity::class.java, false)
                }
                is InnerLaunchDispatcher.LaunchTarget.NewLaunchTarget -> {
                    HomeActivity.launchAndClearTask(this, intent)
                }
                is InnerLaunchDispatcher.LaunchTarget.GameRouteTarget -> {
                    GameSdkManager.getInstance().startGame(target.gameAppId, target.gameName)
                }
                is InnerLaunchDispatcher.LaunchTarget.GameSessionTarget -> {
                    // Uses the same id and name as GameRouteTarget, but calls setAppInfo instead
                    // of startGame.
                    GameSdkManager.getInstance().setAppInfo(target.gameAppId, target.gameName)
                }
                else -> {}
            }
            // Reached for every target, including those with no matching branch, so the activity
            // does not stay open.
            finish()
        }
    }

}
