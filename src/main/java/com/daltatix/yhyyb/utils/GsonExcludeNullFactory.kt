/*
 * Supplies Gson with a tree adapter that routes the requested type through GsonExcludeNullAdapter,
 * always using the Gson given to the constructor rather than the one passed to create.
 */
package com.daltatix.yhyyb.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken

class GsonExcludeNullFactory(originGson: Gson) : TypeAdapterFactory {
    private val gson: Gson = originGson
    private val adapter = GsonExcludeNullAdapter(originGson)

    override fun <T> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        return TreeTypeAdapter.newFactoryWithMatchRawType(type, adapter).create(this.gson, type)
    }
}
