/*
 * Copies the Builder's fields once at construction and answers the GameDelegate queries from those
 * copies. Only debug, hostBridge and userId can change afterwards, through setDebugEnabled,
 * registerAdProvider and setUserId. The ready checks probe nothing but return build flags:
 * isHostReady is releaseBuild, isBannerReady is checkBaseRoot, and isVideoReady and
 * isInterstitialReady both follow debug.
 */
package com.biz.base.model

import com.blankj.utilcode.util.ProcessUtils

/** The game SDK's start settings, built by GameSdkManager.initSdk; serves them as the SDK's [GameDelegate]. */
class GameSdkConfig private constructor(b: Builder) : GameDelegate {
    private val releaseBuild = b.releaseBuild
    private var debug = b.debug
    private val checkBaseRoot = b.checkBaseRoot
    val appId = b.appId
    val appKey = b.appKey
    val appSecret = b.appSecret
    val channel = b.channel
    val packageName = b.packageName
    private val versionCode = b.versionCode
    /**
     * Null unless the Builder got setHostBridge or registerAdProvider runs later; adProvider
     * returns it as it stands.
     */
    private var hostBridge = b.hostBridge
    /**
     * sessionId returns whatever setUserId last stored, and this initial value before any call.
     */
    private var userId = ""

    override fun processName(): String? = ProcessUtils.getCurrentProcessName()
    override fun registerAdProvider(bridge: HostBridge) { hostBridge = bridge }
    override fun adProvider(): HostBridge? = hostBridge
    override fun sessionId(): String = userId
    override fun versionCode(): Int = versionCode
    /**
     * For example packageName "pkg", versionCode 12 and channel "store" give "pkg/12/store".
     */
    override fun deviceInfo(): String = "$packageName/$versionCode/$channel"
    override fun setUserId(userId: String) { this.userId = userId }
    /**
     * Flips isVideoReady and isInterstitialReady as well, since both read this flag.
     */
    override fun setDebugEnabled(debug: Boolean) { this.debug = debug }
    override fun isDebugEnabled(): Boolean = debug
    override fun isHostReady(): Boolean = releaseBuild
    override fun isVideoReady(): Boolean = debug
    override fun isBannerReady(): Boolean = checkBaseRoot
    override fun isInterstitialReady(): Boolean = debug

    /**
     * Every field has a default (false, empty, 0 or null), so build succeeds with no setter
     * called; each setter returns this Builder for chaining.
     */
    class Builder {
        internal var releaseBuild = false
        internal var debug = false
        internal var checkBaseRoot = false
        internal var appId = ""
        internal var appKey = ""
        internal var appSecret = ""
        internal var channel = ""
        internal var packageName = ""
        internal var versionCode = 0
        internal var hostBridge: HostBridge? = null

        fun setReleaseBuild(v: Boolean) = apply { releaseBuild = v }
        fun setDebug(v: Boolean) = apply { debug = v }
        fun setCheckBaseRoot(v: Boolean) = apply { checkBaseRoot = v }
        fun setAppId(v: String) = apply { appId = v }
        fun setAppKey(v: String) = apply { appKey = v }
        fun setAppSecret(v: String) = apply { appSecret = v }
        fun setChannel(v: String) = apply { channel = v }
        fun setPackageName(v: String) = apply { packageName = v }
        fun setVersionCode(v: Int) = apply { versionCode = v }
        fun setHostBridge(v: HostBridge) = apply { hostBridge = v }
        fun build() = GameSdkConfig(this)
    }
}
