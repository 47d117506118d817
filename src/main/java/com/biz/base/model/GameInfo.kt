package com.biz.base.model

data class GameInfo(val gameAppId: String, val gameName: String)
