package com.biz.base.model

import com.daltatix.yhyyb.bean.GameV2Bean

/** What a game-list card reports: a game seen, a game tapped, "more" tapped (with the tab to open). */
interface GameV2ListListener {
    fun onGameExposure(position: Int, bean: GameV2Bean)
    fun onGameClick(position: Int, bean: GameV2Bean)
    fun onMoreClick(defaultType: Int)
}

typealias ActionListener = GameV2ListListener

typealias GameClickListener = GameV2ListListener

/** The game list page's handler for its cards, under the names the page implements. */
interface ProviderCallback : GameV2ListListener {
    fun onItemClick(position: Int, bean: GameV2Bean)
    fun onItemExposure(position: Int, bean: GameV2Bean)
    override fun onGameClick(position: Int, bean: GameV2Bean) = onItemClick(position, bean)
    override fun onGameExposure(position: Int, bean: GameV2Bean) = onItemExposure(position, bean)
}
typealias ItemListener = ProviderCallback

/** What the "237" list's vertical game card reports. */
interface Style4Callback {
    fun onItemExposed(position: Int, bean: GameV2Bean)
    fun onItemClick(position: Int, bean: GameV2Bean)
    fun onMoreClick(defaultType: Int)
}
