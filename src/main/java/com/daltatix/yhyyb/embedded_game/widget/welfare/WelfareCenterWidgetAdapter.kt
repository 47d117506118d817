/*
 * On each update, launches a coroutine in the inherited scope. It reads the welfare bean from the
 * AccountManager singleton and hands it to refreshWelfare.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import android.appwidget.AppWidgetManager
import android.content.Context
import com.biz.base.model.AccountManager
import com.biz.base.model.BaseAppWidget
import com.biz.base.model.WidgetConfigEntity
import com.daltatix.yhyyb.bean.WelfareCenterWidgetBean
import kotlinx.coroutines.launch

class WelfareCenterWidgetAdapter(appWidgetId: Int) : BaseAppWidget(appWidgetId) {

    override fun onStart() {
        super.onStart()
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, desktopAppWidgetPo: WidgetConfigEntity) {
        scope.launch {
            // The bean may be null, and refreshWelfare accepts a nullable value.
            val bean = AccountManager.getInstance().welfareWidget
            refreshWelfare(context, bean)
        }
    }

    // Currently does nothing with the welfare data
    private suspend fun refreshWelfare(context: Context, bean: WelfareCenterWidgetBean?) {
    }
}
