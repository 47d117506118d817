package com.daltatix.yhyyb.db

import android.app.Application
import android.database.sqlite.SQLiteException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.biz.base.model.WidgetConfigEntity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The widget records' DAO over AppDatabase's generated schema code (in memory, as the named file is hidden). */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @Test
    fun daoStopsAtHiddenSchemaSql() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        // AppDatabase_Impl.java:28: the CREATE TABLE SQL is hidden (""), SQLite refuses the empty statement
        val error = runCatching { db.desktopAppWidgetDao.insert(WidgetConfigEntity(3, 1001)) }.exceptionOrNull()
        assertTrue(error is SQLiteException)
        assertTrue(error!!.stackTrace.any { it.fileName == "AppDatabase_Impl.java" && it.lineNumber == 28 })
    }
}
