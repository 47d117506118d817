/*
 * Starts work outside this app from one stateless object: it opens URLs and deep links, installs
 * APKs, launches other apps, sends mini-program requests through the WXAPI and starts downloads
 * through DownloadManager. Each entry point builds an Intent or request and fires it without
 * waiting for any result. Apart from handleUrl, which uses the caller's context, activities are
 * started from AppContext's application context, so those Intents carry FLAG_ACTIVITY_NEW_TASK.
 * The private launchApp and launchMiniProgram run only through their OnUiThread wrappers, which
 * post them with ThreadUtils.runOnUiThread. Prefixes, actions, messages and formats all come from
 * StringDecoder.decode.
 */
package com.biz.base.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.util.Locale

object ExternalAppLauncher {

    /**
     * A null url counts as special. Any other url is special when it begins with any of the four
     * decoded prefixes.
     */
    private fun isSpecialScheme(url: String?): Boolean {
        if (url == null) return true
        return url.startsWith(StringDecoder.decode("")) ||
            url.startsWith(StringDecoder.decode("")) ||
            url.startsWith(StringDecoder.decode("")) ||
            url.startsWith(StringDecoder.decode(""))
    }

    /**
     * Returns false only for the two prefixes checked first, and then does nothing. Every other
     * url returns true, whether it matched isSpecialScheme, was opened, or failed to start.
     */
    fun handleUrl(context: Context, url: String): Boolean {
        if (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))) return false
        if (isSpecialScheme(url)) return true
        try {
            // A failure to start, such as no activity for the uri, is swallowed, so true does not
            // confirm that anything opened.
            context.startActivity(Intent(StringDecoder.decode(""), Uri.parse(url)))
        } catch (_: Exception) {
        }
        return true
    }

    /**
     * Returns 9 or 0 without starting anything when the install checks short-circuit,
     * 1 when the activity was started and -1 when starting it failed.
     */
    fun openDeepLink(packageName: String, url: String): Int {
        // The url, not the package, goes to the install check. When it is non-empty and reported
        // installed, 9 is returned before packageName is looked at.
        if (!TextUtils.isEmpty(url) && AppInfoHelper.isAppInstalled(AppContext.getApplication(), url)) return 9
        // An empty packageName skips this check, and the intent is later sent with no target
        // package.
        if (!TextUtils.isEmpty(packageName) && !AppInfoHelper.isAppInstalled(AppContext.getApplication(), packageName)) return 0
        var uri = Uri.parse(StringDecoder.decode("") + url)
        // The manufacturer is upper-cased with the default locale. A match swaps in a different
        // decoded prefix in front of the same url.
        if (Build.MANUFACTURER.uppercase(Locale.getDefault()).contains(StringDecoder.decode(""))) {
            uri = Uri.parse(StringDecoder.decode("") + url)
        }
        val intent = Intent(StringDecoder.decode(""), uri)
        // setPackage limits resolution to that app. Without it, any app that handles the uri may
        // answer.
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName)
        // Needed because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            AppContext.getApplication().startActivity(intent)
            1
        } catch (_: Exception) {
            -1
        }
    }

    fun downloadFile(
        url: String,
        title: String,
        filename: String,
        downloadListener: DownloadListener,
        useFixedFilename: Boolean = false
    ): Result<DownloadTask> {
        // An empty url shows a toast and returns a failure without creating a task.
        if (url.isEmpty()) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return Result.failure(Exception(StringDecoder.decode("")))
        }
        // With useFixedFilename, the cleaned name plus a suffix is used, so repeat downloads reuse
        // one path. Otherwise a millisecond timestamp is appended. An empty filename becomes the
        // timestamp plus a random 0 to 9999 integer: at 1000 ms with random 0.1234 it is
        // "10001234" followed by the suffix.
        val safeFilename = if (filename.isNotEmpty()) {
            if (useFixedFilename) {
                filename.replace(StringDecoder.decode(""), StringDecoder.decode("")) + StringDecoder.decode("")
            } else {
                filename.replace(StringDecoder.decode(""), StringDecoder.decode("")) + System.currentTimeMillis() + StringDecoder.decode("")
            }
        } else {
            "" + System.currentTimeMillis() + (Math.random() * 10000).toInt() + StringDecoder.decode("")
        }
        val filepath = StorageUtils.getRootPath() + File.separator + StringDecoder.decode("") + File.separator + safeFilename
        Logger.log(
            StringDecoder.decode(""),
            StringDecoder.decode("") + url + StringDecoder.decode("") + title + StringDecoder.decode("") + filename + StringDecoder.decode("") + filepath
        )
        // start() runs before the return, so the task handed back is already started, and progress
        // reaches downloadListener.
        val task = DownloadManager.getInstance().create(url).setPath(filepath).setListener(downloadListener)
        task.start()
        return Result.success(task)
    }

    fun isAppInstalled(packageName: String): Boolean {
        return AppInfoHelper.isAppInstalled(AppContext.getApplication(), packageName)
    }

    fun installApk(filepath: String) {
        val context = AppContext.getApplication()
        val intent = Intent(StringDecoder.decode(""))
        // The authority is this app's package name plus a decoded suffix. It has to match a
        // declared FileProvider, or getUriForFile throws, and nothing here catches that.
        val fileUri = FileProvider.getUriForFile(
            context,
            context.packageName + StringDecoder.decode(""),
            File(filepath)
        )
        intent.setDataAndType(fileUri, StringDecoder.decode(""))
        // The read-grant flag lets the receiving installer open the content uri.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        context.startActivity(intent)
    }

    private fun launchApp(packageName: String) {
        // An empty packageName shows a toast and stops before any lookup.
        if (packageName.isEmpty()) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }
        try {
            ToastUtils.showShort(StringDecoder.decode(""))
            // getLaunchIntentForPackage gives null when no launcher activity is found. Then
            // nothing starts, and only the earlier toast appears.
            val launchIntent = AppContext.getApplication().packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                AppContext.getApplication().startActivity(launchIntent)
            }
        } catch (e: Exception) {
            // Failures are printed and shown as a second toast, not rethrown.
            e.printStackTrace()
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    fun launchAppOnUiThread(packageName: String) {
        // Returns at once. The launch and its toasts run later on the main thread.
        ThreadUtils.runOnUiThread { launchApp(packageName) }
    }

    private fun launchMiniProgram(originalId: String?, host: String, path: String) {
        val appId = StringDecoder.decode("")
        val channel = AppContext.getChannel()
        val openId = AppContext.getAccount().openId
        // Release type unless AppContext.isDebugMode, which selects preview.
        var miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        if (AppContext.isDebugMode) {
            miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
        }
        // A null or empty originalId picks the three-argument format (openId, channel, host).
        // Otherwise originalId is appended as a fourth argument.
        val pathString = if (originalId != null && originalId.isNotEmpty()) {
            String.format(StringDecoder.decode(""), openId, channel, host, originalId)
        } else {
            String.format(StringDecoder.decode(""), openId, channel, host)
        }
        val api = WXAPIFactory.createWXAPI(AppContext.getApplication(), appId)
        val launchMiniProgram = WXLaunchMiniProgram.Req()
        // userName receives the path parameter, which the wrapper fills from its title. host
        // receives gameId.
        launchMiniProgram.userName = path
        launchMiniProgram.path = pathString
        launchMiniProgram.miniprogramType = miniprogramType
        // The sendReq result is not checked, so the log and GameApiClient.logCall run even if the
        // request is not sent.
        api.sendReq(launchMiniProgram)
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + path + StringDecoder.decode("") + pathString)
        GameApiClient.logCall(path)
    }

    /**
     * An empty title gives a toast and false. Otherwise the launch is posted and true is returned
     * before it runs, so true does not mean the mini program opened.
     */
    fun launchMiniProgramOnUiThread(title: String, gameId: String, originalId: String? = null): Boolean {
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return false
        }
        ThreadUtils.runOnUiThread { launchMiniProgram(originalId, gameId, title) }
        return true
    }
}
