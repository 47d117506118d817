package com.biz.base.model

/** Game page shown (resumed) or hidden. */
data class GameLifecycleEvent(val isResumed: Boolean)

/** Asks the running game container to switch to another game. */
data class GameSwitchInfo(val gameAppId: String, val gameName: String)

/** The app went to the background. */
class AppBackgroundEvent

/** The app came back to the foreground. */
class AppForegroundEvent

/** Result of a permission request made for a web game. */
interface PermissionResultListener {
    fun onSuccess()
    fun onFail()
}
