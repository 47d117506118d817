/*
 * Widget provider of the welfare center, identifying itself to its base class by the
 * WELFARE_CENTER code, 1002.
 */
package com.daltatix.yhyyb.embedded_game.widget.welfare

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

class WelfareCenterWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType(): Int = AddWidgetRequestCode.WELFARE_CENTER.code
}
