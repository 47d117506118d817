/*
 * Room entity storing a widget's id, code, config text and extra string, with a Gson helper that
 * parses the config into a requested class.
 */
package com.biz.base.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.GsonUtils

@Entity
data class WidgetConfigEntity(
    @ColumnInfo(name = "id")
    @PrimaryKey
    var id: Int = -1,
    var code: Int = -1,
    var config: String = StringDecoder.decode(""),
    var extra: String = ""
) {
    /**
     * Room ignores this constructor and uses the primary one; it sets id to 0 instead of -1.
     */
    @Ignore
    constructor() : this(0)

    /**
     * 解析配置
     *
     * @param clz 指定类
     * @return 解析后的类
     */
    fun <T> parseConfig(clz: Class<T>): T? {
        // Blank text returns null without calling Gson.
        if (config.isBlank()) return null
        var data: T? = null
        try {
            data = GsonUtils.fromJson(config, clz)
        } catch (e: Exception) {
            // Parse errors are printed and swallowed, so data stays null.
            e.printStackTrace()
        }
        return data
    }
}
