package com.biz.base.model

/** Root folder for the app's downloads: external files dir if there is one, else the internal files dir. */
object StorageUtils {
    @JvmStatic
    fun getRootPath(): String {
        val context = AppContext.getContext()
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }
}
