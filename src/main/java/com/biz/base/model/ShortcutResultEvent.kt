/*
 * Outcome of a shortcut request for one game, with its id and both names.
 */
package com.biz.base.model

data class ShortcutResultEvent(val success: Boolean, val gameId: String, val gameName: String, val originName: String)
