/*
 * Holds a view's position as float coordinates and its size as integers.
 */
package com.biz.base.model

data class TargetViewBounds(val targetViewX: Float, val targetViewY: Float, val targetViewW: Int, val targetViewH: Int)
