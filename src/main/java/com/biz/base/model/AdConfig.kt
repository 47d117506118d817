/*
 * Serializable ad settings made of two string lists, each empty by default, with the hot key list
 * also returned as an array.
 */
package com.biz.base.model

import kotlinx.serialization.Serializable

@Serializable
data class AdConfig(val adPackageNameList: List<String> = listOf(), val hotKeyList: List<String> = listOf()) {
    fun getHotKeyArray(): Array<String> {
        return hotKeyList.toTypedArray()
    }
}
