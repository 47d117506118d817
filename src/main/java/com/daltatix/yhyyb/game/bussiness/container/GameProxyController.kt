/*
 * Decides, for each game request, whether an offline web package must be downloaded and which
 * request interceptors the caller's web page should use, then downloads and extracts that package.
 * onGameRequestSuccess runs on a main-thread coroutine scope and reads the two flags from the
 * request settings. It builds per-game and per-version folders under the app's internal files
 * directory and compares the stored database record with the current index URL to choose between
 * reusing the files and downloading again. It hands any interceptors to the listener as one chain,
 * then either calls startDownloadTask or reports readiness and finish at once. release cancels the
 * active download and the shared scope.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ZipUtils
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.CaseInsensitiveSet
import com.biz.base.model.DownloadManager
import com.biz.base.model.DownloadTask
import com.biz.base.model.DownloadTaskListener
import com.biz.base.model.GameAppInfo
import com.biz.base.model.GameInfo
import com.biz.base.model.GameLog
import com.biz.base.model.OfflineResourceInterceptor
import com.biz.base.model.OkHttpWebResourceInterceptor
import com.biz.base.model.RequestInterceptorChain
import com.biz.base.model.StringDecoder
import com.biz.base.model.WebInterceptor
import com.biz.base.model.WebRequestCall
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.zip.ZipFile

/**
 * Keeps one coroutine scope and at most one active download; callers drive it through
 * onGameRequestSuccess and must call release when done.
 */
class GameProxyController {
    /**
     * Runs every listener callback on the main thread; cancelling it in release stops coroutines
     * launched from it, including pending unzip and analytics work.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the running download so release can cancel it; each callback path (pause, error,
     * completion) sets it back to null.
     */
    private var downloadTask: DownloadTask? = null

    /**
     * 游戏包配置信息内容（集中管理）
     */
    companion object {
        /**
         * The size is computed in Long and equals 524,288,000 bytes; it is passed as the OkHttp
         * interceptor's cache size.
         */
        const val MAX_CACHE_SIZE = 500L * 1024 * 1024
        @JvmField
        val baseUrl = System.getProperty("app.server") ?: StringDecoder.decrypt("")
        @JvmField
        val suffixToReplace = StringDecoder.decrypt("")
        @JvmField
        val replacement = StringDecoder.decrypt("")
        @JvmField
        val indexFileName = StringDecoder.decrypt("")

        @JvmField
        val urlPrefix = StringDecoder.decrypt("")
        /**
         * These extensions are copied into the cache store handed to the OkHttp interceptor when
         * autoFlip is on.
         */
        private val cacheExtensions = setOf(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        )
    }

    /**
     * 构建缓存配置
     */
    private fun createCacheConfig(): CaseInsensitiveSet {
        // A new set is built on every call, so each interceptor gets its own instance.
        val cacheConfig = CaseInsensitiveSet()
        cacheConfig.addAll(cacheExtensions)
        return cacheConfig
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before comparing. For example, base
     * /files/offline with target /files/offline/../x resolves to /files/x and fails. Adding the
     * separator before startsWith stops a sibling such as /files/offline2 from matching. A target
     * equal to the base counts as inside.
     */
    private fun isInside(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Scans every entry before anything is extracted and throws IOException on the first one whose
     * resolved path leaves unzipPath, so extraction never begins. The caller's try block turns
     * that exception into a failed unzip.
     */
    private fun checkZipEntries(zipPath: String, unzipPath: String) {
        val destDir = File(unzipPath)
        ZipFile(zipPath).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                if (!isInside(destDir, File(destDir, entry.name))) {
                    throw IOException("Zip entry outside target directory: " + entry.name)
                }
            }
        }
    }

    /**
     * 下载监听分装
     */
    interface DownloadListener {
        /**
         * Receives the interceptor chain; called at most once per request, and only when at least
         * one interceptor was built.
         */
        fun onCreateWebRequestCall(webRequestCall: WebRequestCall?)
        /**
         * Called when no download follows, or after a started download ends in error or
         * completion.
         */
        fun onFinished()
        /**
         * Receives true only when a download is about to start; otherwise it receives false just
         * before onFinished.
         */
        fun onPackageReady(start: Boolean) // true needs to enter the loading logic
        /**
         * Receives a percentage from 0 to 100; 100 is sent once the download completes, before
         * extraction begins.
         */
        fun onDownloadOfflinePackageProgress(progress: Float) // 进度回调
    }

