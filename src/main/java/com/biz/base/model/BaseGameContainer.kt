/*
 * Base for game containers tied to a tag string. The tag is used to look up the container's event
 * queue and a scoped tips manager each time they are read. Subclasses must implement entering,
 * attaching a view and updating from a GameInfo. The lifecycle hooks and event hooks do nothing by
 * default, and a subclass overrides only the ones it needs.
 */
package com.biz.base.model

import android.content.Context
import android.view.ViewGroup
import com.daltatix.yhyyb.game.bussiness.container.event.GameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue

abstract class BaseGameContainer(

    val context: Context,

    val gameContainerTag: String,

    ) {

    /**
     * This is looked up again by tag on every read and may be null, so a reference kept across
     * lifecycle changes can go stale.
     */
    val eventQueue: GameEventQueue?
        get() = getGameEventQueue(gameContainerTag)

    /**
     * This is found through ScopeLocator under the same tag on each read, and it is null when
     * nothing is registered.
     */
    val containerInfo: RedPacketTipsManager?
        get() = ScopeLocator.findScopedService(gameContainerTag)

    abstract fun onEnter()

    abstract fun attachView(parent: ViewGroup, info: GameInfo)

    abstract fun onUpdate(info: GameInfo)


    open fun onVisibilityChanged(visible: Boolean) {
    }

    open fun canHandleBack(): Boolean {
        return true
    }

    open fun onGameChanged(newGame: GameInfo?) {}

    open fun onHide() {
    }

    open fun onDestroy() {
    }


    open fun onShowEvent(gameInfo: GameInfo, accountInfo: AccountInfo) {
    }

    open fun onHideEvent(gameInfo: GameInfo, accountInfo: AccountInfo) {
    }

    open fun onClickEvent(gameInfo: GameInfo, taskValue: TaskValue) {
    }

    open fun onCloseEvent(gameInfo: GameInfo, config: RewardConfig) {
    }

    open fun onMessage(packet: RedBagReward) {
    }

    open fun onSpeedPassFinish() {
    }
}
