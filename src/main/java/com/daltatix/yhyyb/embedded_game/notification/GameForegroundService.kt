/*
 * Keeps an ongoing foreground notification and redraws it as a custom layout of up to three game
 * entries each time NotificationWidgetsTimingManager emits a request event. onCreate first posts a
 * plain notification through startForeground, then collects the event flow on a Default-dispatcher
 * scope. Each event reads the current widget list from AccountManager, loads icons with Glide,
 * renders an inflated layout into a bitmap, wraps it in RemoteViews and reposts it under the same
 * notification id. Every PendingIntent takes a fresh request code from one shared counter, and the
 * scope is cancelled in onDestroy.
 */
package com.daltatix.yhyyb.embedded_game.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.BitmapUtils
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameWidgetBean
import com.daltatix.yhyyb.databinding.LayoutNotifyGameEntry1Binding
import com.daltatix.yhyyb.embedded_game.timing.NotificationWidgetsTimingManager
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameForegroundService : Service() {

    companion object {
        /**
         * On API 26 and later startForegroundService requires the service to call startForeground
         * shortly after starting, which onCreate does through showForegroundNotification; older
         * versions use a plain startService.
         */
        fun start(context: Context) {
            val intent = Intent(context, GameForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    private val tag = StringDecoder.decrypt("") + GameForegroundService::class.java.simpleName
    /**
     * Both the initial and the refreshed notifications use this id, so each startForeground call
     * replaces the one visible notification instead of adding another.
     */
    private val notificationId = 11003
    /**
     * The scope is bound to no lifecycle; it is cancelled only in onDestroy, which also ends the
     * flow collection started in onCreate.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Read and advanced only through nextRequestCode; starting at 1 means the first code handed
     * out is 2.
     */
    private var requestCode = 1
    /**
     * The channel is created only in showForegroundNotification, and since onCreate runs that
     * before any refresh, the channel already exists on API 26 and later when refreshed
     * notifications are posted to it.
     */
    private val channelId = GameForegroundService::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        Logger.log(tag, StringDecoder.decrypt(""))
        // This must come before the flow collection so the foreground requirement of
        // startForegroundService is met even if no refresh event arrives.
        showForegroundNotification()

        // collect suspends for the life of the scope. refreshWidgets only launches another
        // coroutine and returns, so collection never waits for rendering, and two refreshes can
        // run at once; whichever reaches startForeground last is shown.
        scope.launch {
            NotificationWidgetsTimingManager.requestEventsFlow.collect { refreshWidgets() }
        }
    }

    private fun showForegroundNotification() {
        val builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            // The title text depends on whether AccountManager reports a VIP or special account at
            // the moment the service is created.
            setContentTitle(if (AccountManager.getInstance().isVipOrSpecial()) StringDecoder.decrypt("") else StringDecoder.decrypt(""))
            setContentText(
                StringDecoder.decrypt(
                    ""
                )
            )
            // Tapping this placeholder opens InnerLaunchDispatchActivity with a GameSwitchEvent
            // that names no game, only its from value.
            val pendingIntent = PendingIntent.getActivity(
                this@GameForegroundService,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    this@GameForegroundService,
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""),
                    GameSwitchEvent(from = StringDecoder.decrypt(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            setContentIntent(
                pendingIntent
            )
        }

        val notification = builder.build()

        // Notification channels exist only from API 26, and creating a channel whose id already
        // exists leaves the existing channel's importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(StringDecoder.decrypt("")) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    StringDecoder.decrypt(""), NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }

        // startForeground posts the notification and moves the service into the foreground state
        // in one call.
        startForeground(notificationId, notification)
    }

    /**
     * 加载icon
     */
    private suspend fun loadBitmap(context: Context, icon: String): Bitmap? = suspendCoroutine {
        // Suspends until Glide reports a result and yields null on failure or clear. onLoadCleared
        // can still fire after onResourceReady or onLoadFailed, and resuming a continuation twice
        // throws IllegalStateException, so the resumed flag lets only the first callback through.
        // There is no timeout, so the caller stays suspended until one callback arrives.
        Glide.with(context)
            .asBitmap()
            .load(icon)
            .into(object : CustomTarget<Bitmap>() {
                private var resumed = false
                private fun deliverResult(bitmap: Bitmap?) {
                    if (resumed) {
                        return
                    }
                    resumed = true
                    it.resume(bitmap)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    deliverResult(null)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    deliverResult(null)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    deliverResult(resource)
                }
            })
    }

    /**
     * Fills up to three slots of a normal inflated layout, then draws that layout into one bitmap
     * and sets it on ivGame, so the notification shows a picture of the entries rather than live
     * views. Each icon load is awaited in turn, so total time grows with the list length.
     */
    private suspend fun buildRemoteViews(context: Context, widgets: List<GameWidgetBean>): RemoteViews {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_notify_game_entry_1, null)
        LayoutNotifyGameEntry1Binding.bind(view).apply {
            val defaultIconResId = R.color.color_bg
            // loadBitmap runs before the index check, so with five widgets all five icons are
            // loaded even though only indices 0 to 2 match a branch and are shown.
            widgets.forEachIndexed { index, gameWidgetBean ->
                val gameName = gameWidgetBean.productName
                val reward = gameWidgetBean.income + StringDecoder.decrypt("")
                val icon = loadBitmap(context, gameWidgetBean.iconUrl)
                when (index) {
                    0 -> {
                        tvGameName1.text = gameName
                        tvGameRedPacket.text = reward
                        // A missing icon falls back to a color resource, so a failed load leaves a
                        // plain block instead of an empty view.
                        if (null == icon) {
                            ivGameLogo1.setImageResource(defaultIconResId)
                        } else {
                            ivGameLogo1.setImageBitmap(icon)
                        }
                    }

                    1 -> {
                        tvGameName2.text = gameName
                        tvGameRedPacket2.text = reward
                        if (null == icon) {
                            ivGameLogo2.setImageResource(defaultIconResId)
                        } else {
                            ivGameLogo2.setImageBitmap(icon)
                        }
                    }

                    2 -> {
                        tvGameName3.text = gameName
                        tvGameRedPacket3.text = reward
                        if (null == icon) {
                            ivGameLogo3.setImageResource(defaultIconResId)
                        } else {
                            ivGameLogo3.setImageBitmap(icon)
                        }
                    }
                }
            }

            // Fill the remaining slots with placeholder entries
            for (index in widgets.size until 3) {
                // Placeholders cover the slots the list did not reach: with one widget the range
                // is 1 until 3, so slots 2 and 3 are reset; with none all three are; with three or
                // more the range is empty.
                when (index) {
                    1 -> {
                        tvGameName2.text = StringDecoder.decrypt("")
                        tvGameRedPacket2.text = StringDecoder.decrypt("")
                        ivGameLogo2.setImageResource(defaultIconResId)
                    }

                    2 -> {
                        tvGameName3.text = StringDecoder.decrypt("")
                        tvGameRedPacket3.text = StringDecoder.decrypt("")
                        ivGameLogo3.setImageResource(defaultIconResId)
                    }

                    0 -> {
                        tvGameName1.text = StringDecoder.decrypt("")
                        tvGameRedPacket.text = StringDecoder.decrypt("")
                        ivGameLogo1.setImageResource(defaultIconResId)
                    }
                }
            }
        }
        // These dimension resources set the pixel size passed to viewToBitmap, so the layout is
        // rendered at that size and not measured from the notification itself.
        val width = context.resources.getDimensionPixelSize(R.dimen.wan_dp_216)
        val height = context.resources.getDimensionPixelSize(R.dimen.wan_dp_102)

        val gameEntry1 = BitmapUtils.viewToBitmap(view, width, height)
        // notify_game_entry is the layout actually sent to the notification; the bound layout
        // above exists only to produce its bitmap.
        val remoteViews = RemoteViews(context.packageName, R.layout.notify_game_entry)
        remoteViews.setImageViewBitmap(R.id.ivGame, gameEntry1)

        remoteViews.setTextViewText(R.id.tvAppName, StringDecoder.decrypt(""))

        // The second image is built from a mipmap in a throwaway ImageView and flattened to a
        // bitmap the same way before being set on ivMore.
        val clGameEntry2 = ImageView(context)
        clGameEntry2.setImageResource(R.mipmap.img_notify_game_entry_2)
        val gameEntry2 = BitmapUtils.viewToBitmap(
            clGameEntry2, context.resources.getDimensionPixelSize(R.dimen.wan_dp_100),
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_32)
        )
        remoteViews.setImageViewBitmap(R.id.ivMore, gameEntry2)

        // The click on root opens the dispatcher without a game; the vGame1 to vGame3 views below
        // get their own PendingIntents so each slot opens something different.
        remoteViews.setOnClickPendingIntent(
            R.id.root,
            PendingIntent.getActivity(
                context,
                nextRequestCode(),
                InnerLaunchDispatchActivity.createIntent(
                    context,
                    StringDecoder.decrypt(""),
                    StringDecoder.decrypt(""),
                    GameSwitchEvent(from = StringDecoder.decrypt(""))
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        // A present widget puts its prdId and productName into the GameSwitchEvent, and an empty
        // slot falls back to the generic event. With root and three slots, each build consumes
        // four request codes.
        val widget1 = widgets.getOrNull(0)
        if (null == widget1) {
            remoteViews.setOnClickPendingIntent(
                R.id.vGame1, PendingIntent.getActivity(
                    context,
                    nextRequestCode(),
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(from = StringDecoder.decrypt(""))
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        } else {
            remoteViews.setOnClickPendingIntent(
                R.id.vGame1, PendingIntent.getActivity(
                    context,
                    nextRequestCode(),
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            gameAppId = widget1.prdId,
                            gameName = widget1.productName,
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }

        // Second slot, handled the same way as the first using index 1.
        val widget2 = widgets.getOrNull(1)
        if (null == widget2) {
            remoteViews.setOnClickPendingIntent(
                R.id.vGame2, PendingIntent.getActivity(
                    context,
                    nextRequestCode(),
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(from = StringDecoder.decrypt(""))
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        } else {
            remoteViews.setOnClickPendingIntent(
                R.id.vGame2, PendingIntent.getActivity(
                    context,
                    nextRequestCode(),
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            gameAppId = widget2.prdId,
                            gameName = widget2.productName,
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }

        // Third slot, handled the same way using index 2; widgets past index 2 never get a click
        // target.
        val widget3 = widgets.getOrNull(2)
        if (null == widget3) {
            remoteViews.setOnClickPendingIntent(
                R.id.vGame3, PendingIntent.getActivity(
                    context,
                    nextRequestCode(),
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(from = StringDecoder.decrypt(""))
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        } else {
            remoteViews.setOnClickPendingIntent(
                R.id.vGame3, PendingIntent.getActivity(
                    context,
                    nextRequestCode(),
                    InnerLaunchDispatchActivity.createIntent(
                        context,
                        StringDecoder.decrypt(""),
                        StringDecoder.decrypt(""),
                        GameSwitchEvent(
                            gameAppId = widget3.prdId,
                            gameName = widget3.productName,
                            from = StringDecoder.decrypt("")
                        )
                    ),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }

        return remoteViews
    }

    /**
     * Runs on the service scope, so callers return at once. Any Exception from building or posting
     * is caught and printed, and scheduleNotificationCheck runs afterwards whether or not the
     * refresh succeeded.
     */
    private fun refreshGameNotification(context: Context, widgets: List<GameWidgetBean>) {
        scope.launch {
            try {
                val remoteViews = buildRemoteViews(context, widgets)
                val builder = NotificationCompat.Builder(context, channelId).apply {
                    setSmallIcon(R.mipmap.ic_launcher)
                    setContent(remoteViews)
                }.build()

                // Calling startForeground again with the same id swaps in the custom RemoteViews
                // content in place of the current notification.
                startForeground(notificationId, builder)

                Logger.log(tag, StringDecoder.decrypt(""))
                // One event is sent per widget in the list, including any past the third that
                // buildRemoteViews did not display.
                widgets.forEach {
                    Analytics.newEvent(StringDecoder.decrypt(""))
                        .put(StringDecoder.decrypt(""), it.productName)
                        .put(StringDecoder.decrypt(""), it.prdId)
                        .put(StringDecoder.decrypt(""), it.productName)
                        .put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .send()
                }
                // The permission event is sent only after this 2000 ms wait, and only when
                // notifications are enabled at that moment.
                delay(2000L)
                //判断是否开启权限
                if (NotificationUtils.areNotificationsEnabled()) {
                    Analytics.newEvent(StringDecoder.decrypt(""))
                        .put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .send()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            scheduleNotificationCheck()
        }
    }

    /**
     * Cancelling the scope stops the flow collection and any refresh still running; the delayed
     * check from scheduleNotificationCheck is posted to the main thread and is not part of this
     * scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * The widget list is read again on each call, so the notification reflects AccountManager's
     * state when the event arrives.
     */
    private fun refreshWidgets() {
        val widgets = AccountManager.getInstance().getGameWidgets()
        refreshGameNotification(this, widgets)
    }

    /**
     * 设置定时检测任务，检测当前权限是否开启到了
     */
    private fun scheduleNotificationCheck() {
        // The check is armed only when RomUtils' ROM test passes and the account's sound flag is
        // on. If notifications are enabled after 30000 ms, refreshWidgets launches a refresh and
        // disableSoundOn then runs synchronously; that refresh reaches scheduleNotificationCheck
        // only after its 2000 ms delay, when the flag is already off, so the cycle ends instead of
        // repeating.
        if (RomUtils.isXiaomi() && AccountManager.getInstance().isSoundOn()) {
            Logger.log(tag, StringDecoder.decrypt(""))
            ThreadUtils.runOnUiThreadDelayed({
                if (NotificationUtils.areNotificationsEnabled()) {
                    refreshWidgets()
                    AccountManager.getInstance().disableSoundOn()
                }
            }, 30 * 1000)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // PushAutoTrackHelper receives the start command before the default Service handling
        // supplies the return value.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Pre-increment gives values 2 through 10001: at 10000 the call returns 10001, and the next
     * call sees 10001, resets to 1 and returns 2. Codes are therefore reused after wrapping, and a
     * reused code with the same intent makes FLAG_UPDATE_CURRENT overwrite that older
     * PendingIntent's extras.
     */
    private fun nextRequestCode(): Int {
        if (requestCode > 10000) {
            requestCode = 1
        }
        return ++requestCode
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
