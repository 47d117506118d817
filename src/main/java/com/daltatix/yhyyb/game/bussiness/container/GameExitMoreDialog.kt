/*
 * Shows a centred exit popup for a game that offers three ways out: leaving, claiming a shortcut
 * reward, or jumping to one of a two-column grid of similar games. The companion tracks the last
 * popup opened through show() with a weak reference, and each action path ends in
 * dismissCurrent(). onCreate binds the views, wires the actions to ExitCallback and then starts a
 * summary request whose result fills the adapter. doAfterShow and every action also send a JSON
 * analytics event carrying the game's rawName and authToken.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.biz.base.model.AnalyticsTracker
import com.biz.base.model.AppProduct
import com.biz.base.model.GameHttpApi
import com.biz.base.model.GameInfo
import com.biz.base.model.ProductList2
import com.biz.base.model.StringDecoder
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogExitMoreBinding
import com.lxj.xpopup.XPopup
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * nextTaskReward4Shortcut is handed unchanged to onShortcutReward. currentGameLevel is only sent
 * to analytics, and only when it is zero or more.
 */
@SuppressLint("ViewConstructor")
class GameExitMoreDialog(
    context: Context,
    private val gameRequest: GameInfo,
    private val nextTaskReward4Shortcut: String,
    private val currentGameLevel: Int,
    private val callback: ExitCallback,
) : CenterPopupView(context) {

    /**
     * Stays null until onCreate binds contentView, which is why every view access below uses safe
     * calls.
     */
    private var binding: WanGameBusinessDialogExitMoreBinding? = null

    /**
     * Lazy, so the same instance exists both when onCreate attaches it to the grid and when the
     * request callback fills it.
     */
    private val adapter: GameExitMoreGameAdapter by lazy {
        GameExitMoreGameAdapter(R.layout.wan_game_business_item_exit_more_game)
    }


    companion object {
        /**
         * A weak reference keeps this static field from holding the popup, and through it the
         * Activity, in memory. It is cleared only by dismissCurrent.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Dismisses the tracked popup if it is still reachable and forgets it. With nothing
         * tracked it returns early, so repeated calls from several click paths do no more.
         */
        fun dismissCurrent() {
            if (weakDialog == null) return
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(
            activity: Activity,
            gameInfo: GameInfo,
            nextTaskReward: String,
            currentGameLevel: Int,
            callback: ExitCallback
        ) {
            // Opening a new popup first closes any popup opened earlier through show().
            if (weakDialog != null) dismissCurrent()

            // Back presses and outside touches are ignored, so the popup closes only through its
            // close button or one of the actions.
            val dialog = XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    GameExitMoreDialog(
                        activity,
                        gameInfo,
                        nextTaskReward,
                        currentGameLevel,
                        callback
                    )
                )
                .show()
            dialog.show()
            weakDialog = WeakReference(dialog)
        }
    }

    private fun requestSameStyleGame() {
        // 获取同类型游戏
        GameHttpApi.fetchSummary(gameRequest.rawName, object : GameHttpApi.Callback2<ProductList2> {
            override fun onResult(
                success: Boolean,
                t: ProductList2?,
                code: String?,
                message: String?
            ) {
                // If the popup was already dismissed or the body is null, the list stays empty and
                // no events are sent.
                if(isDismiss || t == null) return
                // The adapter is given a fresh list of its own rather than the response's
                // productList.
                adapter.setNewInstance(ArrayList<AppProduct>().apply {
                    addAll(t.productList)
                })

                // Sends one analytics event for each returned product, pairing its name and icon
                // fields with the current game.
                t.productList.forEach {
                    val jsonObject = JSONObject()
                    jsonObject.put(
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt("")
                    )
                    jsonObject.put(StringDecoder.decrypt(""), it.productName)
                    jsonObject.put(StringDecoder.decrypt(""), gameRequest.rawName)
                    jsonObject.put(StringDecoder.decrypt(""), gameRequest.authToken)
                    jsonObject.put(StringDecoder.decrypt(""), it.iconPictureId)
                    jsonObject.put(StringDecoder.decrypt(""), it.iconPictureName)
                    AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
                }

            }
        })
    }


    /**
     * Reports that the popup was shown once it has finished appearing.
     */
    public override fun doAfterShow() {
        super.doAfterShow()
        val jsonObject = JSONObject()
        jsonObject.put(
            StringDecoder.decrypt(""),
            StringDecoder.decrypt("")
        )
        // When the level is negative, its key is left out of the event entirely.
        if (currentGameLevel >= 0) {
            jsonObject.put(StringDecoder.decrypt(""), currentGameLevel)
        }
        jsonObject.put(StringDecoder.decrypt(""), gameRequest.rawName)
        jsonObject.put(StringDecoder.decrypt(""), gameRequest.authToken)
        AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
    }

    public override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_exit_more

    public override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogExitMoreBinding.bind(contentView)

        // Hides the navigation bar of the host window, if there is one.
        hostWindow?.let { BarUtils.setNavBarVisibility(it, false) }

        binding?.rvGameList?.layoutManager = GridLayoutManager(context, 2)
        binding?.rvGameList?.adapter = adapter

        // Closing dismisses the popup without calling any ExitCallback method, unlike the other
        // actions.
        binding?.ivClose?.setOnClickListener {
            dismissCurrent()
        }

        binding?.ivGameIcon?.let {
            // When settings is missing, Glide is given an empty string.
            Glide.with(context).load(gameRequest.settings?.themeName ?: "").into(it)
        }
        binding?.tvGameName?.text = gameRequest.authToken
        // When settings is missing, the rating shows 0.0 with an empty title.
        binding?.gameScoreRatingBar?.showScore(gameRequest.settings?.progress ?: 0.0,
            gameRequest.settings?.chapterTitle ?: "")

        // 退出
        binding?.tvExit?.setOnClickListener {
            // The callback runs before the popup is dismissed, and the analytics event is sent
            // after both.
            callback.onExit()
            dismissCurrent()
            val jsonObject = JSONObject()
            jsonObject.put(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            jsonObject.put(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.rawName)
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.authToken)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
        }

        // 快捷方式
        binding?.tvShortcut?.setOnClickListener {
            callback.onShortcutReward(nextTaskReward4Shortcut)
            dismissCurrent()
            val jsonObject = JSONObject()
            jsonObject.put(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            jsonObject.put(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.rawName)
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.authToken)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
        }


        // getOrNull and the safe cast make a stale or out-of-range position return without calling
        // back or dismissing.
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data.getOrNull(position) as? AppProduct ?: return@setOnItemClickListener
            callback.onGameClick(data)
            dismissCurrent()
            val jsonObject = JSONObject()
            jsonObject.put(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            jsonObject.put(StringDecoder.decrypt(""), data.productName)
            jsonObject.put(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.rawName)
            jsonObject.put(StringDecoder.decrypt(""), gameRequest.authToken)
            AnalyticsTracker.trackJsonEvent(StringDecoder.decrypt(""), jsonObject)
        }

        // Started last, after the adapter is attached, so results can appear as soon as they
        // arrive.
        requestSameStyleGame()
    }

    /**
     * Each action button or grid item calls one method before the popup is dismissed.
     */
    interface ExitCallback {
        fun onExit()

        /**
         * 游戏点击跳转
         */
        fun onGameClick(game: AppProduct)

        fun onShortcutReward(reward: String)
    }
}
