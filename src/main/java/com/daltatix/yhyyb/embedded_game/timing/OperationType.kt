/*
 * Operation kinds, each with an id and its own request code.
 */
package com.daltatix.yhyyb.embedded_game.timing

enum class OperationType(val id: Int, val requestCode: Int) {
    welfareCenterWidget(1, 2001),
    welfareCenterNotification(2, 2002),
    appWidgetNotification(3, 2003),
}
