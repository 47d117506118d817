/*
 * Serializable game category, whose defaults of id -1 and empty name mark an unset entry.
 */
package com.daltatix.yhyyb.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GameV2ClassificationBean(
    val id: Int = -1,   // 分类id
    val name: String = "",  // 分类名
) : Serializable
