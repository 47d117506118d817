/*
 * Picks a LaunchTarget from the extras of a launch Intent and reports analytics for the launch.
 * dispatch reads a mode extra and passes the Intent to one of three resolvers. Each resolver first
 * returns SkipTarget when NewSplashActivity is in the task stack, then weighs some of these: login
 * state from GameSdkManager, whether HomeActivity is stacked, the number of live app activities,
 * and a GameSwitchEvent decoded from a JSON extra. resolveRecordTarget, resolveFallbackTarget and
 * trackEvent are separate public entry points that read the same extras on their own. The
 * dispatcher keeps no mutable state, and its single instance is built lazily.
 */
package com.daltatix.yhyyb.launch_dispatch

import android.content.Intent
import android.os.RemoteException
import com.blankj.utilcode.util.ActivityUtils
import com.biz.base.model.AppContext
import com.biz.base.model.Analytics
import com.biz.base.model.GameSdkManager
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.Logger
import com.biz.base.model.ProcessUtils
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.home.HomeActivity
import com.daltatix.yhyyb.splash.NewSplashActivity
import com.daltatix.yhyyb.utils.KotlinxSerializationUtils
import kotlin.LazyThreadSafetyMode

// 启动分发器：根据启动 Intent 判断启动目标
class InnerLaunchDispatcher private constructor() {

    companion object {
        @JvmField
        val tag: String = StringDecoder.decrypt("")

        // 懒加载单例（同步模式）
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InnerLaunchDispatcher() }
        /**
         * The instance is built on first access under LazyThreadSafetyMode.SYNCHRONIZED, so
         * threads that race on first use still share one object.
         */
        val instance: InnerLaunchDispatcher by instanceLazy

