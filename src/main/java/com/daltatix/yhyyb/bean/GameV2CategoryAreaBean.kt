/*
 * Describes one category area with its game list and builds its display title.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import com.biz.base.model.StringDecoder

@Keep
data class GameV2CategoryAreaBean(
    val id: Int = 0,
    val name: String = "",
    val productList: List<GameV2Bean> = emptyList(),
    val simpleDesc: String = "",
    val viewMoreGameSwitch: Boolean = false
) {
    /**
     * 获取标题
     */
    fun title(): String {
        // A non-empty simpleDesc is appended to name after the decrypted string; otherwise name is
        // returned alone.
        return if (simpleDesc.isNotEmpty()) {
            name + StringDecoder.decrypt("") + simpleDesc
        } else {
            name
        }
    }
}
