/*
 * Room entity for one game app, keyed by gameAppId.
 */
package com.biz.base.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class GameAppInfo(
    @PrimaryKey var gameAppId: String = "",
    var gameAppName: String = "",
    var indexUrl: String = "",
    var thisVersionFolderName: String = ""
) {
    /**
     * Ignored by Room; this leaves every field at its empty default.
     */
    @Ignore
    constructor() : this("")
}
