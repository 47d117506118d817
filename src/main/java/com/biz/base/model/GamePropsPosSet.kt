package com.biz.base.model

data class GamePropsPosSet(
    val gamePropsPos: List<CacheEntry> = emptyList()
) : BaseModel(2)
