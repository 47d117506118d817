package com.biz.base.model

/** The running game session: the same class as [GameInfo]. */
typealias SessionInfo = GameInfo
