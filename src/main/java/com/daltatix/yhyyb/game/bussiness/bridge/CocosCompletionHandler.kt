package com.daltatix.yhyyb.game.bussiness.bridge

/** Completion handle handed to the Cocos calls of the bridge. */
interface CocosCompletionHandler
