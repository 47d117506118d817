/*
 * Keeps GameAppInfo rows in a Room database and shares one instance across the process. It is
 * built lazily on first access, and the DAO is reached through that instance.
 */
package com.daltatix.yhyyb.game.bussiness.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.biz.base.model.AppContext
import com.biz.base.model.GameAppInfo
import com.biz.base.model.GameOfflinePackageDao
import com.biz.base.model.decrypt
import kotlin.LazyThreadSafetyMode

@Database(
    version = 1,
    entities = [
        GameAppInfo::class
    ],
    exportSchema = true,
)
abstract class GameBusinessDatabase : RoomDatabase() {

    companion object {
        /**
         * The database is built once under a lock. A version change drops and recreates the tables
         * instead of migrating. Main-thread queries are allowed, so DAO calls don't throw when
         * made on the UI thread.
         */
        private val db: GameBusinessDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                AppContext.getContext(),
                GameBusinessDatabase::class.java,
                "".decrypt(),
            )
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }

        fun getInstance(): GameBusinessDatabase {
            return db
        }

    }

    abstract val gameOfflinePackageDao: GameOfflinePackageDao

}
