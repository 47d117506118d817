/*
 * Builds the debug menu only when enabled. configure runs each item's onInit with the application,
 * and build stores the new menu in current. When disabled, build returns null and leaves current
 * as it was, and configure does nothing.
 */
package com.biz.base.model

import android.app.Application

/** The debug menu: the pages a debug build offers (see DebugPageInitializer). */
class DebugMenu private constructor(val id: String, val items: List<DebugPageItem>) {

    class DebugMenuBuilder(private val application: Application) {
        private var id = ""
        private var items: List<DebugPageItem> = emptyList()
        private var enabled = false

        fun setId(id: String) = apply { this.id = id }
        fun setItems(items: List<DebugPageItem>) = apply { this.items = items }
        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun configure() = apply { if (enabled) items.forEach { it.onInit(application) } }
        fun build(): DebugMenu? = if (enabled) DebugMenu(id, items).also { current = it } else null
    }

    companion object {
        @JvmStatic
        var current: DebugMenu? = null
            /**
             * Only build can change current, because the setter is private.
             */
            private set
    }
}
