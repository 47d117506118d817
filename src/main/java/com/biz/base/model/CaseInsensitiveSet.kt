/*
 * Stores strings normalized by default-locale lowercasing and trimming, so " Foo" and "foo" count
 * as one entry, while the backing LinkedHashSet keeps first-insertion order.
 */
package com.biz.base.model

import java.util.Locale

class CaseInsensitiveSet {
    private val values: MutableSet<String> = LinkedHashSet<String>()
    fun add(value: String) {
        if (value.isEmpty()) {
            return
        }
        values.add(value.lowercase(Locale.getDefault()).trim())
    }

    /**
     * Unlike add and addItem, this keeps empty strings, though contains never matches an empty
     * query.
     */
    fun addAll(list: Set<String>) {
        values.addAll(list.map { it.lowercase(Locale.getDefault()).trim() })
    }

    // Values are stored and looked up lowercased and trimmed
    operator fun contains(value: String): Boolean {
        if (value.isEmpty()) {
            return false
        }
        return values.contains(value.lowercase(Locale.getDefault()).trim())
    }

    fun addItem(value: String) {
        if (value.isEmpty()) {
            return
        }
        values.add(value.lowercase(Locale.getDefault()).trim())
    }
}
