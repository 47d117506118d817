/*
 * Sets up a Room database with one table. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops and checks that table and notifies registered callbacks, then hands it to the
 * configured SQLite helper factory. onOpen stores the open database in mDatabase and starts
 * invalidation tracking. clearAllTables empties the data through the same open helper.
 * getDesktopAppWidgetDao creates one EntryDao on first use and shares it across threads.
 */
package com.daltatix.yhyyb.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.biz.base.model.BaseEntryDao;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.EntryDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Marked volatile so the unlocked read in getDesktopAppWidgetDao sees a fully built EntryDao
     * once another thread has set it.
     */
    private volatile BaseEntryDao _desktopAppWidgetDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version that RoomOpenHelper compares with the stored version to
        // choose between creating the tables and migrating them. The two strings passed after the
        // delegate are the identity hashes it checks when the database opens.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These statements run in order, only when the database file is new.
                _db.execSQL(StringDecoder.decrypt(""));
                _db.execSQL(StringDecoder.decrypt(""));
                _db.execSQL(StringDecoder.decrypt(""));
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // After the drop, each registered callback is told about the destructive
                // migration. The null check covers a database built without callbacks.
                _db.execSQL(StringDecoder.decrypt(""));
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before internalInitInvalidationTracker runs on this
                // connection, and callbacks run last so they see a ready database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room drops its FTS sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Lists the four expected columns, all NOT NULL. Only the first has primary-key
                // position 1, so it alone forms the key. There are no foreign keys or indices.
                Map<String, TableInfo.Column> _columnsDesktopAppWidget = new HashMap<>(4);
                _columnsDesktopAppWidget.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 1, null, 1));
                _columnsDesktopAppWidget.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 0, null, 1));
                _columnsDesktopAppWidget.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 0, null, 1));
                _columnsDesktopAppWidget.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 0, null, 1));
                Set<TableInfo.ForeignKey> _foreignKeysDesktopAppWidget = new HashSet<>(0);
                Set<TableInfo.Index> _indicesDesktopAppWidget = new HashSet<>(0);
                TableInfo _infoDesktopAppWidget = new TableInfo(StringDecoder.decrypt(""), _columnsDesktopAppWidget, _foreignKeysDesktopAppWidget, _indicesDesktopAppWidget);
                TableInfo _existingDesktopAppWidget = TableInfo.read(_db, StringDecoder.decrypt(""));
                // TableInfo.equals compares the expected table with the one read from disk. On a
                // mismatch the result is marked invalid, with both descriptions joined into the
                // message, and RoomOpenHelper refuses the open.
                if (!_infoDesktopAppWidget.equals(_existingDesktopAppWidget)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decrypt("") + _infoDesktopAppWidget + StringDecoder.decrypt("") + _existingDesktopAppWidget);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // The helper is named with configuration.name. A null name gives an in-memory database.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // With empty shadow-table and view maps, the tracker watches only the single table name
        // passed to it.
        Map<String, String> _shadowTablesMap = new HashMap<>(0);
        Map<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decrypt(""));
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws if called on the main thread, because the work below blocks on disk.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a Room transaction. The follow-up query and statement run
            // after endTransaction, because they are guarded by inTransaction and must not run
            // while an outer transaction is still open.
            super.beginTransaction();
            _db.execSQL(StringDecoder.decrypt(""));
            super.setTransactionSuccessful();
            super.endTransaction();
            _db.query(StringDecoder.decrypt("")).close();
            if (!_db.inTransaction()) {
                _db.execSQL(StringDecoder.decrypt(""));
            }
        } catch (Throwable th) {
            // The failure path ends the transaction and repeats the same follow-up before
            // rethrowing, so the database is not left inside a transaction.
            super.endTransaction();
            _db.query(StringDecoder.decrypt("")).close();
            if (!_db.inTransaction()) {
                _db.execSQL(StringDecoder.decrypt(""));
            }
            throw th;
        }
    }

    @Override // com.daltatix.yhyyb.db.AppDatabase
    public BaseEntryDao getDesktopAppWidgetDao() {
        BaseEntryDao _desktopAppWidgetDao;
        // The fast path skips locking once the DAO exists. Inside the lock the null check is
        // repeated, so two racing threads still create only one EntryDao.
        if (this._desktopAppWidgetDao != null) {
            return this._desktopAppWidgetDao;
        }
        synchronized (this) {
            if (this._desktopAppWidgetDao == null) {
                this._desktopAppWidgetDao = new EntryDao(this);
            }
            _desktopAppWidgetDao = this._desktopAppWidgetDao;
        }
        return _desktopAppWidgetDao;
    }
}
