/*
 * Holds one classify id as a Long, compared by value.
 */
package com.biz.base.model

data class ClassifyId(val classifyId: Long)
