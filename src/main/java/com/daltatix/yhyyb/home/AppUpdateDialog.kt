/*
 * Shows a full-screen upgrade popup and runs the APK download it can start. The companion object
 * holds a weak reference to the current dialog, and show dismisses any earlier one first, so one
 * tracked dialog is kept. onCreate binds the layout and calls resetBtnStatus, which sets up the
 * buttons by upgrade type: 2 is forced, 3 is optional, and any other type closes the dialog and
 * reports a skip. An update click runs downloadApp. It cancels any earlier task, swaps the buttons
 * for a progress bar and starts the download with a listener. That listener shows progress,
 * installs the APK when it completes, and restores the buttons on error or pause. Dismissing the
 * dialog cancels any running task.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.biz.base.model.Analytics
import com.biz.base.model.DownloadListener
import com.biz.base.model.DownloadTask
import com.biz.base.model.ExternalAppLauncher
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.UpgradeResponse
import com.biz.base.model.showShortToast
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogAppUpdateBinding
import com.lxj.xpopup.XPopup

import java.lang.ref.WeakReference

/**
 * Needed because the only constructor takes extra arguments and none of the standard view
 * constructors.
 */
@SuppressLint("ViewConstructor")
class AppUpdateDialog(
    context: Context,
    private val versionUpgradeVo: UpgradeResponse,
    private val callback: UpdateCallback,
) : FullScreenPopupView(context) {

    companion object {
        /**
         * A weak reference, so this static field does not keep the popup or its context alive;
         * null means no dialog is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null
        fun dismissCurrent() {
            weakDialog?.get()?.dismiss()
            // The field is cleared even when the popup was already collected and get() returned
            // null.
            weakDialog = null
        }

        fun isShowing(): Boolean {
            // This reports whether a reference is held, not whether the popup is visible; it
            // becomes false only through dismissCurrent.
            return weakDialog != null
        }

        fun show(
            context: Context, response: UpgradeResponse, callback: UpdateCallback
        ) {
            if (weakDialog != null) {
                dismissCurrent()
            }
            val popup = AppUpdateDialog(context, response, callback)
            // Touching outside and pressing back are both turned off, so the popup closes only
            // through its buttons or dismissCurrent.
            XPopup.Builder(context).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .statusBarBgColor(Color.parseColor(StringDecoder.decrypt("")))
                .asCustom(popup).show()
            popup.show()

            weakDialog = WeakReference(popup)
        }
    }

    //下载任务
    private var currentDownloadTask: DownloadTask? = null
    /**
     * Stays null until onCreate binds it; the methods that need views return early while it is
     * null.
     */
    private var binding: DialogAppUpdateBinding? = null

    /**
     * onSkip runs when the user skips or closes an optional update, and also when the type is
     * neither 2 nor 3.
     */
    interface UpdateCallback {
        fun onSkip()
    }

    //取消任务
    private fun cancelDownload() {
        // Does nothing when no task is held; a task is held from a successful start until it
        // completes, fails or pauses.
        currentDownloadTask?.let {
            Logger.debug(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("") + it.taskUrl,
            )
            it.cancel()
            showShortToast(context, StringDecoder.decrypt(""))
        }
    }

    // 下载APK
    private fun downloadApp() {
        // Cancelling first means a second update click cannot leave two downloads running; the
        // button swap happens before the download starts.
        cancelDownload()
        updateDownloadBtnStatus()
        ExternalAppLauncher.downloadFile(
            versionUpgradeVo.upgradeInfo?.url ?: "",
            StringDecoder.decrypt(""),
            StringDecoder.decrypt(""),

            object : DownloadListener {
                //清理下载任务
                private fun clearCurrentTask() {
                    // Forgetting the finished task makes a later cancelDownload do nothing, and it
                    // then shows no toast.
                    currentDownloadTask = null
                }

                override fun onRetry(task: DownloadTask?, block: Int, length: Int) {
                }

                override fun onComplete(task: DownloadTask?) {
                    Logger.debug(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("") + task?.path,
                    )
                    // A null task returns early, so the current task reference is not cleared on
                    // this path.
                    if (task == null) {
                        return
                    }
                    // The progress bar is set to full and the install starts only when the task
                    // has a path.
                    task.path?.let {
                        binding?.pbDownload?.progress = 100f
                        ExternalAppLauncher.installApk(it)
                        clearCurrentTask()
                    }
                }

                override fun onCancelled(task: DownloadTask?) {
                }

                override fun onError(task: DownloadTask?, e: Throwable?) {
                    Logger.debug(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                                + (e?.message ?: ""),
                    )
                    // Restoring the buttons for the current type lets the user try again.
                    resetBtnStatus()
                    ToastUtils.showShort(StringDecoder.decrypt(""))
                    clearCurrentTask()
                }

                override fun onPaused(task: DownloadTask?, block: Int, length: Int) {
                    Logger.debug(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                                + (block * 100f / length).toInt(),
                    )
                    // A pause is handled like a failure: the buttons come back and the task is
                    // forgotten, so a retry starts a new download.
                    resetBtnStatus()
                    clearCurrentTask()
                }

                override fun onProgress(task: DownloadTask?, block: Int, length: Int) {
                    // For example, 512 of 2048 gives 25.0; this is float division, so a length of
                    // 0 gives Infinity or NaN instead of throwing.
                    val percent = block * 100f / length
                    Logger.debug(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("") + percent
                    )
                    binding?.pbDownload?.progress = percent
                }

            }
        ).apply {
            try {
                // getOrThrow throws when the download could not start; the catch then restores the
                // buttons and keeps no task.
                val task = getOrThrow()
                Logger.debug(
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt("") + task.taskUrl
                )
                currentDownloadTask = task
            } catch (e: Exception) {
                e.printStackTrace()
                resetBtnStatus()
            }
        }
    }

    private fun resetBtnStatus() {
        val vb = binding ?: return

        // Each branch sets the visible controls and their click handlers from the upgrade type; it
        // runs on create and again after a failed or paused download.
        when (versionUpgradeVo.type) {
            2 -> {//强制更新
                vb.tvForceUpdate.visibility = View.VISIBLE

                // applySingleDebouncing drops repeated clicks in a short window, so one tap starts
                // one download.
                ClickUtils.applySingleDebouncing(vb.tvForceUpdate) { v ->
                    downloadApp()
                    Analytics.EventBuilder(
                        StringDecoder.decrypt("")
                    ).putString(
                        StringDecoder.decrypt(""), StringDecoder.decrypt("")
                    ).putString(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    ).send()
                }

                // INVISIBLE keeps the close icon's space in the layout, and removing its listener
                // means a forced update cannot be closed.
                vb.ivClose.visibility = View.INVISIBLE
                vb.ivClose.setOnClickListener(null)
            }

            3 -> {//选填
                vb.flOptionalUpdate.visibility = View.VISIBLE
                ClickUtils.applySingleDebouncing(vb.tvOptionalSkip) { _ ->
                    dismissCurrent()
                    callback.onSkip()
                    Analytics.EventBuilder(
                        StringDecoder.decrypt("")
                    ).putString(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    ).putString(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    ).send()
                }
                ClickUtils.applySingleDebouncing(vb.tvOptionalUpdate) { _ ->
                    downloadApp()
                    Analytics.EventBuilder(
                        StringDecoder.decrypt("")
                    ).putString(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    ).putString(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    ).send()
                }
                vb.ivClose.visibility = View.VISIBLE
                vb.ivClose.setOnClickListener {
                    dismissCurrent()
                    callback.onSkip()
                }
            }

            else -> {
                // Any other type closes the dialog at once during onCreate, so the user sees no
                // buttons.
                dismissCurrent()
                callback.onSkip()
            }
        }
    }

    /**
     * Hides both button groups and shows the progress bar while a download runs; resetBtnStatus
     * brings the buttons back.
     */
    private fun updateDownloadBtnStatus() {
        val vb = binding ?: return
        vb.tvForceUpdate.visibility = View.GONE
        vb.flOptionalUpdate.visibility = View.GONE
        vb.pbDownload.visibility = View.VISIBLE
        vb.pbDownload.progressTemplate =
            StringDecoder.decrypt("")
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Sends a show event that marks type 2 one way and every other type the other way.
        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(
                StringDecoder.decrypt(""), if (versionUpgradeVo.type == 2) {
                    //强制更新
                    StringDecoder.decrypt("")
                } else {
                    //选填更新
                    StringDecoder.decrypt("")
                }
            ).send()
    }

    override fun onCreate() {
        super.onCreate()
        val contentView = contentView
        // The binding is created only here, so resetBtnStatus and updateDownloadBtnStatus do
        // nothing before onCreate.
        binding = DialogAppUpdateBinding.bind(contentView)
        binding?.let { vb ->
            vb.tvUpdateInfo.text =
                Html.fromHtml(versionUpgradeVo.upgradeInfo?.upgradeContent ?: "")
            // The update notes are rendered as HTML, and ScrollingMovementMethod lets long notes
            // scroll inside the fixed-size text view.
            vb.tvUpdateInfo.movementMethod = ScrollingMovementMethod.getInstance()
            vb.tvVersionName.text = versionUpgradeVo.upgradeInfo?.versionCodeStr ?: ""
            resetBtnStatus()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Closing the dialog in any way also cancels an unfinished download.
        cancelDownload()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_app_update
    }

}
