package com.biz.base.model

import androidx.room.Dao

/** Room DAO of the games' offline packages; [RecordDaoImpl] is its generated implementation. */
@Dao
abstract class GameOfflinePackageDao {
    abstract fun insert(gameApp: GameAppInfo): Long
    abstract fun update(vararg gameApp: GameAppInfo): Int
    abstract fun delete(gameApp: GameAppInfo)
    abstract fun updateFields(gameAppId: String, indexUrl: String, thisVersionFolderName: String)
    abstract fun getById(gameAppId: String): GameAppInfo?
    abstract fun getAll(): List<GameAppInfo>
}
