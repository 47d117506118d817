/*
 * Widget provider of the game shortcut, identifying itself to its base class by the GAME_SHORT_CUT
 * code, 1003.
 */
package com.daltatix.yhyyb.embedded_game.widget.shortcut

import com.daltatix.yhyyb.embedded_game.widget.AddWidgetRequestCode
import com.daltatix.yhyyb.embedded_game.widget.BaseAppWidgetProvider

class GameShortcutWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType(): Int = AddWidgetRequestCode.GAME_SHORT_CUT.code
}
