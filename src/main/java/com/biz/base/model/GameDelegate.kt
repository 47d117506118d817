package com.biz.base.model

/** What the host app hands the game SDK when it starts it ([GameSdkConfig] is the one it builds). */
interface GameDelegate {
    fun processName(): String?
    fun registerAdProvider(bridge: HostBridge)
    fun adProvider(): HostBridge?
    fun sessionId(): String
    fun versionCode(): Int
    fun deviceInfo(): String
    fun setUserId(userId: String)
    fun setDebugEnabled(debug: Boolean)
    fun isDebugEnabled(): Boolean
    fun isHostReady(): Boolean
    fun isVideoReady(): Boolean
    fun isBannerReady(): Boolean
    fun isInterstitialReady(): Boolean
}
