/*
 * Builds a game shortcut home-screen widget inside a coroutine that onUpdate starts in the
 * inherited scope. It inflates an ordinary view, fills it with the configured game's icon and an
 * optional price label, then renders that view to a bitmap used as the RemoteViews background. It
 * sets the game name and a tap action on the RemoteViews, and pushUpdate publishes the result. The
 * tap opens InnerLaunchDispatchActivity with a GameSwitchEvent that carries the game id and name
 * when a config was parsed, or no game otherwise.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.biz.base.model.BaseAppWidget
import com.biz.base.model.BitmapUtils
import com.biz.base.model.GameShortcut
import com.biz.base.model.GameSwitchEvent
import com.biz.base.model.StringDecoder
import com.biz.base.model.WidgetConfigEntity
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWidgetGameShortcut11Binding
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity
import kotlinx.coroutines.launch

class GameShortcutWidgetAdapter(appWidgetId: Int) : BaseAppWidget(appWidgetId) {

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, desktopAppWidgetPo: WidgetConfigEntity) {
        scope.launch {
            // 刷新的是layout文件中的内容
            val rv = createRemoteViews(context, R.layout.widget_game_shortcut_11)
            // Inflated with no parent because it is never attached; it is only drawn into a bitmap
            // below.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_widget_game_shortcut_11, null)
            val binding = LayoutWidgetGameShortcut11Binding.bind(view)

            // 处理配置前景
            val data = desktopAppWidgetPo.parseConfig(GameShortcut::class.java)
            val logoUrl = data?.iconUrl ?: ""
            val logoBitmap = BitmapUtils.loadBitmap(context, logoUrl)
            // A null bitmap falls back to the launcher icon, so the logo slot is never left empty.
            if (logoBitmap == null) {
                binding.ivLogo.setImageResource(R.mipmap.ic_launcher)
            } else {
                binding.ivLogo.setImageBitmap(logoBitmap)
            }
            // 悬浮价格
            val price = data?.nextTaskReward4Shortcut ?: ""
            // The label is hidden with GONE when there is no config or the reward text is empty.
            if (price.isNotEmpty()) {
                binding.tvPrice.visibility = View.VISIBLE
                binding.tvPrice.text = price + StringDecoder.decode("")
            } else {
                binding.tvPrice.visibility = View.GONE
            }

            val size = context.resources.getDimensionPixelSize(R.dimen.wan_dp_50)
            // The same pixel size is used for width and height, so the snapshot is square.
            rv.setImageViewBitmap(R.id.ivBg, BitmapUtils.viewToBitmap(view, size, size))
            val name: String = data?.name ?: StringDecoder.decode("")
            rv.setTextViewText(R.id.tvName, name)
            // 处理点击事件
            if (data != null) {
                // Each branch adds its own offset to widgetId, so widget 7 gets request code 1008
                // with a config and 1012 without one.
                val requestCode = widgetId + 1001
                val trackExt = StringDecoder.decode("")
                val from = StringDecoder.decode("")
                val event = GameSwitchEvent(gameAppId = data.gameId, gameName = data.name, from = StringDecoder.decode(""))
                val intent = InnerLaunchDispatchActivity.createIntent(context, trackExt = trackExt, trackFrom = from, event = event)
                // The hook calls before and after getActivity get the same arguments, so the
                // tracking helper sees both the intent and the PendingIntent it produced.
                PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                rv.setOnClickPendingIntent(R.id.root, pendingIntent)
            } else {
                val requestCode = widgetId + 1005
                val trackExt = StringDecoder.decode("")
                val from = StringDecoder.decode("")
                // No game id or name is set because there is no parsed config to take them from.
                val event = GameSwitchEvent(from = StringDecoder.decode(""))
                val intent = InnerLaunchDispatchActivity.createIntent(context, trackExt = trackExt, trackFrom = from, event = event)
                PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                rv.setOnClickPendingIntent(R.id.root, pendingIntent)
            }
            // Runs last, so the update includes both the rendered background and the click intent.
            pushUpdate(context, rv)
        }
    }
}
