/*
 * Serializable holder for a list of GameV2Bean products, empty by default.
 */
package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean
import kotlinx.serialization.Serializable

@Serializable
data class GameListConfig(val productList: List<GameV2Bean> = emptyList())
