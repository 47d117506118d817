/*
 * Carries the trigger and trackFrom strings together as one immutable value.
 */
package com.biz.base.model

data class TrackParams(val trigger: String, val trackFrom: String)
