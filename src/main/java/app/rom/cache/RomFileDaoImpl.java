/*
 * Room data access for the RomFile table: it inserts batches of rows, deletes one row by fileHash,
 * and reads either every row or only the first. The two writes run after Room's threading checks
 * inside a transaction on the shared RoomDatabase and commit only once setTransactionSuccessful is
 * reached. Reads open no transaction and map each cursor row to a new RomFile by looking up
 * columns by name. The insertion and deletion adapters are built once in the constructor and reuse
 * their compiled statements across calls.
 */
package app.rom.cache;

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

public final class RomFileDaoImpl implements RomFileDao {
    /**
     * Compiled once; delete takes its statement but binds the key by hand rather than through this
     * adapter's bind.
     */
    public final EntityDeletionOrUpdateAdapter<RomFile> __deletionAdapterOfRomFile;
    /**
     * Used by insertAll; its bind fills the seven placeholders of the INSERT query in column
     * order.
     */
    public final EntityInsertionAdapter<RomFile> __insertionAdapterOfRomFile;
    public final RoomDatabase __romDatabase;

    public RomFileDaoImpl(RoomDatabase __db) {
        this.__romDatabase = __db;
        this.__insertionAdapterOfRomFile = new EntityInsertionAdapter(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                RomFile entity = (RomFile) o;
                // Each nullable string field is bound as SQL NULL when it is null and as text
                // otherwise.
                if (entity.fileHash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.fileHash);
                }
                if (entity.path == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.path);
                }
                if (entity.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.name);
                }
                // The numeric fields are bound as longs with no null branch.
                statement.bindLong(4, entity.source);
                statement.bindLong(5, entity.playCount);
                statement.bindLong(6, entity.lastPlayTime);
                statement.bindLong(7, entity.insertTime);
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing one on a unique key replace
                // it instead of aborting the batch.
                return "INSERT OR REPLACE INTO `RomFile` (`fileHash`,`path`,`name`,`source`,`playCount`,`lastPlayTime`,`insertTime`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfRomFile = new EntityDeletionOrUpdateAdapter<RomFile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RomFile` WHERE `fileHash` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RomFile entity) {
                statement.bindString(1, entity.fileHash);
            }
        };
    }

    // Deletes the row whose fileHash matches the given entity.
    @Override // app.rom.cache.RomFileDao
    public void delete(RomFile romFile) {
        // Room's checks reject a call on the main thread or inside a suspending transaction before
        // any write starts.
        this.__romDatabase.assertNotSuspendingTransaction();
        this.__romDatabase.assertNotMainThread();
        // Everything up to setTransactionSuccessful is one transaction; if anything throws first,
        // endTransaction in the finally rolls the delete back.
        this.__romDatabase.beginTransaction();
        try {
            SharedSQLiteStatement deletionStatement = this.__deletionAdapterOfRomFile;
            SupportSQLiteStatement _stmt = deletionStatement.acquire();
            try {
                // A null hash binds NULL, and because fileHash = NULL is never true in SQL, such a
                // call deletes nothing yet still commits.
                if (romFile.fileHash == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, romFile.fileHash);
                }
                // The count of removed rows is discarded, so a hash with no matching row is not an
                // error.
                _stmt.executeUpdateDelete();
            } catch (Throwable error) {
                // On failure the statement goes back to the adapter before the exception is
                // rethrown, so each path releases it exactly once.
                deletionStatement.release(_stmt);
                throw error;
            }
            // Hands the shared statement back for reuse.
            deletionStatement.release(_stmt);
            this.__romDatabase.setTransactionSuccessful();
        } finally {
            this.__romDatabase.endTransaction();
        }
    }

    @Override // app.rom.cache.RomFileDao
    public Long[] insertAll(List<RomFile> patches) {
        this.__romDatabase.assertNotSuspendingTransaction();
        this.__romDatabase.assertNotMainThread();
        // One transaction covers the whole list: e.g. with three items where the third fails, the
        // first two inserts are rolled back as well and no ids are returned.
        this.__romDatabase.beginTransaction();
        try {
            // One row id per item; the statement is released even when an insert throws partway
            // through the list.
            Long[] _result = this.__insertionAdapterOfRomFile.insertAndReturnIdsArrayBox(patches);
            this.__romDatabase.setTransactionSuccessful();
            // An empty list still opens and commits a transaction and yields an empty array.
            return _result;
        } finally {
            this.__romDatabase.endTransaction();
        }
    }

    @Override // app.rom.cache.RomFileDao
    public boolean isEmpty() {
        // True only if the table has no row; LIMIT 1 keeps this to a single-row read.
        return getFirstRow().isEmpty();
    }

    public List<RomFile> getFirstRow() {
        // Takes a pooled query with zero bind arguments; the finally hands it back with release.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RomFile LIMIT 1", 0);
        this.__romDatabase.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__romDatabase, _statement, false, null);
        try {
            // Columns are found by name, so their order in SELECT * does not matter, and a missing
            // column throws before any row is read.
            int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
            // Presized from the cursor's row count, which LIMIT 1 holds at zero or one.
            List<RomFile> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Text columns turn SQL NULL back into a null String; the numeric columns are read
                // with no null check.
                String _tmpFileHash = _cursor.isNull(_cursorIndexOfFileHash) ? null : _cursor.getString(_cursorIndexOfFileHash);
                String _tmpPath = _cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath);
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                int _tmpSource = _cursor.getInt(_cursorIndexOfSource);
                int _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                int _tmpLastPlayTime = _cursor.getInt(_cursorIndexOfLastPlayTime);
                long _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                // Constructor arguments follow the same column order as the INSERT statement.
                _result.add(new RomFile(_tmpFileHash, _tmpPath, _tmpName, _tmpSource, _tmpPlayCount, _tmpLastPlayTime, _tmpInsertTime));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query also happen when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override // app.rom.cache.RomFileDao
    public List<RomFile> getAll() {
        // Same mapping as getFirstRow but without LIMIT, so the whole table is loaded into memory
        // at once; an empty table gives an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RomFile", 0);
        this.__romDatabase.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__romDatabase, _statement, false, null);
        try {
            int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfLastPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPlayTime");
            int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
            List<RomFile> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpFileHash = _cursor.isNull(_cursorIndexOfFileHash) ? null : _cursor.getString(_cursorIndexOfFileHash);
                String _tmpPath = _cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath);
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                int _tmpSource = _cursor.getInt(_cursorIndexOfSource);
                int _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                int _tmpLastPlayTime = _cursor.getInt(_cursorIndexOfLastPlayTime);
                long _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                _result.add(new RomFile(_tmpFileHash, _tmpPath, _tmpName, _tmpSource, _tmpPlayCount, _tmpLastPlayTime, _tmpInsertTime));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query returned on both the normal and the
            // failing path.
            _cursor.close();
            _statement.release();
        }
    }
}
