/*
 * Strips JSON nulls from a parsed tree before binding it to a type. deserialize removes object
 * members whose value is null and array elements that are null, recursing into nested objects and
 * arrays. It then passes the pruned tree to the Gson given to the constructor. The incoming tree
 * is changed in place rather than copied.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.LinkedList

class GsonExcludeNullAdapter(
    private val gson: Gson
) : JsonDeserializer<Any> {
    private fun removeNullsFromArray(array: JsonArray) {
        // addFirst stores the null indices in descending order, so removing from the end first
        // keeps the lower indices valid; nulls at 1 and 3 give [3, 1], and removing 3 leaves index
        // 1 unchanged.
        val nullsIndices = LinkedList<Int>()
        array.forEachIndexed { index, it ->
            when {
                it.isJsonNull -> nullsIndices.addFirst(index)
                it.isJsonObject -> removeNullsFromObject(it.asJsonObject)
                it.isJsonArray -> removeNullsFromArray(it.asJsonArray)
            }
        }
        nullsIndices.forEach { array.remove(it) }
    }

    private fun removeNullsFromObject(obj: JsonObject) {
        // Keys are gathered into an array before any removal, so obj is never changed while its
        // key set is being iterated.
        val nullsKeys = obj.keySet().map { it to obj[it] }
            .filter { (_, value) ->
                when {
                    value.isJsonNull -> true
                    value.isJsonObject -> {
                        removeNullsFromObject(value.asJsonObject)
                        false
                    }
                    value.isJsonArray -> {
                        removeNullsFromArray(value.asJsonArray)
                        false
                    }
                    else -> false
                }
            }.map { it.first }.toTypedArray()
        nullsKeys.forEach { obj.remove(it) }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any {
        // Primitives and a null json are passed to gson without pruning.
        return when {
            json != null && json.isJsonObject -> json.asJsonObject.apply {
                removeNullsFromObject(this)
            }.let { gson.fromJson<Any>(it, typeOfT) }
            json != null && json.isJsonArray -> json.asJsonArray.apply {
                removeNullsFromArray(this)
            }.let { gson.fromJson<Any>(it, typeOfT) }
            else -> gson.fromJson<Any>(json, typeOfT)
        }
    }
}
