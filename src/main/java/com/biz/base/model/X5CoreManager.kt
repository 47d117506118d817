/*
 * Brings up the TBS (X5) web core through QbSdk by one of three routes: copying a core file from
 * assets, downloading it, or initialising whatever core is already present. A core is copied or
 * downloaded only when isCoreSupported holds, the SDK level is below 34 and QbSdk reports a
 * version of 0 or less; otherwise the code calls initTbs directly. A successful copy or download
 * leads to installLocalTbsCore, whose InstallListener then calls initTbs, and every failure path
 * calls initTbs directly. PreInitListener ends each chain by marking the manager initialized,
 * reporting timings and notifying GameBusinessSdk.gameListeners.
 */
package com.biz.base.model

import android.app.Application
import android.os.Build
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class X5CoreManager {

    /**
     * Set to true only in PreInitListener.onViewInitFinished; preload and initIfReadyWithLog
     * return early once it is set.
     */
    private val initialized = AtomicBoolean(false)

    companion object {
        private val LOG_TAG = StringDecoder.decrypt("")
        // Version passed to QbSdk.installLocalTbsCore for a copied or downloaded core file.
        private const val tbsCoreVersion = 46141

        private val coreDownloadUrl = StringDecoder.decrypt("")
    }

    /**
     * 加载tbs内核,assets
     */
    private fun initFromAssetsIfNeeded(application: Application) {
        val coreSupported = isCoreSupported()
        val isSdk34DisableLocalTbsCore = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        GameLog.instance.infoTagged(
            LOG_TAG,
            StringDecoder.decrypt("") + coreSupported + StringDecoder.decrypt("") + tbsVersion + StringDecoder.decrypt("") + isSdk34DisableLocalTbsCore
        )
        // Copies only when no core is present and copying is allowed. For example, SDK 33,
        // supported and version 0 copies, while SDK 34 or version 1 calls initTbs with zero
        // timings.
        if (!isSdk34DisableLocalTbsCore && coreSupported && tbsVersion <= 0) {
            extractCoreFromAssets(application)
        } else {
            initTbs(application, false, StringDecoder.decrypt(""), 0, 0)
        }
    }

    /**
     * 从assets拷贝tbs内核
     */
    private fun extractCoreFromAssets(application: Application) {
        // Copying runs on an IO thread; the result pairs the saved path with the copy time in ms,
        // which onSuccess passes to the install step.
        ThreadUtils.executeByIo(object : ThreadUtils.Task<Pair<String, Long>>() {
            @Throws(Throwable::class)
            override fun doInBackground(): Pair<String, Long> {
                val extractStartTime = System.currentTimeMillis()
                val coreApk =
                    StringDecoder.decrypt("")
                val fileName = StringDecoder.decrypt("");
                val savePathDir: String = PathUtils.join(
                    PathUtils
                        .getExternalAppFilesPath(), StringDecoder.decrypt("")
                )
                val savePath: String =
                    PathUtils.join(savePathDir, fileName)
                FileUtils.createOrExistsDir(savePathDir)
                // A file left from an earlier copy is logged and deleted so the asset copy writes
                // a fresh file.
                if (FileUtils.isFileExists(savePath)) {
                    GameLog.instance.trackEventTagged(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    )
                    FileUtils.delete(savePath)
                }
                ResourceUtils.copyFileFromAssets(coreApk, savePath)
                val extractEndTime = System.currentTimeMillis()
                val extractCostTime = extractEndTime - extractStartTime
                GameLog.instance.trackEventTagged(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("") + extractCostTime
                )
                return Pair(savePath, extractCostTime)
            }

            // Called after doInBackground returns; the copy time becomes reportArg1 of the later
            // init report.
            override fun onSuccess(result: Pair<String, Long>) {
                installLocalTbsCore(
                    application,
                    result.first,
                    StringDecoder.decrypt(""),
                    result.second
                )
            }

            override fun onCancel() {}
            // Any throwable from the copy lands here; init still runs with zero timings so the
            // game listeners are notified.
            override fun onFail(t: Throwable?) {
                t?.printStackTrace()
                GameLog.instance.errorTagged(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("") + (t?.message ?: "")
                )
                initTbs(application, false, StringDecoder.decrypt(""), 0, 0)
            }
        })
    }

    /**
     * 加载tbs内核,下载
     */
    private fun loadOrDownloadCore(application: Application) {
        val coreSupported = isCoreSupported()
        val isSdk34DisableLocalTbsCore = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        GameLog.instance.infoTagged(
            LOG_TAG,
            StringDecoder.decrypt("") + coreSupported + StringDecoder.decrypt("") + tbsVersion + StringDecoder.decrypt("") + isSdk34DisableLocalTbsCore
        )
        // Same gate as the assets route, but a missing core is fetched over the network instead of
        // copied.
        if (!isSdk34DisableLocalTbsCore && coreSupported && tbsVersion <= 0) {
            downloadCore(application)
        } else {
            initTbs(application, false, StringDecoder.decrypt(""), 0, 0)
        }
    }

    /**
     * When headers is true, an extra request header is added and the flag is included in the start
     * report along with the URL.
     */
    private fun downloadCore(
        application: Application,
        headers: Boolean = false
    ) {
        val fileName = StringDecoder.decrypt("")
        val savePathDir: String = PathUtils.join(
            PathUtils
                .getExternalAppFilesPath(), StringDecoder.decrypt("")
        )
        val savePath: String =
            PathUtils.join(savePathDir, fileName)
        FileUtils.createOrExistsDir(savePathDir)

        val download = DownloadManager.getInstance().create(coreDownloadUrl)
            .setPath(savePath)
            .build()
        // The listener holds the save path so onDownloadSuccess can install the file that was
        // written.
        val downloadListener = CoreDownloadListener(this, application, savePath)
        val downloadTask = download.withListener(downloadListener)
        if (headers) {
            downloadTask.addHeader(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        }
        downloadTask.start()
        // Set after start; onDownloadSuccess measures the download cost from this value.
        downloadListener.startTime = System.currentTimeMillis()

        //上报
        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decrypt(""), headers)
        jsonObject.put(StringDecoder.decrypt(""), coreDownloadUrl)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
    }

    /**
     * needLog is forwarded as forceSysDisableX5 to PreInitListener and from there to each game
     * listener; reportKey, reportArg1 and reportArg2 go into the completion report unchanged.
     */
    private fun initTbs(
        application: Application,
        needLog: Boolean,
        reportKey: String,
        reportArg1: Long,
        reportArg2: Long
    ) {
        val initStartTime = System.currentTimeMillis()
        // Detaches any InstallListener set by installLocalTbsCore before init begins.
        QbSdk.setTbsListener(null)
        val map: MutableMap<String, Any> = HashMap(2)
        map[StringDecoder.decrypt("")] = true
        map[StringDecoder.decrypt("")] = true
        QbSdk.initTbsSettings(map)

        val forceSysDisableX5 = needLog
        // True on the install route, or when initIfReadyWithLog is asked. A QbSdk field is then
        // set to true by reflection, with isEnableX5WithoutRestart logged before and after the
        // change.
        if (forceSysDisableX5) {
            GameLog.instance.trackEventTagged(LOG_TAG,StringDecoder.decrypt("")+ QbSdk.isEnableX5WithoutRestart())
            ReflectUtils.reflect(QbSdk::class.java).field(StringDecoder.decrypt(""), true)
            GameLog.instance.trackEventTagged(LOG_TAG, StringDecoder.decrypt("")+ QbSdk.isEnableX5WithoutRestart())
        }

        // The outcome arrives through PreInitListener, so the log below records state right after
        // the call rather than the final result.
        QbSdk.preInit(application, true, PreInitListener(initStartTime, this, reportKey, reportArg1, reportArg2, application, forceSysDisableX5))

        GameLog.instance.trackEventTagged(
            LOG_TAG, StringDecoder.decrypt("")
                    + QbSdk.canLoadX5(application) + StringDecoder.decrypt("") + QbSdk.getTbsVersion(application)
        )
    }

    private fun installLocalTbsCore(
        application: Application,
        location: String,
        key: String,
        value: Long
    ) {
        GameLog.instance.infoTagged(LOG_TAG, StringDecoder.decrypt("") + location)
        val installStartTime = System.currentTimeMillis()
        // The reset comes before the install of the file at location. The listener attached next
        // turns the install result into an initTbs call.
        QbSdk.reset(application)
        QbSdk.installLocalTbsCore(application, tbsCoreVersion, location)
        QbSdk.setTbsListener(InstallListener(installStartTime, this, application, key, value))
    }

    /**
     * Returns true only when the SDK level is 21 or higher and a reflectively found static no-arg
     * method yields an instance whose second no-arg method returns Boolean true. Anything else,
     * including any thrown error, gives false.
     */
    private fun isCoreSupported(): Boolean {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                return false
            }

            val clazz = Class.forName(
                StringDecoder.decrypt(""))
                ?: return false

            val method = clazz.getDeclaredMethod(
                StringDecoder.decrypt(""))
                ?: return false
            val invoke = method.invoke(null) ?: return false
            val method1 = clazz.getDeclaredMethod(
                StringDecoder.decrypt(""),
            )
                ?: return false
            val invoke1 = method1.invoke(invoke)
            // A non-Boolean or null result counts as unsupported.
            if (invoke1 is Boolean) {
                return invoke1
            }
            return false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 预加载内核
     */
    fun preload(application: Application, installHeaders: Boolean) {
        // Skips all work once a previous init has finished.
        if (isInitialized()) {
            return
        }

        val coreSupported = isCoreSupported()
        val isSdk34DisableLocalTbsCore = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        GameLog.instance.infoTagged(
            LOG_TAG,
            StringDecoder.decrypt("") + coreSupported + StringDecoder.decrypt("") + tbsVersion + StringDecoder.decrypt("") + isSdk34DisableLocalTbsCore
        )
        // Unlike the other entry points, preload does nothing when a core exists or the gate
        // fails; it only ever starts a download.
        if (!isSdk34DisableLocalTbsCore && coreSupported && tbsVersion <= 0) {
            // With installHeaders, the download starts 60 s later on the UI thread and carries the
            // extra header.
            if (installHeaders) {
                GameLog.instance.infoTagged(LOG_TAG,
                    StringDecoder.decrypt(""))
                //60s后下载
                ThreadUtils.runOnUiThreadDelayed({
                    downloadCore(
                        application,
                        true
                    )
                }, (1000 * 60).toLong())
            } else {
                // Starts the download at once, without the extra header.
                downloadCore(application)
            }
        }
    }

    /**
     * 加载或者下载内核
     */
    fun initOrDownloadCore(application: Application) {
        // Public entry for the download route; it falls back to a plain init when no download is
        // needed.
        loadOrDownloadCore(application)
    }
    
    /**
     * 从 assets 加载内核
     */
    fun initFromAssets(application: Application) {
        // Public entry for the assets route, with the same gate and fallback as the download
        // route.
        initFromAssetsIfNeeded(application)
    }


    /**
     * 立即初始化内核
     */
    fun initIfReady(application: Application) {
        val coreSupported = isCoreSupported()
        val isSdk34DisableLocalTbsCore = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        GameLog.instance.infoTagged(
            LOG_TAG,
            StringDecoder.decrypt("") + coreSupported + StringDecoder.decrypt("") + tbsVersion + StringDecoder.decrypt("") + isSdk34DisableLocalTbsCore
        )
        // Inverse of the copy/download gate: init runs only when no copy or download would be
        // needed, for example at version 1 or SDK 34. With SDK 33, a supported device and version
        // 0, nothing happens, and the core is left to a download or copy route.
        if (isSdk34DisableLocalTbsCore || !coreSupported || tbsVersion > 0) {
            initTbs(application, false, StringDecoder.decrypt(""), 0, 0)
        }
    }

    /**
     * Like initIfReady, but it returns once initialized, logs through GameEventLogger and passes
     * forceSysDisableX5 into initTbs, which turns on the reflective field change there.
     */
    fun initIfReadyWithLog(application: Application, forceSysDisableX5: Boolean) {

        if (isInitialized()) {
            return
        }

        val coreSupported = isCoreSupported()
        val isSdk34DisableLocalTbsCore = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        GameEventLogger.logIfEnabled(
            LOG_TAG,
            StringDecoder.decrypt("") + coreSupported + StringDecoder.decrypt("") + tbsVersion + StringDecoder.decrypt("") + isSdk34DisableLocalTbsCore
        )
        if (isSdk34DisableLocalTbsCore || !coreSupported || tbsVersion > 0) {
            initTbs(application, forceSysDisableX5, StringDecoder.decrypt(""), 0, 0)
        }
    }

    fun isInitialized(): Boolean {
        return initialized.get()
    }

    /**
     * Moves the download result into the install step, or straight into initTbs when the download
     * fails.
     */
    class CoreDownloadListener(
        private val manager: X5CoreManager, private val application: Application,
        private val path: String
    ) : DownloadListener {
        var startTime = 0L
        override fun onDownloadSuccess(task: DownloadTask?) {
            val downloadEndTime: Long = System.currentTimeMillis()
            // Cost in ms from startTime. For example, a start at 10000 and success at 13000 gives
            // 3000, which is reported as reportArg1 of the init report.
            val downloadCostTime: Long = downloadEndTime - startTime
            GameLog.instance.trackEventTagged(StringDecoder.decrypt(""), StringDecoder.decrypt("") + downloadCostTime)
            //安装内核
            manager.installLocalTbsCore(application, path, StringDecoder.decrypt(""), downloadCostTime)
        }

        /**
         * The exception is logged and its stack trace printed, then init proceeds with zero
         * timings.
         */
        override fun onDownloadFailed(task: DownloadTask?, e: Throwable?) {
            GameLog.instance.infoTagged(StringDecoder.decrypt(""), StringDecoder.decrypt("") + e?.also {
                it.printStackTrace()
            })
            // 下载失败时直接初始化
            manager.initTbs(application, false, StringDecoder.decrypt(""), 0, 0)
        }

        /**
         * Retries are neither logged nor acted on.
         */
        override fun onDownloadRetry(task: DownloadTask?, remain: Int, percent: Int) {
        }

        override fun onDownloadStart(task: DownloadTask?, remain: Int, percent: Int) {
            GameLog.instance.infoTagged(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        }

        override fun onDownloadProgress(task: DownloadTask?, remain: Int, percent: Int) {
            val downloadProgress: Int = (remain * 100f / percent).toInt()
            GameLog.instance.infoTagged(StringDecoder.decrypt(""), StringDecoder.decrypt("") + downloadProgress)
        }

        /**
         * A cancel is only logged; no init follows from here.
         */
        override fun onDownloadCancel(task: DownloadTask?) {
            GameLog.instance.infoTagged(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        }
    }

    /**
     * Times the local core install and then starts initTbs with needLog true. It carries the
     * earlier copy or download cost as reportArg1 and the install cost as reportArg2.
     */
    class InstallListener(
        private val installStartTime: Long, private val manager: X5CoreManager,
        private val application: Application,
        private val reportKey: String,
        private val reportArg1: Long,
    ) : TbsListener {
        /**
         * Runs for any result code; the code is only logged, so init follows both success and
         * failure.
         */
        override fun onInstallFinish(code: Int) {
            val installEndTime: Long = System.currentTimeMillis()
            val installCostTime: Long = installEndTime - installStartTime
            GameLog.instance.trackEventTagged(StringDecoder.decrypt(""), StringDecoder.decrypt("") + code + StringDecoder.decrypt("") + installCostTime)
            //初始化
            manager.initTbs(application, true, reportKey, reportArg1, installCostTime)
        }

        override fun onDownloadFinish(progress: Int) {}

        override fun onDownloadProgress(i: Int) {
        }
    }

    /**
     * Receives the QbSdk.preInit callbacks; onViewInitFinished is where every init chain ends.
     */
    class PreInitListener(
        private val initStartTime: Long, private val manager: X5CoreManager,
        private val reportKey: String,
        private val reportArg1: Long,
        private val reportArg2: Long, private val application: Application,
        private val forceSysDisableX5: Boolean
    ) : QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {
            GameLog.instance.infoTagged(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        }

        /**
         * For example, a 3000 ms download, 1200 ms install and 500 ms init give a report with
         * reportKey mapped to 3000 and two timing fields of 1200 and 500, plus app info and the
         * success flag.
         */
        override fun onViewInitFinished(initSuccess: Boolean) {
            val initEndTime: Long = System.currentTimeMillis()
            val initCostTime: Long = initEndTime - initStartTime
            // Marked even when initSuccess is false, so later preload and initIfReadyWithLog calls
            // do nothing.
            manager.initialized.set(true)
            GameLog.instance.trackEventTagged(StringDecoder.decrypt(""), StringDecoder.decrypt("") + initSuccess + StringDecoder.decrypt("") + initCostTime)
            //上报
            val jsonObject = JSONObject()
            jsonObject.put(reportKey, reportArg1)
            jsonObject.put(StringDecoder.decrypt(""), reportArg2)
            jsonObject.put(StringDecoder.decrypt(""), initCostTime)
            jsonObject.put(StringDecoder.decrypt(""), AppInfoHelper.getInfo(application))
            jsonObject.put(StringDecoder.decrypt(""), initSuccess)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)

            // Each registered game listener learns whether the view init succeeded and whether the
            // reflective change was requested.
            for (listener in GameBusinessSdk.gameListeners) {
                listener.onCoreReady(initSuccess, forceSysDisableX5)
            }
        }
    }

}
