/*
 * Defines the Room database backing one table of offline game packages, which its DAO reads and
 * writes through a lazily created RecordDaoImpl. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops, opens and validates the schema at version 1, then hands the callback to the
 * configured open-helper factory. onOpen stores the opened database and starts the invalidation
 * tracker before user callbacks run, so observers see table changes from the first query.
 * clearAllTables wipes the table inside a transaction and runs follow-up statements only once that
 * transaction has ended.
 */
package com.daltatix.yhyyb.game.bussiness.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.biz.base.model.GameOfflinePackageDao;
import com.biz.base.model.RecordDaoImpl;
import com.biz.base.model.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GameBusinessDatabase_Impl extends GameBusinessDatabase {
  private volatile GameOfflinePackageDao _gameOfflinePackageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1; the two decoded strings after the delegate fill
    // RoomOpenHelper's identity-hash and legacy-hash arguments, which it checks against the hash
    // stored in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(StringDecoder.decrypt(""));
        _db.execSQL(StringDecoder.decrypt(""));
        _db.execSQL(StringDecoder.decrypt(""));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Tables are dropped before the onDestructiveMigration callbacks run, so callbacks see an
        // already emptied schema.
        _db.execSQL(StringDecoder.decrypt(""));
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised and before user onOpen
        // callbacks, which may query through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape is four non-null columns, the first being primary-key position 1 and
        // the other three not part of the key, with no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsGameOfflinePackage = new HashMap<String, TableInfo.Column>(4);
        _columnsGameOfflinePackage.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOfflinePackage.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOfflinePackage.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOfflinePackage.put(StringDecoder.decrypt(""), new TableInfo.Column(StringDecoder.decrypt(""), StringDecoder.decrypt(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameOfflinePackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameOfflinePackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameOfflinePackage = new TableInfo(StringDecoder.decrypt(""), _columnsGameOfflinePackage, _foreignKeysGameOfflinePackage, _indicesGameOfflinePackage);
        final TableInfo _existingGameOfflinePackage = TableInfo.read(_db, StringDecoder.decrypt(""));
        // Any difference between this expected table and the one read from the file yields a
        // failed result whose message holds both descriptions, and RoomOpenHelper rejects the open
        // on such a result.
        if (! _infoGameOfflinePackage.equals(_existingGameOfflinePackage)) {
          return new RoomOpenHelper.ValidationResult(false, StringDecoder.decrypt("")
              + _infoGameOfflinePackage + StringDecoder.decrypt("")
              + _existingGameOfflinePackage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so the tracker watches only the single
    // decoded table name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decrypt(""));
  }

  @Override
  public void clearAllTables() {
    // Clearing must run off the main thread; the assert throws before any database work if called
    // from it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL(StringDecoder.decrypt(""));
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended first so the query and the final statement run after the delete
      // is committed or rolled back.
      super.endTransaction();
      _db.query(StringDecoder.decrypt("")).close();
      // The final statement runs only when no enclosing caller transaction is still open on this
      // connection.
      if (!_db.inTransaction()) {
        _db.execSQL(StringDecoder.decrypt(""));
      }
    }
  }

  @Override
  public GameOfflinePackageDao getGameOfflinePackageDao() {
    // The field is volatile, so the unlocked read sees a fully built DAO; the synchronized
    // re-check stops two threads from each creating one.
    if (_gameOfflinePackageDao != null) {
      return _gameOfflinePackageDao;
    } else {
      synchronized(this) {
        if(_gameOfflinePackageDao == null) {
          _gameOfflinePackageDao = new RecordDaoImpl(this);
        }
        return _gameOfflinePackageDao;
      }
    }
  }
}
