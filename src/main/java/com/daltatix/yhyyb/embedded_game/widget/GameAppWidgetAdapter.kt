/*
 * Renders a 4x2 home-screen widget that shows up to three games taken from AccountManager. When
 * onUpdate fires, a coroutine on the inherited scope fetches the game list and fills an inflated
 * local layout slot by slot. For each icon it waits on Glide through BitmapTarget. It then draws
 * that layout into a bitmap, passes the bitmap to the RemoteViews as an image, and sets click
 * PendingIntents for the root and each slot that open InnerLaunchDispatchActivity. After
 * pushUpdate, one analytics event per game is tracked.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.BaseAppWidget
import com.biz.base.model.BitmapUtils
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.StringDecoder
import com.biz.base.model.WidgetConfigEntity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutWidgetGameEntry42Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * 游戏入口桌面小部件,尺寸 4*2
 */
class GameAppWidgetAdapter(appWidgetId: Int) : BaseAppWidget(appWidgetId) {

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only context is used here; appWidgetManager and widgetConfig are not read by this override.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetConfig: WidgetConfigEntity
    ) {
        // The fetch and view building run inside the coroutine, so onUpdate returns before any
        // icon has loaded.
        scope.launch {
            val list = AccountManager.getInstance().getGameWidgets()
            buildRemoteViews(context, list)
        }
    }

    /**
     * Fills slots by list index, blanks unused slots, rasterizes the local layout, wires clicks,
     * pushes the update and then tracks events. It suspends once per game on its icon load, one
     * after another, so run time grows with the list size.
     */
    private suspend fun buildRemoteViews(context: Context, list: List<GameWidgetBean>) {
        Analytics.trackScreen(StringDecoder.decrypt("") + list.joinToString(separator = StringDecoder.decrypt("")) { it.productName })
        val remoteViews = createRemoteViews(context, R.layout.widget_game_entry_42)

        //构建 bitmap 视图
        val localView = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_entry_42, null)
        // The binding writes into localView, which is inflated with no parent and only reaches the
        // screen when BitmapUtils.viewToBitmap draws it below.
        LayoutWidgetGameEntry42Binding.bind(localView).let { binding ->
            list.forEachIndexed { i, it ->
                val name = it.productName
                // describeContent is parsed as HTML, so markup in the description is shown as
                // styled text rather than as tags.
                val desc = Html.fromHtml(it.describeContent)
                // The icon is awaited before the when, which handles indices 0 to 2 only; items at
                // later indices are not drawn into any slot.
                val logo = loadBitmap(context, it.iconUrl)
                when (i) {
                    0 -> {
                        binding.tvGameName1.text = name
                        binding.tvGameDesc1.text = desc
                        // A null logo means Glide failed or cleared the load, and the slot then
                        // shows the color_bg resource instead.
                        if (logo == null) {
                            binding.ivGameLogo1.setImageResource(R.color.color_bg)
                        } else {
                            binding.ivGameLogo1.setImageBitmap(logo)
                        }
                    }

                    1 -> {
                        binding.tvGameName2.text = name
                        binding.tvGameDesc2.text = desc
                        if (logo == null) {
                            binding.ivGameLogo2.setImageResource(R.color.color_bg)
                        } else {
                            binding.ivGameLogo2.setImageBitmap(logo)
                        }
                    }

                    2 -> {
                        binding.tvGameName3.text = name
                        binding.tvGameDesc3.text = desc
                        if (logo == null) {
                            binding.ivGameLogo3.setImageResource(R.color.color_bg)
                        } else {
                            binding.ivGameLogo3.setImageBitmap(logo)
                        }
                    }
                }
            }
            (list.size..2).forEach {
                // Blanks slots the list did not fill. With 1 game the range is 1..2, so slots 2
                // and 3 are reset. With 3 or more games the range is empty and nothing is reset.
                when (it) {
                    0 -> {
                        binding.tvGameName1.text = StringDecoder.decrypt("")
                        binding.tvGameDesc1.text = ""
                        binding.ivGameLogo1.setImageResource(R.color.color_bg)
                    }

                    1 -> {
                        binding.tvGameName2.text = StringDecoder.decrypt("")
                        binding.tvGameDesc2.text = ""
                        binding.ivGameLogo2.setImageResource(R.color.color_bg)
                    }

                    2 -> {
                        binding.tvGameName3.text = StringDecoder.decrypt("")
                        binding.tvGameDesc3.text = ""
                        binding.ivGameLogo3.setImageResource(R.color.color_bg)
                    }
                }
            }
        }

        remoteViews.let { binding ->
            binding.setTextViewText(R.id.tvAppName, StringDecoder.decrypt(""))

            // The size comes from dimension resources, so it is in pixels for the current density,
            // which is what viewToBitmap receives.
            val width = context.resources.getDimensionPixelSize(R.dimen.wan_dp_220)
            val height = context.resources.getDimensionPixelSize(R.dimen.wan_dp_128)
            binding.setImageViewBitmap(R.id.ivGame, BitmapUtils.viewToBitmap(localView, width, height))

            // A second standalone layout is rendered the same way into the ivToday image.
            val ivToday = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_entry_42_2, null)
            val ivTodayWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_72)
            val ivTodayHeight = context.resources.getDimensionPixelSize(R.dimen.wan_dp_26)
            binding.setImageViewBitmap(R.id.ivToday, BitmapUtils.viewToBitmap(ivToday, ivTodayWidth, ivTodayHeight))

            //启动 [InnerLaunchDispatchActivity]
            val requestCode = appWidgetId + 1005

            // Each request code is appWidgetId plus a fixed offset per target: 1005 for the root,
            // 1002 to 1004 for filled slots and 1012 to 1014 for empty slots. This keeps each
            // target's PendingIntent apart, since FLAG_UPDATE_CURRENT replaces the extras of a
            // matching one. For widget 7, the root uses 1012 and an empty first slot uses 1019.
            val pendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""),
                    GameSwitchEvent(
                        from = StringDecoder.decrypt("")
                    )
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            binding.setOnClickPendingIntent(R.id.root, pendingIntent)

            // When the list has an item at index 0, slot 1 opens the launch activity with that
            // game's prdId and name. Otherwise it gets a GameSwitchEvent carrying only from, under
            // its own request code.
            val info1 = list.getOrNull(0)
            if (info1 != null) {
                //启动 [InnerLaunchDispatchActivity]
                val requestCode = appWidgetId + 1002
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            gameAppId = info1.prdId,
                            gameName = info1.productName,
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                binding.setOnClickPendingIntent(R.id.vGame1, pendingIntent)
            } else {
                //启动 [InnerLaunchDispatchActivity]
                val requestCode = appWidgetId + 1012
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                binding.setOnClickPendingIntent(R.id.vGame1, pendingIntent)
            }
            // The same choice as for slot 1, applied to index 1 and vGame2.
            val info2 = list.getOrNull(1)
            if (info2 != null) {
                //启动 [InnerLaunchDispatchActivity]
                val requestCode = appWidgetId + 1003
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            gameAppId = info2.prdId,
                            gameName = info2.productName,
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                binding.setOnClickPendingIntent(R.id.vGame2, pendingIntent)
            } else {
                //启动 [InnerLaunchDispatchActivity]
                val requestCode = appWidgetId + 1013
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                binding.setOnClickPendingIntent(R.id.vGame2, pendingIntent)
            }

            // The same choice again, applied to index 2 and vGame3.
            val info3 = list.getOrNull(2)
            if (info3 != null) {
                //启动 [InnerLaunchDispatchActivity]
                val requestCode = appWidgetId + 1004
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            gameAppId = info3.prdId,
                            gameName = info3.productName,
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                binding.setOnClickPendingIntent(R.id.vGame3, pendingIntent)
            } else {
                //启动 [InnerLaunchDispatchActivity]
                val requestCode = appWidgetId + 1014
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                binding.setOnClickPendingIntent(R.id.vGame3, pendingIntent)
            }

            // pushUpdate receives the fully configured RemoteViews, so every setter above must run
            // before this call.
            pushUpdate(context, binding)
        }

        // One event is sent per game in the list, including games beyond the three drawn slots.
        list.forEach {
            Analytics.newEvent(StringDecoder.decrypt(""))
                .put(StringDecoder.decrypt(""), it.productName)
                .put(StringDecoder.decrypt(""), it.prdId)
                .put(StringDecoder.decrypt(""), it.productName)
                .put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .track()
        }

    }

    /**
     * Turns Glide's callback-based load into a suspend call. The coroutine pauses until
     * BitmapTarget resumes it with a bitmap or with null, so load failures reach the caller as
     * null rather than as exceptions. If no callback ever fires, the caller stays suspended.
     */
    private suspend fun loadBitmap(context: Context, url: String) = suspendCoroutine { cot ->
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(BitmapTarget(cot))
    }

    /**
     * Bridges Glide target callbacks to a single continuation. Glide can call onLoadCleared after
     * onResourceReady, and a continuation may be resumed only once (a second resume throws
     * IllegalStateException). tryResume therefore passes on only the first result.
     */
    class BitmapTarget(private val cot: Continuation<Bitmap?>) : CustomTarget<Bitmap>() {

        /**
         * Set on the first resume and never reset, so each instance serves exactly one load.
         */
        private var isResumed = false

        private fun tryResume(bitmap: Bitmap?) {
            if (isResumed) return
            isResumed = true

            cot.resume(bitmap)
        }

        /**
         * A clear that arrives before any result resumes the caller with null; one that arrives
         * after a result is ignored by tryResume.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            tryResume(null)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The superclass handler runs first, then the caller is resumed with null so its slot
            // falls back to the color_bg placeholder.
            super.onLoadFailed(errorDrawable)

            tryResume(null)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            tryResume(resource)
        }
    }
}