    /**
     * 开始下载任务
     */
    private fun startDownloadTask(
        gameRequest: GameInfo,
        zipPath: String,
        unzipPath: String,
        listener: DownloadListener
    ) {
        // Missing settings give an empty string, which URL rejects, so normalizeUrl returns it
        // unchanged.
        val layoutTemplate = gameRequest.settings?.layoutTemplate ?: ""
        var url = this.normalizeUrl(layoutTemplate)
        url = url.replace(suffixToReplace, replacement)

        // Captured before the task is built; onCompleted subtracts it to report the download time
        // in milliseconds.
        val downloadStartTime = System.currentTimeMillis()
        downloadTask = DownloadManager.getInstance()
                .url(url)
                .setPath(zipPath)
                .setListener(object : DownloadTaskListener() {
                    override fun onStart(task: DownloadTask?) {
                    }

                    // The computation and the listener call run in a main-thread coroutine, so the
                    // listener sees progress on the main thread whatever thread reports it.
                    override fun onProgress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        scope.launch(Dispatchers.Main) {
                            // Multiplying by 100f forces float math: 512 of 2048 bytes gives 25.0
                            // instead of the 0 that integer division would produce.
                            val progress = soFarBytes * 100f / totalBytes
                            GameLog
                            .info(StringDecoder.decrypt("") + progress)
    
                            listener.onDownloadOfflinePackageProgress(progress)
                        }
                       
                    }

                    override fun onPaused(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        // The integer percent is used only for the log. A pause drops the task
                        // reference but does not notify the listener, so release will not cancel a
                        // paused task.
                        val progress = (soFarBytes * 100f / totalBytes).toInt()
                        GameLog
                            .info(StringDecoder.decrypt("") + progress)

                        clearDownloadTask()
                    }

                    override fun onRetry(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    }

                    // On failure it records an analytics event with the error message, game name
                    // and token. It then logs, ends the flow with onFinished and clears the task
                    // reference.
                    override fun onError(task: DownloadTask?, e: Throwable?) {
                        scope.launch(Dispatchers.Main) {
                            // 埋点
                            val jsonObject = JSONObject()
                            jsonObject.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                            jsonObject.put(StringDecoder.decrypt(""), e?.message ?: "")
                            jsonObject.put(StringDecoder.decrypt(""), gameRequest.rawName)
                            jsonObject.put(StringDecoder.decrypt(""), gameRequest.authToken)
                            AnalyticsTracker.trackJsonEvent(
                                StringDecoder.decrypt(""),
                                jsonObject
                            )

                            GameLog
                                .info(
                                    ("" +
                                            "${gameRequest.rawName}-${gameRequest.authToken}" +
                                            StringDecoder.decrypt("") +
                                            "${e?.message ?: ""}" +
                                            ""
                                            ).trimIndent()
                                )
                            listener.onFinished()
                            clearDownloadTask()
                        }
                    }

                    override fun onCompleted(task: DownloadTask?) {
                        GameLog
                            .info(StringDecoder.decrypt(""))
                        // Elapsed milliseconds since downloadStartTime; it is logged now and added
                        // to the completion analytics event.
                        val downloadEndTime = System.currentTimeMillis() - downloadStartTime
                        GameLog
                            .trackEvent(
                                (
                                        "" +
                                                "${gameRequest.rawName}-${gameRequest.authToken}" +
                                                StringDecoder.decrypt("") +
                                                "${downloadEndTime}" +
                                                ""
                                        ).trimIndent()
                            )
                        // Written inside the IO block and read only after withContext returns, so
                        // the recorded value is visible to the analytics code below.
                        var unzipEndTime = 0L
                        scope.launch(Dispatchers.Main) {
                            listener.onDownloadOfflinePackageProgress(100f)
                            var isUnzipSuccess = false
                            var unzipErrorMessage = ""
                            // withContext suspends this main-thread coroutine until the check and
                            // extraction finish on the IO pool. Any exception from either step
                            // yields false and keeps its message for the event.
                            isUnzipSuccess =
                                withContext(Dispatchers.IO) {
                                    try {
                                        val unzipStartTime = System.currentTimeMillis()
                                        checkZipEntries(zipPath, unzipPath)
                                        ZipUtils.unzipFile(zipPath, unzipPath)
                                        unzipEndTime = System.currentTimeMillis() - unzipStartTime
                                        GameLog
                                            .info(
                                                ("" +
                                                        "${gameRequest.rawName}-${gameRequest.authToken}" +
                                                        StringDecoder.decrypt("") +
                                                        "${unzipEndTime}" +
                                                        "").trimIndent()
                                            )
                                        true
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        unzipErrorMessage = e.message ?: ""
                                        false
                                    }
                                }

                            GameLog.info(StringDecoder.decrypt("") + isUnzipSuccess)

                            // 埋点
                            var json = JSONObject()
                            // Extraction time is recorded only when extraction succeeded; the
                            // download time, result and error message are always added.
                            if (isUnzipSuccess) {
                                json.put(StringDecoder.decrypt(""), unzipEndTime)
                            }
                            json.put(StringDecoder.decrypt(""), downloadEndTime)
                            json.put(StringDecoder.decrypt(""), StringDecoder.decrypt("") + isUnzipSuccess)
                            json.put(StringDecoder.decrypt(""), unzipErrorMessage)
                            json.put(StringDecoder.decrypt(""), gameRequest.rawName)
                            json.put(StringDecoder.decrypt(""), gameRequest.authToken)
                            val eventName = StringDecoder.decrypt("")
                            AnalyticsTracker.trackJsonEvent(eventName, json)

                            // The zip is deleted in a child coroutine, so onFinished is not
                            // delayed by file I/O; the extracted folder is kept.
                            launch(Dispatchers.IO) {
                                FileUtils.delete(zipPath)
                            }

                            listener.onFinished()
                            clearDownloadTask()
                        }
                    }

                    private fun clearDownloadTask() {
                        // The qualified this reaches the controller's property from inside the
                        // anonymous listener object.
                        this@GameProxyController.downloadTask = null
                    }
                })
        // Started only after the field is assigned, so release can cancel a download that is
        // already running.
        downloadTask?.start()
    }

    /**
     * Rebuilds the URL from protocol, host, port and path only, dropping any query, fragment and
     * user info. Host h with port 8080, path /p and query q=1 becomes host h, port 8080, path /p.
     * Port -1 means none was given, so the port-less constructor is used. On MalformedURLException
     * the input is returned as is.
     */
    private fun normalizeUrl(url: String): String {
        return try {
            val originalUrl = URL(url)
            val protocol = originalUrl.protocol
            val host = originalUrl.host
            val port = originalUrl.port
            val path = originalUrl.path ?: StringDecoder.decrypt("")

            val normalizedUrl = if (port != -1) {
                URL(protocol, host, port, path)
            } else {
                URL(protocol, host, path)
            }
            normalizedUrl.toString()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            url
        }
    }

    fun onGameRequestSuccess(
        gameRequest: GameInfo,
        listener: DownloadListener
    ) {
        // All decisions and listener calls run on the main thread; database and file work switch
        // to IO where they block.
        scope.launch(Dispatchers.Main) {
            var logText = StringBuilder()

            val nightMode = gameRequest.settings?.isNightMode ?: false
            val autoFlip = gameRequest.settings?.isAutoFlip ?: false
            // With both flags off, no folders, database record or interceptors are created; the
            // listener is told there is nothing to load and is finished at once.
            if (!nightMode && !autoFlip) {
                listener.onPackageReady(false)
                listener.onFinished()
                return@launch
            }

            // Log lines build up here and are sent as one event at the end of the flow.
            logText.append("${gameRequest.rawName}-${gameRequest.authToken}\n")
            logText.append(StringDecoder.decrypt("") + nightMode + StringDecoder.decrypt("") + autoFlip + "\n")
            val offlineBasePath =
                PathUtils.join(PathUtils.getInternalAppFilesPath(), StringDecoder.decrypt(""))
            val rootPath = PathUtils.join(
                offlineBasePath,
                gameRequest.rawName
            )
            // rawName comes from the request and could contain separators or "..". This check
            // keeps the game folder under the offline base path; otherwise the flow ends with no
            // package.
            if (!isInside(File(offlineBasePath), File(rootPath))) {
                listener.onPackageReady(false)
                listener.onFinished()
                return@launch
            }
            // 检查文件
            FileUtils.createOrExistsDir(rootPath)

            // Without a template URL the coroutine returns here, after the game folder has been
            // created.
            val layoutTemplate = gameRequest.settings?.layoutTemplate ?: return@launch
            val formatIndexUrl = normalizeUrl(layoutTemplate)
            logText.append(StringDecoder.decrypt("") + formatIndexUrl + "\n")

            // The local value, derived from the normalized index URL by removing text, becomes the
            // URL prefix that the offline interceptor maps onto the extracted folder.
            val baseUrl =
                formatIndexUrl.replace(StringDecoder.decrypt(""), "")
            // The version folder name is derived from that prefix by string replacements, so a
            // changed index URL leads to a different folder.
            val thisVersionFolderName = baseUrl
                .replace(StringDecoder.decrypt(""), "")
                .replace(StringDecoder.decrypt(""), "")
                .replace(StringDecoder.decrypt(""), StringDecoder.decrypt(""))

            // 确定应用数据所在文件夹
            val gameOfflinePath = PathUtils.join(
                rootPath,
                thisVersionFolderName
            )
            // The folder name comes from a remote URL, so it is checked to stay inside the game
            // folder before being created.
            if (!isInside(File(rootPath), File(gameOfflinePath))) {
                listener.onPackageReady(false)
                listener.onFinished()
                return@launch
            }
            // 确定当前应用是否存在文件夹，防止用户删除
            FileUtils.createOrExistsDir(gameOfflinePath)
            // The downloaded zip and its extraction folder are siblings inside the version folder.
            val offlineZipPath =
                PathUtils.join(gameOfflinePath, StringDecoder.decrypt(""))
            val offlineUnZipPath =
                PathUtils.join(gameOfflinePath, StringDecoder.decrypt(""))

            logText.append(StringDecoder.decrypt("") + rootPath + StringDecoder.decrypt("") + baseUrl + StringDecoder.decrypt("") + thisVersionFolderName + "\n")

            // 是否需要执行route相关内容
            var needHandlerRoute = false
            // The stored record is keyed by rawName; the read runs on the IO pool.
            val gameOfflinePackage = withContext(Dispatchers.IO) {
                GameBusinessDatabase.getInstance().gameOfflinePackageDao.getById(gameRequest.rawName)
            }
            // The first time a game is seen, a record with the current URL and folder name is
            // stored, and a download follows if nightMode is on.
            if (gameOfflinePackage == null) {
                logText.append(StringDecoder.decrypt(""))
                needHandlerRoute = nightMode
                withContext(Dispatchers.IO) {
                    GameBusinessDatabase.getInstance().gameOfflinePackageDao.insert(
                        GameAppInfo(
                            gameRequest.rawName,
                            gameRequest.authToken,
                            formatIndexUrl,
                            thisVersionFolderName
                        )
                    )
                }
            } else {
                // A changed index URL clears the old version folder and updates the stored record
                // before any download. A later request with the same URL then depends on the
                // extraction-folder check below.
                if (gameOfflinePackage.indexUrl != formatIndexUrl) {
                    logText.append(StringDecoder.decrypt("") + gameOfflinePackage.indexUrl + StringDecoder.decrypt(""))
                    needHandlerRoute = nightMode
                    // 删除历史解压文件夹
                    val oldUnzipPath = PathUtils.join(
                        rootPath,
                        gameOfflinePackage.thisVersionFolderName
                    )
                    // deleteAllInDir empties the old folder in a child coroutine while this flow
                    // continues.
                    if (isInside(File(rootPath), File(oldUnzipPath))) {
                        launch(Dispatchers.IO) {
                            FileUtils.deleteAllInDir(oldUnzipPath)
                        }
                    }
                    // 更新 url 地址和 folderName
                    withContext(Dispatchers.IO) {
                        GameBusinessDatabase.getInstance().gameOfflinePackageDao.updateFields(
                            gameRequest.rawName,
                            formatIndexUrl,
                            thisVersionFolderName
                        )
                    }
                } else {
                    // 校验解压目录是否存在
                    if (!FileUtils.isFileExists(offlineUnZipPath)) {
                        // The URL is unchanged, but the extraction folder is gone, so the package
                        // is downloaded again when nightMode is on.
                        logText.append(StringDecoder.decrypt(""))
                        needHandlerRoute = nightMode
                    }
                }
            }

            // Interceptors are listed offline-package first, then the OkHttp cache, according to
            // the flags that are on.
            val interceptors = ArrayList<WebInterceptor>()
            if (nightMode) {
                interceptors.add(OfflineResourceInterceptor(baseUrl, offlineUnZipPath))
            }
            if (autoFlip) {
                // 配置缓存策略
                val cacheDirPath = PathUtils.join(gameOfflinePath, StringDecoder.decrypt(""))
                FileUtils.createOrExistsDir(cacheDirPath)

                interceptors.add(
                    OkHttpWebResourceInterceptor(
                        cacheDirectory = File(cacheDirPath),
                        cacheSize = MAX_CACHE_SIZE,
                        cacheStore = createCacheConfig()
                    )
                )
            }

            // With no interceptors the listener gets no chain at all.
            if (interceptors.isNotEmpty()) {
                val chain = RequestInterceptorChain(interceptors)
                listener.onCreateWebRequestCall(chain)
            }

            // When a download starts, onFinished is left to the download callbacks; otherwise it
            // is called here at once.
            if (needHandlerRoute) {
                listener.onPackageReady(true)
                startDownloadTask(gameRequest, offlineZipPath, offlineUnZipPath, listener)
            } else {
                listener.onPackageReady(false)
                listener.onFinished()
            }
            // The log is sent right after the download is started, without waiting for it to
            // finish.
            GameLog.trackEvent(logText.toString())
        }
    }

    /**
     * Cancels any running download, then the scope, after which no new coroutines start from it;
     * the controller is not meant to be reused afterwards.
     */
    fun release() {
        downloadTask?.cancel()
        scope.cancel()
    }
}
