/*
 * Implements GameOfflinePackageDao on a Room database for GameAppInfo rows, each holding four
 * nullable string fields. Three entity adapters prepare the insert, delete and update statements,
 * and a shared statement updates two fields by id. Each write runs in its own transaction that is
 * begun and ended here. The two reads look up columns by decoded name, map each row into a
 * GameAppInfo, and always close the cursor and release the query. The SQL text comes from
 * StringDecoder.decrypt, so the binding positions below must match the placeholders in those
 * strings.
 */
package com.biz.base.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDaoImpl extends GameOfflinePackageDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<GameAppInfo> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<GameAppInfo> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<GameAppInfo> updateAdapter;

    private final SharedSQLiteStatement updateFieldsStatement;

    public RecordDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds gameAppId, gameAppName, indexUrl and thisVersionFolderName to positions 1 to 4 in
        // that order; a null field is bound as SQL NULL rather than skipped.
        this.insertionAdapter = new EntityInsertionAdapter<GameAppInfo>(database) {
            @Override
            public String createQuery() {
                return StringDecoder.decrypt("");
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GameAppInfo value) {
                if (value.getGameAppId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGameAppId());
                }

                if (value.getGameAppName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGameAppName());
                }

                if (value.getIndexUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIndexUrl());
                }

                if (value.getThisVersionFolderName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getThisVersionFolderName());
                }
            }
        };
        // Binds only gameAppId, so the delete statement has a single placeholder.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<GameAppInfo>(database) {
            @Override
            public String createQuery() {
                return StringDecoder.decrypt("");
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GameAppInfo value) {
                if (value.getGameAppId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGameAppId());
                }
            }
        };
        // Binds the four fields to positions 1 to 4 and gameAppId again at position 5, so
        // positions 1 and 5 always carry the same value.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<GameAppInfo>(database) {
            @Override
            public String createQuery() {
                return StringDecoder.decrypt("");
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GameAppInfo value) {
                if (value.getGameAppId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGameAppId());
                }

                if (value.getGameAppName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGameAppName());
                }

                if (value.getIndexUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIndexUrl());
                }

                if (value.getThisVersionFolderName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getThisVersionFolderName());
                }

                if (value.getGameAppId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGameAppId());
                }
            }
        };
        // One reusable statement whose three placeholders updateFields fills on each call.
        this.updateFieldsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                StringDecoder.decrypt("");
                final String _query = StringDecoder.decrypt("");
                return _query;
            }
        };
    }

    // Returns the row id from insertAndReturnId. If an exception skips setTransactionSuccessful,
    // endTransaction in finally rolls the insert back.
    @Override
    public long insert(final GameAppInfo gameApp) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(gameApp);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    // Applies every object in the varargs inside one transaction and returns the total number of
    // rows changed; an empty call returns 0.
    @Override
    public int update(final GameAppInfo... gameApp) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int _total = 0;
            _total += updateAdapter.handleMultiple(gameApp);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    // Deletes the row matching the object's id inside a transaction; the affected-row count from
    // handle is discarded.
    @Override
    public void delete(final GameAppInfo gameApp) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(gameApp);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Binds indexUrl to 1, thisVersionFolderName to 2 and gameAppId to 3, so the binding order
    // differs from the parameter order. The statement is released in finally, after the
    // transaction ends, so later calls can reuse it.
    @Override
    public void updateFields(String gameAppId, String indexUrl, String thisVersionFolderName) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateFieldsStatement.acquire();
        int _argIndex = 1;
        if (indexUrl == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, indexUrl);
        }
        _argIndex = 2;
        if (thisVersionFolderName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, thisVersionFolderName);
        }
        _argIndex = 3;
        if (gameAppId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, gameAppId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFieldsStatement.release(_stmt);
        }
    }

    // Binds the id as the query's only argument and resolves four columns by decoded name;
    // getColumnIndexOrThrow throws if any of them is missing. Builds a GameAppInfo from the first
    // row, or returns null when no row matches.
    @Override
    public GameAppInfo getById(String gameAppId) {
        StringDecoder.decrypt("");
        final String _sql = StringDecoder.decrypt(""); final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1); int _argIndex = 1;
        if (gameAppId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, gameAppId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfGameAppId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final int _cursorIndexOfGameAppName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final int _cursorIndexOfIndexUrl = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final int _cursorIndexOfThisVersionFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final GameAppInfo _result;
            // Only the first row is read; any further matching rows are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpGameAppId;
                _tmpGameAppId = _cursor.getString(_cursorIndexOfGameAppId);
                final String _tmpGameAppName;
                _tmpGameAppName = _cursor.getString(_cursorIndexOfGameAppName);
                final String _tmpIndexUrl;
                _tmpIndexUrl = _cursor.getString(_cursorIndexOfIndexUrl);
                final String _tmpThisVersionFolderName;
                _tmpThisVersionFolderName = _cursor.getString(_cursorIndexOfThisVersionFolderName);
                _result = new GameAppInfo(_tmpGameAppId,_tmpGameAppName,_tmpIndexUrl,_tmpThisVersionFolderName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reads every returned row into a list sized from the cursor count, keeping cursor order. An
    // empty result gives an empty list, never null.
    @Override
    public List<GameAppInfo> getAll() {
        StringDecoder.decrypt("");
        final String _sql = StringDecoder.decrypt(""); final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfGameAppId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final int _cursorIndexOfGameAppName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final int _cursorIndexOfIndexUrl = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final int _cursorIndexOfThisVersionFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decrypt(""));
            final List<GameAppInfo> _result = new ArrayList<GameAppInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GameAppInfo _item;
                final String _tmpGameAppId;
                _tmpGameAppId = _cursor.getString(_cursorIndexOfGameAppId);
                final String _tmpGameAppName;
                _tmpGameAppName = _cursor.getString(_cursorIndexOfGameAppName);
                final String _tmpIndexUrl;
                _tmpIndexUrl = _cursor.getString(_cursorIndexOfIndexUrl);
                final String _tmpThisVersionFolderName;
                _tmpThisVersionFolderName = _cursor.getString(_cursorIndexOfThisVersionFolderName);
                _item = new GameAppInfo(_tmpGameAppId,_tmpGameAppName,_tmpIndexUrl,_tmpThisVersionFolderName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
