package com.biz.base.model

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.Utils
import com.yao.guang.SceneSdk
import com.yao.guang.base.services.function.FunctionInnerBuy
import org.json.JSONObject

/** Static facade over the application and the maker's SDK; set up by the Application through [init]. */
object AppContext {

    private var app: Application? = null
    private var configReady = false
    private var openId = ""
    private val functionInnerBuy = FunctionInnerBuy()

    class ChannelInfo(private val channel: String) {
        fun getChannel(): String = channel
    }

    class AppInfo(private val version: String?) {
        fun getVersion(): String? = version
    }

    class Account(@JvmField val openId: String)

    class GameConfig(private val telecom: String?, private val mobile: String?) {
        fun getTelecom(): String? = telecom
        fun getMobile(): String? = mobile
    }

    class PriceEntry(@JvmField val rate: Double)

    class PriceTable {
        fun getCachedList(key: String, type: Int): List<PriceEntry> = emptyList()
    }

    class CachedAd(@JvmField val ecpm: Double)

    class AdCache {
        fun getCachedAds(key: String, type: Int): List<CachedAd> = emptyList()
    }

    @JvmStatic
    fun init(application: Application) {
        app = application
        Utils.init(application)
    }

    @JvmStatic
    fun getApplication(): Application = app ?: Utils.getApp()

    @JvmStatic
    fun application(): Application = getApplication()

    val application: Application
        @JvmName("applicationValue") get() = getApplication()

    @JvmStatic
    fun getContext(): Context = getApplication()

    val context: Context
        @JvmName("contextValue") get() = getApplication()

    @JvmStatic
    fun get(): Context = getApplication()

    @JvmStatic
    fun getAppContext(): Context = getApplication()

    @JvmStatic
    fun getInstance(): Application = getApplication()

    @JvmStatic
    fun getCurrentActivity(): Activity? = ActivityUtils.getTopActivity()

    @JvmStatic
    fun currentActivity(): Activity? = getCurrentActivity()

    @JvmStatic
    fun isDebug(): Boolean = AppUtils.isAppDebug()

    val isDebugMode: Boolean
        get() = isDebug()

    @JvmStatic
    fun isTestHost(): Boolean = KvStore.getStore(StringDecoder.decode("")).decodeBool(StringDecoder.decode(""), false)

    @JvmStatic
    fun isTestEnvironment(): Boolean = isTestHost()

    @JvmStatic
    fun isTestServer(): Boolean = isTestHost()

    @JvmStatic
    fun isMainProcess(context: Context): Boolean = com.blankj.utilcode.util.ProcessUtils.isMainProcess()

    @JvmStatic
    fun getProcessName(): String = com.blankj.utilcode.util.ProcessUtils.getCurrentProcessName()

    @JvmStatic
    fun getAppId(): String = getApplication().packageName

    @JvmStatic
    fun getRawChannel(): String? = try {
        val info = getApplication().packageManager.getApplicationInfo(getApplication().packageName, PackageManager.GET_META_DATA)
        info.metaData?.get("UMENG_CHANNEL")?.toString()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getChannel(): String = getRawChannel() ?: ""

    @JvmStatic
    fun getChannelInfo(): ChannelInfo = ChannelInfo(getChannel())

    @JvmStatic
    fun getSource(): String = getChannel()

    @JvmStatic
    fun formatSource(source: String?): String = source ?: ""

    @JvmStatic
    fun getVersionName(): String = AppUtils.getAppVersionName()

    @JvmStatic
    fun getAppInfo(): AppInfo = AppInfo(getVersionName())

    @JvmStatic
    fun getOsVersion(): String? = Build.VERSION.RELEASE

    @JvmStatic
    fun getDeviceId(): String = DeviceUtils.getAndroidID()

    @JvmStatic
    fun getDeviceId(context: Context): String = getDeviceId()

    @JvmStatic
    fun getDeviceSerial(context: Context): String? = getDeviceId()

    @JvmStatic
    fun getAccount(): Account = Account(openId)

    @JvmStatic
    fun lookupAlias(appId: String): String = ""

    @JvmStatic
    fun getLaunchInfo(context: Context): String = createRequestHeader(context)

    @JvmStatic
    fun createRequestHeader(context: Context): String = JSONObject()
        .put("appId", getAppId())
        .put("channel", getChannel())
        .put("version", getVersionName())
        .put("deviceId", getDeviceId())
        .put("os", getOsVersion())
        .toString()

    @JvmStatic
    fun signRequestBody(body: String): String = EncryptUtils.encryptMD5ToString(body).lowercase()

    @JvmStatic
    fun isConfigReady(): Boolean = configReady

    @JvmStatic
    fun prepare(activity: Activity, callback: PrepareCallback) {
        configReady = true
        callback.onSuccess()
    }

    @JvmStatic
    fun activateDevice(type: Int, callback: (DeviceActivateBean) -> Unit) {
        callback(DeviceActivateBean(200, getDeviceId(), getAccount().openId))
    }

    @JvmStatic
    fun checkAppUnusable(activity: Activity, callback: AppUnusableCallback) {
        callback.onAppUnusableNo(false)
    }

    @JvmStatic
    fun loginWithWx(context: Context, callback: WxLoginCallback) {
        val result = SceneSdk.loginWithWx()
        if (result.isSuccess) openId = result.openId.orEmpty()
        result.userInfo?.let { callback.onUserInfo(it) }
        callback.onWxResult(result)
    }

    @JvmStatic
    fun loginWithAli(activity: Activity, callback: AliLoginCallback) {
        val result = SceneSdk.loginWithAli()
        if (result != null) callback.onSuccess(result) else callback.onFailure("no account")
    }

    @JvmStatic
    fun getFunctionInnerBuy(): FunctionInnerBuy? = functionInnerBuy

    @JvmStatic
    fun getGameConfig(): GameConfig = GameConfig(null, null)

    @JvmStatic
    fun getPriceTable(): PriceTable = PriceTable()

    @JvmStatic
    fun getAdCache(): AdCache = AdCache()

    @JvmStatic
    fun startPreload() {
        Logger.log("AppContext", "startPreload")
    }

    @JvmStatic
    fun showDebugPanel(activity: Activity) = SceneSdk.openPage(activity, "debug")

    @JvmStatic
    fun openLogoutPage(activity: Activity) = SceneSdk.openPage(activity, "logout")

    @JvmStatic
    fun openFifthSettingItem(activity: Activity) = SceneSdk.openPage(activity, "setting5")

    @JvmStatic
    fun cancelAccount(activity: Activity) = SceneSdk.openPage(activity, "cancelAccount")

    @JvmStatic
    fun launchSceneSdkPage(activity: Activity, params: String) = SceneSdk.openPage(activity, params)
}