        /**
         * Gives Java callers a static accessor for the same lazily built instance.
         */
        @JvmStatic
        fun getInstanceLazy(): InnerLaunchDispatcher = instance
    }

    // 启动目标类型
    sealed class LaunchTarget {
        object SkipTarget : LaunchTarget()
        object PassthroughTarget : LaunchTarget()
        object FallbackTarget : LaunchTarget()
        /**
         * NewLaunchTarget and ResumeTarget carry the whole decoded event. The two game targets
         * below carry only its id and name, and the resolvers create them only when both are
         * non-empty.
         */
        data class NewLaunchTarget(val payload: GameSwitchEvent) : LaunchTarget()
        data class ResumeTarget(val payload: GameSwitchEvent) : LaunchTarget()
        data class GameRouteTarget(val gameAppId: String, val gameName: String) : LaunchTarget()
        data class GameSessionTarget(val gameAppId: String, val gameName: String) : LaunchTarget()
    }

    // 分发器使用的常量字符串
    object Constants {
        @JvmField
        val keyOne: String = StringDecoder.decrypt("")
        @JvmField
        val keyTwo: String = StringDecoder.decrypt("")
        @JvmField
        val keyThree: String = StringDecoder.decrypt("")
        @JvmField
        val keyFour: String = StringDecoder.decrypt("")
    }

    // 主分发入口：根据启动 Intent 中的模式选择启动目标
    fun dispatch(intent: Intent): LaunchTarget {
        // The try also covers the resolvers. A failed JSON decode, a RemoteException or any other
        // Exception thrown inside them becomes SkipTarget instead of reaching the caller.
        return try {
            // 从 Intent 获取模式
            val mode = intent.getStringExtra(StringDecoder.decrypt("")).orEmpty()

            // Keys are tested in order and the first match wins. A mode that matches no key yields
            // SkipTarget.
            when (mode) {
                StringDecoder.decrypt("") -> resolveSplashTarget(intent)
                StringDecoder.decrypt("") -> resolveHomeTarget(intent)
                StringDecoder.decrypt("") -> resolveDefaultTarget(intent)
                else -> LaunchTarget.SkipTarget
            }
        } catch (e: Exception) {
            // 任何异常都返回跳过
            LaunchTarget.SkipTarget
        }
    }

    // 检查 NewSplashActivity 是否在任务栈中
    private fun isSplashShowing(intent: Intent): Boolean {
        // A found splash also records a screen event, so every resolver that calls this logs one
        // analytics hit for each launch it skips.
        val exists = ActivityUtils.isActivityExistsInStack(NewSplashActivity::class.java)
        if (exists) {
            Analytics.trackScreen(StringDecoder.decrypt(""))
        }
        return exists
    }

    @Throws(RemoteException::class)
    private fun resolveSplashTarget(intent: Intent): LaunchTarget {
        // 闪屏在栈中时跳过
        if (isSplashShowing(intent)) return LaunchTarget.SkipTarget

        // 解析 Intent 中的事件参数
        val eventJson = intent.getStringExtra(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
        // The payload is decoded before the login and activity checks. A decode failure therefore
        // propagates to dispatch and skips the launch, even on the FallbackTarget path that never
        // reads the payload.
        val payload = KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), eventJson)

        // 是否已登录
        val isLoggedIn = GameSdkManager.getInstance().isLoggedIn()
        // 应用内 Activity 数量
        val activityCount = ProcessUtils.countActivitiesOfApp(AppContext.application())

        // If logged in with both fields set, the result is GameSessionTarget. If logged out,
        // GameRouteTarget needs more than one live activity, for example a count of 2 with both
        // fields set. A count of 0 or 1 gives FallbackTarget whatever the payload holds.
        return if (isLoggedIn) {
            val gameAppId = payload.gameAppId
            val gameName = payload.gameName

            // gameAppId 和 gameName 均非空时才返回游戏目标

            if (gameAppId.isNotEmpty() && gameName.isNotEmpty()) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                LaunchTarget.GameSessionTarget(gameAppId, gameName)
            } else {
                // The message appends the id and name, so the log shows which field was empty.
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + gameAppId + StringDecoder.decrypt("") + gameName + StringDecoder.decrypt(""))
                LaunchTarget.SkipTarget
            }
        } else {
            if (activityCount > 1) {
                val gameAppId = payload.gameAppId
                val gameName = payload.gameName

                // This is the same non-empty check as the logged-in branch. A failure here skips
                // rather than falling back.
                if (gameAppId.isNotEmpty() && gameName.isNotEmpty()) {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    LaunchTarget.GameRouteTarget(gameAppId, gameName)
                } else {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + gameAppId + StringDecoder.decrypt("") + gameName + StringDecoder.decrypt(""))
                    LaunchTarget.SkipTarget
                }
            } else {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                LaunchTarget.FallbackTarget
            }
        }
    }

    private fun resolveHomeTarget(intent: Intent): LaunchTarget {
        // 闪屏在栈中时跳过
        if (isSplashShowing(intent)) return LaunchTarget.SkipTarget

        // HomeActivity being stacked takes priority over the activity count. With Home present the
        // result is ResumeTarget, even when Home is the only activity.
        val exists = ActivityUtils.isActivityExistsInStack(HomeActivity::class.java)
        // 解析 Intent 中的事件参数
        val eventJson = intent.getStringExtra(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
        // The payload is decoded even when the result is PassthroughTarget. A malformed extra
        // therefore turns any launch in this mode into SkipTarget through dispatch's catch.
        val payload = KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), eventJson)
        val activityCount = ProcessUtils.countActivitiesOfApp(AppContext.application())

        // Suppose Home is absent. A count of 3 gives NewLaunchTarget, and a count of 1 or 0 gives
        // PassthroughTarget.
        return if (exists) {
            // HomeActivity 已在栈中
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            LaunchTarget.ResumeTarget(payload)
        } else if (activityCount > 1) {
            // 有其他 Activity 但 HomeActivity 不在栈中
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            LaunchTarget.NewLaunchTarget(payload)
        } else {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            LaunchTarget.PassthroughTarget
        }
    }

    private fun resolveDefaultTarget(intent: Intent): LaunchTarget {
        // Unlike the other resolvers, this one logs before the splash check, so the entry is
        // written even for skipped launches.
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))

        // 闪屏在栈中时跳过
        if (isSplashShowing(intent)) return LaunchTarget.SkipTarget

        val activityCount = ProcessUtils.countActivitiesOfApp(AppContext.application())
        // No payload is read here. More than one live activity skips the launch, and one or none
        // passes through.
        return if (activityCount > 1) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            LaunchTarget.SkipTarget
        } else {
            LaunchTarget.PassthroughTarget
        }
    }

    /**
     * Unlike dispatch, this method does no splash or activity checks and catches decode failures
     * itself. Only the matching mode with a decodable event leads to ResumeTarget.
     */
    fun resolveRecordTarget(intent: Intent): LaunchTarget {
        val mode = intent.getStringExtra(StringDecoder.decrypt("")).orEmpty()
        return if (mode == StringDecoder.decrypt("")) {
            // 解析 Intent 中的事件参数
            try {
                // When the event extra is absent, the decoded fallback string is parsed instead.
                // If that fails, the catch below handles it.
                val eventJson = intent.getStringExtra(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
                val payload = KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), eventJson)
                LaunchTarget.ResumeTarget(payload)
            } catch (e: Exception) {
                e.printStackTrace()
                LaunchTarget.SkipTarget
            }
        } else LaunchTarget.SkipTarget
    }

    fun resolveFallbackTarget(intent: Intent): LaunchTarget {
        // Maps the mode directly to a target, with no splash, login or activity checks. The first
        // key passes through, the second routes to a game, and the third key or any other mode
        // skips.
        return when (intent.getStringExtra(StringDecoder.decrypt("")).orEmpty()) {
            StringDecoder.decrypt("") -> LaunchTarget.PassthroughTarget
            StringDecoder.decrypt("") -> {
                // Decode failures in this branch are printed and skipped, so this method never
                // throws for a bad event extra.
                try {
                    val eventJson = intent.getStringExtra(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
                    val payload = KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), eventJson)
                    val gameAppId = payload.gameAppId
                    val gameName = payload.gameName

                    // Both id and name must be non-empty, which is the same rule the resolvers
                    // apply before building GameRouteTarget.
                    if (gameAppId.isNotEmpty() && gameName.isNotEmpty()) {
                        LaunchTarget.GameRouteTarget(gameAppId, gameName)
                    } else {
                        LaunchTarget.SkipTarget
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LaunchTarget.SkipTarget
                }
            }
            StringDecoder.decrypt("") -> LaunchTarget.SkipTarget
            else -> LaunchTarget.SkipTarget
        }
    }

    // 根据启动模式上报事件
    fun trackEvent(intent: Intent) {
        // Everything sits inside one try. A decode failure therefore sends no event for any mode,
        // and the exception is only printed.
        try {
            val mode = intent.getStringExtra(StringDecoder.decrypt("")).orEmpty()
            // The nav extra is consulted only by the third mode's branch.
            val nav = intent.getStringExtra(StringDecoder.decrypt("")).orEmpty()
            val eventJson = intent.getStringExtra(StringDecoder.decrypt("")) ?: StringDecoder.decrypt("")
            val payload = KotlinxSerializationUtils.instance.decode(GameSwitchEvent.serializer(), eventJson)

            // The when has no else branch, so a mode that matches no key sends nothing.
            when (mode) {
                StringDecoder.decrypt("") -> {
                    Analytics.newEvent(StringDecoder.decrypt(""))
                        .param(StringDecoder.decrypt(""), payload.button)
                        .send()
                }
                StringDecoder.decrypt("") -> {
                    Analytics.newEvent(StringDecoder.decrypt(""))
                        .param(StringDecoder.decrypt(""), payload.button)
                        .param(StringDecoder.decrypt(""), payload.view)
                        .send()
                }
                StringDecoder.decrypt("") -> {
                    // nav is checked before payload.from. The from comparisons then run in order,
                    // and the final branch handles any other source.
                    if (nav == StringDecoder.decrypt("")) {
                        Analytics.newEvent(StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), payload.from)
                            .send()
                    } else if (payload.from == StringDecoder.decrypt("")) {
                        // Each from branch sends the same sequence of params: a decoded constant,
                        // the game id, the game name and a trailing decoded constant.
                        Analytics.newEvent(StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), payload.gameAppId)
                            .param(StringDecoder.decrypt(""), payload.gameName)
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .send()
                    } else if (payload.from == StringDecoder.decrypt("")) {
                        Analytics.newEvent(StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), payload.gameAppId)
                            .param(StringDecoder.decrypt(""), payload.gameName)
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .send()
                    } else if (payload.from == StringDecoder.decrypt("")) {
                        Analytics.newEvent(StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), payload.gameAppId)
                            .param(StringDecoder.decrypt(""), payload.gameName)
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .send()
                    } else {
                        // This branch passes gameAppId and gameName twice each, under separately
                        // decoded keys.
                        Analytics.newEvent(StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            .param(StringDecoder.decrypt(""), payload.gameAppId)
                            .param(StringDecoder.decrypt(""), payload.gameName)
                            .param(StringDecoder.decrypt(""), payload.gameAppId)
                            .param(StringDecoder.decrypt(""), payload.gameName)
                            .send()
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only printed, and trackEvent returns nothing, so callers cannot tell
            // whether an event was sent.
            e.printStackTrace()
        }
    }
}
