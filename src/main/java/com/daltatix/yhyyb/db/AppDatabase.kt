/*
 * Defines a Room database with one table of widget config entities, reached through a single
 * lazily built instance and its one DAO.
 */
package com.daltatix.yhyyb.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.biz.base.model.AppContext
import com.biz.base.model.BaseEntryDao
import com.biz.base.model.StringDecoder
import com.biz.base.model.WidgetConfigEntity
import kotlin.LazyThreadSafetyMode

@Database(
    entities = [
        WidgetConfigEntity::class
    ],
    version = 1,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementation behind this DAO accessor.
     */
    abstract val desktopAppWidgetDao: BaseEntryDao

    companion object {
        // Single database instance, built on first access.
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Destructive fallback means a schema version change without a migration drops and
            // recreates the table, and main-thread queries are allowed instead of rejected.
            Room.databaseBuilder(
                AppContext.getContext(),
                AppDatabase::class.java,
                StringDecoder.decrypt("")
            )
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }

        fun getInstance(): AppDatabase = INSTANCE
    }

}
