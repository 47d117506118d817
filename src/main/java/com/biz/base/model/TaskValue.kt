/*
 * Holds a single task value string, with value-based equality from the data class.
 */
package com.biz.base.model

data class TaskValue(val taskValue: String)
