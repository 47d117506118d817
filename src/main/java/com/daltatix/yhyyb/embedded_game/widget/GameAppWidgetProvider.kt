/*
 * Widget provider of the game entry; its type is the GAME_ENTRY code.
 */
package com.daltatix.yhyyb.embedded_game.widget

class GameAppWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType(): Int = AddWidgetRequestCode.GAME_ENTRY.code
}
