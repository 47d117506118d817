/*
 * Wraps a list of CacheEntry values, empty by default, in a BaseModel built with 2.
 */
package com.biz.base.model

data class GamePropsPosSet(
    val gamePropsPosList: List<CacheEntry> = emptyList()
) : BaseModel(2)
