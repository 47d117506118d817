/*
 * Parses through a Gson with GsonExcludeNullFactory registered. The input has a null field and a
 * null array element. The expected single bean uses defaults except id and iconUrl, so the null
 * productName keeps its default and the null element is dropped.
 */
package com.daltatix.yhyyb.utils

import com.daltatix.yhyyb.bean.GameWidgetBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The API client parses every response through this factory: a JSON null keeps the bean's default. */
@RunWith(RobolectricTestRunner::class)
class GsonExcludeNullFactoryTest {
    private val gson = GsonBuilder().registerTypeAdapterFactory(GsonExcludeNullFactory(Gson())).create()

    @Test
    fun nullsInObjectsAndArraysAreDropped() {
        val type = object : TypeToken<List<GameWidgetBean>>() {}.type
        val list: List<GameWidgetBean> = gson.fromJson(
            """[{"id":3,"productName":null,"iconUrl":"u"},null]""", type)
        assertEquals(listOf(GameWidgetBean(id = 3, iconUrl = "u")), list)
    }
}
