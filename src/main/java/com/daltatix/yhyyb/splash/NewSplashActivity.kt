/*
 * Runs the splash screen as a chain of steps posted to a main-looper Handler: app preparation,
 * scene SDK init, device activation with an app-unusable check, a batch of startup requests, then
 * picking and opening the next screen. Each step sends the code for the next, which keeps them in
 * a fixed order. The callback-based network APIs are wrapped with suspendCoroutine and run in
 * lifecycleScope. The route depends on the user-info result, the welfare VIP check and the launch
 * intent. mSplashType and the two game fields carry that choice from determineUserFlow to
 * executeUserFlow.
 */
package com.daltatix.yhyyb.splash

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.biz.base.page.AbstractActivity
import com.biz.base.model.AccountManager
import com.biz.base.model.AdGameInitializer
import com.biz.base.model.Analytics
import com.biz.base.model.AppContext
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.AppUnusableCallback
import com.biz.base.model.DeviceActivateBean
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameSdkManager
import com.biz.base.model.PermissionChecker
import com.biz.base.model.PrepareCallback
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.MainApplication
import com.daltatix.yhyyb.databinding.PageGameSplashBinding
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatcher
import com.daltatix.yhyyb.oasas.OasasHomeActivity
import com.daltatix.yhyyb.utils.ResourcePreloadManager
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NewSplashActivity : AbstractActivity<PageGameSplashBinding>() {

    /**
     * Written by determineUserFlow and read by executeUserFlow. It holds one of the TYPE_SPLASH_*
     * constants and starts as TYPE_SPLASH_NORMAL (0).
     */
    private var mSplashType: Int = 0
    /**
     * Set only for a GameRouteTarget. executeUserFlow does nothing for the game type if this field
     * or shouldGo2GameName is empty.
     */
    private var shouldGo2GameId = ""
    private var shouldGo2GameName = ""

    object SplashMessageCodes {
        const val MSG_INIT_SCENE_SDK = 1
        const val MSG_ACTIVATE_DEVICE = 2
        const val MSG_BUSINESS_DONE = 3
        const val MSG_EXECUTE_FLOW = 4
    }

    /**
     * Bound to the main looper, so every step runs on the UI thread even when a network callback
     * posts it.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SplashMessageCodes.MSG_INIT_SCENE_SDK -> {
                    initSceneSdk()
                }

                SplashMessageCodes.MSG_ACTIVATE_DEVICE -> {
                    deviceActivateAndCheckAppUnusable()
                }

                SplashMessageCodes.MSG_BUSINESS_DONE -> {
                    // msg.obj is the boxed Int that businessInitial stores, either 200 or 500. The
                    // safe cast turns 500, null or any other type into false.
                    determineUserFlow(msg.obj as? Int == 200)
                }

                SplashMessageCodes.MSG_EXECUTE_FLOW -> {
                    executeUserFlow()
                }
            }
        }
    }

    /**
     * UserSceneCallback resumes with true in every case, so this result says only that the request
     * finished.
     */
    private suspend fun getUserScene(): Boolean = suspendCoroutine { cont ->
        GameApiClient.getJsonObjectResult(UserSceneCallback(cont))
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameSplashBinding {
        return PageGameSplashBinding.inflate(inflater, container, false)
    }

    override fun initView() {

    }

    override fun initData() {

        AppContext.prepare(
            this,
            object : PrepareCallback {
                override fun onSuccess() {
                    // Login state is cleared and the app is marked ready before the first step is
                    // queued.
                    AppLifecycleManager.getInstance().clearLoginState()
                    AppLifecycleManager.getInstance().markReady()

                    handler.sendEmptyMessage(SplashMessageCodes.MSG_INIT_SCENE_SDK)
                }

                override fun onFailure(error: Int) {
                }
            }
        )
    }

    private fun initSceneSdk() {
        MainApplication.initSceneSdk(application, this)
        handler.sendEmptyMessage(SplashMessageCodes.MSG_ACTIVATE_DEVICE)
    }

    private fun deviceActivateAndCheckAppUnusable() {
        // The ids reach GameSdkManager only when activation returns code 200. The tracking event
        // is sent for any code, with a null deviceId or openId replaced by an empty string.
        AppContext.activateDevice(0) { yp ->
            if (yp.code == 200) {
                GameSdkManager.getInstance().setOption(yp.deviceId, yp.userId())
            }
            val trackScreen =
                StringDecoder.decode("").format(
                    yp.code, yp.deviceId ?: "", yp.openId ?: "", yp.userId()
                )
            Analytics.trackScreen(trackScreen)
            // businessInitial runs on a yes, or on a no with find false. A no with find true ends
            // the chain at this point.
            AppContext.checkAppUnusable(this, object : AppUnusableCallback {
                override fun onAppUnusableYes() {
                    businessInitial(yp)
                }

                override fun onAppUnusableNo(find: Boolean) {
                    if (!find) {
                        businessInitial(yp)
                    }
                }
            })
        }
    }

    private fun businessInitial(yp: DeviceActivateBean) {
        Analytics.trackScreen(StringDecoder.decode(""))
        lifecycleScope.launch {
            val startTs = SystemClock.elapsedRealtime()
            // getUserInfo is awaited alone before the other requests start, and its Boolean later
            // picks the route.
            val needPay = getUserInfo(yp)
            // The four requests run concurrently; all of them are awaited before moving on
            val userScene = async { getUserScene() }
            val shieldAdHotKeys = async { shieldAdHotKeyList() }
            val winningIdeaPop = async { winningIdeaPopGame() }
            val likeGameClassify = async { likeGameClassifyList() }
            userScene.await()
            shieldAdHotKeys.await()
            winningIdeaPop.await()
            likeGameClassify.await()
            // costTime is in elapsedRealtime milliseconds, which ignore wall-clock changes. It
            // covers getUserInfo plus the slowest of the four concurrent requests.
            val costTime = SystemClock.elapsedRealtime() - startTs
            Analytics.newEvent(StringDecoder.decode("")).dispatch(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ).put(StringDecoder.decode(""), costTime).commit()

            if (
                PermissionChecker.check(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            ) {
                // Runs only when PermissionChecker.check returns true, and always before the route
                // is chosen.
                GameSdkManager.getInstance().clearData()
            }
            val msg = Message()
            msg.what = SplashMessageCodes.MSG_BUSINESS_DONE
            // The Boolean travels as 200 or 500 because handleMessage reads it back from msg.obj.
            // Posting it makes determineUserFlow run as a separate main-looper message.
            msg.obj = if (needPay) 200 else 500
            handler.sendMessage(msg)
        }
    }

    private fun determineUserFlow(getUserInfoResult: Boolean) {
        // Without an intent the target falls back to SkipTarget, which takes the else branch
        // below.
        val originTarget = intent?.let {
            InnerLaunchDispatcher.getInstanceLazy().resolveFallbackTarget(it)
        } ?: InnerLaunchDispatcher.LaunchTarget.SkipTarget

        // A welfare VIP or a failed user-info request always leads to TYPE_SPLASH_OASAS. Otherwise
        // the launch target decides. Example: a non-VIP whose user info succeeded, with a
        // PassthroughTarget, gets TYPE_SPLASH_NORMAL.
        if (!AccountManager.getInstance().isWelfareVip() && getUserInfoResult) {
            when (originTarget) {
                is InnerLaunchDispatcher.LaunchTarget.GameRouteTarget -> {
                    Analytics.trackScreen(StringDecoder.decode(""))
                    mSplashType = NewSplashActivity.TYPE_SPLASH_GAME
                    shouldGo2GameId = originTarget.gameAppId
                    shouldGo2GameName = originTarget.gameName
                }

                is InnerLaunchDispatcher.LaunchTarget.PassthroughTarget -> {
                    Analytics.trackScreen(StringDecoder.decode(""))
                    mSplashType = NewSplashActivity.TYPE_SPLASH_NORMAL
                }
                else -> {
                    // Every other target, SkipTarget included, also calls preloadRecommendPosters
                    // before taking the normal type.
                    Analytics.trackScreen(StringDecoder.decode(""))
                    ResourcePreloadManager.preloadRecommendPosters()
                    mSplashType = NewSplashActivity.TYPE_SPLASH_NORMAL
                }
            }
        } else {
            Analytics.trackScreen(StringDecoder.decode(""))
            mSplashType = NewSplashActivity.TYPE_SPLASH_OASAS
        }
        handler.sendEmptyMessage(SplashMessageCodes.MSG_EXECUTE_FLOW)
    }

    private fun executeUserFlow() {
        // Each branch opens a different screen, but only the normal branch calls finish() here.
        when (mSplashType) {
            NewSplashActivity.TYPE_SPLASH_OASAS -> {
                OasasHomeActivity.start(this)
            }
            NewSplashActivity.TYPE_SPLASH_GAME -> {
                if (shouldGo2GameId.isNotEmpty() && shouldGo2GameName.isNotEmpty()) {
                    waitX5OnRunGameStyle(shouldGo2GameId, shouldGo2GameName)
                }
            }
            NewSplashActivity.TYPE_SPLASH_NORMAL -> {
                // initOnce is reached only on the normal path, just before HomeActivity is
                // launched with this activity's intent.
                AdGameInitializer.initOnce()
                justGotoMainActivity()
            }
        }
    }

    private fun goHomeStyle() {
        // Leaves flNormal as the only visible container of the three.
        binding.flPreLoad.visibility = View.GONE
        binding.flGameContainer.visibility = View.GONE
        binding.flNormal.visibility = View.VISIBLE
    }

    private fun justGotoMainActivity() {
        Log.i(StringDecoder.decode(""), StringDecoder.decode(""))
        HomeActivity.launchAndClearTask(this, intent)
        finish()
    }

    private fun waitX5OnRunGameStyle(gameId: String, gameName: String) {
        GameSdkManager.getInstance().stopGame(gameId, gameName)
    }

    private fun removeX5InitialCallback() {}

    override fun onDestroy() {
        super.onDestroy()
        removeX5InitialCallback()
    }

    override fun finish() {
        // Passing 0, 0 turns off the exit transition. markReady runs on every finish, in addition
        // to the call in initData.
        overridePendingTransition(0, 0)
        AppLifecycleManager.getInstance().markReady()
        super.finish()
    }

    companion object {
        const val TYPE_SPLASH_NORMAL = 0

        const val TYPE_SPLASH_GAME = 1

        const val TYPE_SPLASH_OASAS = 2

        fun launch(context: Context, intent: Intent? = null) {
            // A caller's intent is reused, so its extras and data reach determineUserFlow.
            // setClass changes that Intent object itself. FLAG_ACTIVITY_NEW_TASK lets a
            // non-Activity context start the screen.
            val target = intent?.setClass(context, NewSplashActivity::class.java)
                ?: Intent(context, NewSplashActivity::class.java)
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(target)
        }
    }

    /**
     * Unlike the other request wrappers, this one resumes with the request's real ok flag.
     */
    private suspend fun getUserInfo(info: DeviceActivateBean): Boolean = suspendCoroutine { cont ->
        GameApiClient.getAppDetailInfo(info.userId(), info.openId, UserInfoCallback(cont))
    }

    private suspend fun shieldAdHotKeyList(): Boolean = suspendCoroutine { cont ->
        GameApiClient.getShieldAdHotKeyList(ShieldAdHotKeyCallback(cont))
    }

    /**
     * For VIP users the section request is skipped. Resuming inside the suspendCoroutine block
     * returns true at once, without suspending.
     */
    private suspend fun winningIdeaPopGame(): Boolean = suspendCoroutine { cont ->
        if (!AccountManager.getInstance().isVipFlag) {
            GameApiClient.getGameSection(WinningIdeaPopCallback(cont))
        } else {
            cont.resume(true)
        }
    }

    private suspend fun likeGameClassifyList(): Boolean = suspendCoroutine { cont ->
        GameApiClient.getClassifyConfig(LikeGameClassifyCallback(cont))
    }
}
