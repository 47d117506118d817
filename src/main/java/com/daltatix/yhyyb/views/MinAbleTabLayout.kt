/*
 * A Material TabLayout in which every constructor, once the parent is built, writes the integer 10
 * into one private TabLayout field found by reflection under the name StringDecoder.decrypt
 * returns.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.google.android.material.tabs.TabLayout
import com.biz.base.model.StringDecoder

class MinAbleTabLayout : TabLayout {

    constructor(context: Context) : super(context) {
        applyTabFieldOverride()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTabFieldOverride()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyTabFieldOverride()
    }

    // Overwrites a private TabLayout field via reflection with the value 10
    private fun applyTabFieldOverride() {
        try {
            val declaredField =
                TabLayout::class.java.getDeclaredField(StringDecoder.decrypt(""))
            declaredField.isAccessible = true
            // Any failure, such as no field by that name or a type that can't hold an Int, is
            // caught and printed, and the field is not changed.
            declaredField.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
