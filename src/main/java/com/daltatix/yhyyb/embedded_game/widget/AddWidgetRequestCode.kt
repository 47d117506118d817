/*
 * Request codes for adding each widget kind; the widget providers return them as their type.
 */
package com.daltatix.yhyyb.embedded_game.widget

enum class AddWidgetRequestCode(val code: Int) {
    GAME_ENTRY(1001),
    WELFARE_CENTER(1002),
    GAME_SHORT_CUT(1003),
}
