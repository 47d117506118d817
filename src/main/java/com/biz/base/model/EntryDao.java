/*
 * Room data access object that stores and reads WidgetConfigEntity rows, each with four columns:
 * id, code, config and extra. Each read acquires a pooled RoomSQLiteQuery, binds its arguments,
 * runs it through DBUtil.query, looks up the column indexes by name and builds entities row by
 * row. Inserts, deletes and updates each run inside their own transaction on the shared
 * RoomDatabase. SQL text and column names come from StringDecoder.decrypt when they are needed.
 * observeById returns a Flow that Room reruns whenever the table named in its table array changes.
 */
package com.biz.base.model;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Every public method overrides BaseEntryDao, so callers see only the base type's contract.
 */
public final class EntryDao extends BaseEntryDao {
    /**
     * The one database shared by every adapter, statement and query below. All transactions begin
     * and end on it.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<WidgetConfigEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<WidgetConfigEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<WidgetConfigEntity> updateAdapter;

    /**
     * A single compiled statement that is reused across calls. Each acquire must be matched by a
     * release, as updateNameById does in its finally block.
     */
    private final SharedSQLiteStatement updateStatement;

    public EntryDao(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<WidgetConfigEntity>(database) {
        @Override
        public String createQuery() {
            return StringDecoder.decrypt("");
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final WidgetConfigEntity entity)
                {
            // Indexes 1 to 4 must follow the placeholder order of the insert query: id, code,
            // config, extra. Reordering these binds would store values in the wrong columns.
            statement.bindLong(1, entity.getId());
            statement.bindLong(2, entity.getCode());
            // A null config or extra is bound with bindNull, because Android's bindString does not
            // accept a null value.
            if (entity.getConfig() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, entity.getConfig());
            }
            if (entity.getExtra() == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, entity.getExtra());
            }
        }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<WidgetConfigEntity>(database) {
        @Override
        public String createQuery() {
            return StringDecoder.decrypt("");
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final WidgetConfigEntity entity)
                {
            // Only the id is bound, so no other field of the passed entity affects which row is
            // deleted.
            statement.bindLong(1, entity.getId());
        }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<WidgetConfigEntity>(database) {
        @Override
        public String createQuery() {
            return StringDecoder.decrypt("");
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final WidgetConfigEntity entity)
                {
            // Positions 1 to 4 mirror the insert binding. The same id is then bound again at
            // position 5, so the fifth placeholder always receives the entity's own id.
            statement.bindLong(1, entity.getId());
            statement.bindLong(2, entity.getCode());
            if (entity.getConfig() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, entity.getConfig());
            }
            if (entity.getExtra() == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, entity.getExtra());
            }
            statement.bindLong(5, entity.getId());
        }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {
        @Override
        public String createQuery() {
            StringDecoder.decrypt("");
            return StringDecoder.decrypt("");
        }
        };
    }

    @Override
    public List<WidgetConfigEntity> getAll() {
        StringDecoder.decrypt("");
        // The second argument to acquire is the number of bind arguments, zero here. A pooled
        // query is reused, so it must be released in the finally block below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decrypt(""), 0);
        // Fails fast if a blocking call is made inside a suspending Room transaction.
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are resolved once before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException when a named column is missing from the result.
            final int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int codeColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int configColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int extraColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            // Sized to the row count. An empty table returns an empty list, never null.
            final List<WidgetConfigEntity> result = new ArrayList<WidgetConfigEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idColumn);
                final int code = cursor.getInt(codeColumn);
                final String config = cursor.getString(configColumn);
                final String extra = cursor.getString(extraColumn);
                final WidgetConfigEntity entity = new WidgetConfigEntity(id, code, config, extra);
                result.add(entity);
            }
            return result;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both steps run even
            // when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<WidgetConfigEntity> getListByType(final int type) {
        StringDecoder.decrypt("");
        // One argument slot: the type is bound at index 1 before the query runs.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decrypt(""), 1);
        int argIndex = 1;
        query.bindLong(argIndex, type);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int codeColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int configColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int extraColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final List<WidgetConfigEntity> result = new ArrayList<WidgetConfigEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idColumn);
                final int code = cursor.getInt(codeColumn);
                final String config = cursor.getString(configColumn);
                final String extra = cursor.getString(extraColumn);
                final WidgetConfigEntity entity = new WidgetConfigEntity(id, code, config, extra);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<WidgetConfigEntity> getListByTypeAndName(final int type, final String name) {
        StringDecoder.decrypt("");
        // Two argument slots: type at index 1 and name at index 2.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decrypt(""), 2);
        int argIndex = 1;
        query.bindLong(argIndex, type);
        // Only an alias of query. Releasing query at the end releases this same object.
        final RoomSQLiteQuery roomSQLiteQuery = query;
        argIndex = 2;
        // A null name is bound as SQL NULL instead of being passed to bindString.
        if (name == null) {
            roomSQLiteQuery.bindNull(argIndex);
        } else {
            roomSQLiteQuery.bindString(argIndex, name);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            final int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int codeColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int configColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int extraColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final List<WidgetConfigEntity> result = new ArrayList<WidgetConfigEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idColumn);
                final int code = cursor.getInt(codeColumn);
                final String config = cursor.getString(configColumn);
                final String extra = cursor.getString(extraColumn);
                final WidgetConfigEntity entity = new WidgetConfigEntity(id, code, config, extra);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public WidgetConfigEntity getById(final int id) {
        StringDecoder.decrypt("");
        final int argIndex = 1;
        // The id is bound at index 1, and at most the first row of the result is used.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decrypt(""), 1);
        query.bindLong(argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final RoomDatabase database = this.database;
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int codeColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int configColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            final int extraColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
            // Returns null when no row comes back. Any rows after the first are ignored.
            if (cursor.moveToFirst()) {
                final int rowId = cursor.getInt(idColumn);
                final int code = cursor.getInt(codeColumn);
                final String config = cursor.getString(configColumn);
                final String extra = cursor.getString(extraColumn);
                return new WidgetConfigEntity(rowId, code, config, extra);
            }
            return null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void delete(final WidgetConfigEntity config) {
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if handle returns. If it throws, endTransaction
        // rolls the delete back. The count of deleted rows is not returned.
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(config);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flow<WidgetConfigEntity> observeById(final int id) {
        StringDecoder.decrypt("");
        // The query is acquired and bound once, when the Flow is created. Every later emission
        // reruns this same bound query.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(StringDecoder.decrypt(""), 1);
        query.bindLong(1, id);
        // Room calls this Callable again each time the named table changes and emits its result,
        // which may be null when no row matches the id.
        return CoroutinesRoom.createFlow(this.database, false, new String[] { StringDecoder.decrypt("") }, new Callable<WidgetConfigEntity>() {
            @Override
            public WidgetConfigEntity call() throws Exception {
                final Cursor cursor = DBUtil.query(EntryDao.this.database, query, false, null);
                try {
                    final int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
                    final int codeColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
                    final int configColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
                    final int extraColumn = CursorUtil.getColumnIndexOrThrow(cursor, StringDecoder.decrypt(""));
                    WidgetConfigEntity entity = null;
                    if (cursor.moveToFirst()) {
                        final int rowId = cursor.getInt(idColumn);
                        final int code = cursor.getInt(codeColumn);
                        final String config = cursor.getString(configColumn);
                        final String extra = cursor.getString(extraColumn);
                        entity = new WidgetConfigEntity(rowId, code, config, extra);
                    }
                    return entity;
                } finally {
                    // Only the cursor is closed after each run. The query must stay alive for
                    // later runs.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is released only when the Callable itself is finalized, because
                // the Flow can keep using it for as long as it is collected.
                query.release();
            }
        });
    }

    @Override
    public void updateNameById(final String name, final int id) {
        this.database.assertNotSuspendingTransaction();
        // The statement is bound outside the transaction. Index 1 gets the name, or NULL when the
        // name is null, and index 2 gets the id.
        final SupportSQLiteStatement statement = this.updateStatement.acquire();
        int argIndex = 1;
        if (name == null) {
            statement.bindNull(argIndex);
        } else {
            statement.bindString(argIndex, name);
        }
        argIndex = 2;
        statement.bindLong(argIndex, id);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, even on failure, so the shared statement can be
            // acquired again.
            this.updateStatement.release(statement);
        }
    }

    @Override
    public long insert(final WidgetConfigEntity config) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id that SQLite reports for the insert. It is committed only if no
            // exception is thrown before setTransactionSuccessful.
            final long rowId = this.insertAdapter.insertAndReturnId(config);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final WidgetConfigEntity... configs) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the update once per entity and adds up the affected-row counts,
            // all in one transaction. For example, three entities of which two match one row each
            // return 2, and an empty varargs array returns 0. If any update throws, all of them
            // are rolled back.
            final int updatedCount = 0 + this.updateAdapter.handleMultiple(configs);
            this.database.setTransactionSuccessful();
            return updatedCount;
        } finally {
            this.database.endTransaction();
        }
    }
}
