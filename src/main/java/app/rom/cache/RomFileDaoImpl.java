package app.rom.cache;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import d.v.e_2;
import d.v.f_2;
import d.v.m_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Room DAO over the RomFile table. Writes run inside a transaction that is committed only when the
 * statement work completes; endTransaction in finally runs on every path.
 */
public final class RomFileDaoImpl implements RomFileDao {
    public final e_2<RomFile> __deletionAdapterOfRomFile;
    public final f_2<RomFile> __insertionAdapterOfRomFile;
    public final RoomDatabase __romDatabase;

    public RomFileDaoImpl(RoomDatabase __db) {
        this.__romDatabase = __db;
        // Bind indexes 1 to 7 must follow the column order in the INSERT text below; reordering
        // either side alone writes values into the wrong columns.
        this.__insertionAdapterOfRomFile = new f_2(__db) {
            @Override
            public void e(SupportSQLiteStatement statement, Object o) {
                RomFile entity = (RomFile) o;
                // Null strings are bound as SQL NULL through bindNull, so bindString is never
                // handed null.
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
                // Numeric fields have no null case and are always bound.
                statement.bindLong(4, entity.source);
                statement.bindLong(5, entity.playCount);
                statement.bindLong(6, entity.lastPlayTime);
                statement.bindLong(7, entity.insertTime);
            }

            @Override
            public String c() {
                // A row that conflicts on a unique constraint is replaced rather than failing the
                // insert.
                return "INSERT OR REPLACE INTO `RomFile` (`fileHash`,`path`,`name`,`source`,`playCount`,`lastPlayTime`,`insertTime`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfRomFile = new e_2<RomFile>(__db) {
            @Override
            public String c() {
                return "DELETE FROM `RomFile` WHERE `fileHash` = ?";
            }
        };
    }

    // Deletes the row whose fileHash matches the given entity.
    @Override // app.rom.cache.RomFileDao
    public void insert(RomFile romFile) {
        this.__romDatabase.assertNotSuspendingTransaction();
        // Throws when called on the main thread; callers must run this on a background thread.
        this.__romDatabase.assertNotMainThread();
        this.__romDatabase.i();
        try {
            m_2 deletionStatement = this.__deletionAdapterOfRomFile;
            SupportSQLiteStatement _stmt = deletionStatement.a();
            try {
                // A null fileHash binds NULL, and "= NULL" matches no row.
                if (romFile.fileHash == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, romFile.fileHash);
                }
                _stmt.executeUpdateDelete();
            } catch (Throwable error) {
                deletionStatement.d(_stmt);
                throw error;
            }
            // Hands the shared statement back for reuse.
            if (_stmt == deletionStatement.c) {
                deletionStatement.a_4.set(false);
            }
            // Reached only when no exception was thrown, so a failure leaves the transaction
            // unmarked and endTransaction discards it.
            this.__romDatabase.setTransactionSuccessful();
        } finally {
            this.__romDatabase.endTransaction();
        }
    }

    @Override // app.rom.cache.RomFileDao
    public Long[] insertAll(List<RomFile> patches) {
        this.__romDatabase.assertNotSuspendingTransaction();
        this.__romDatabase.assertNotMainThread();
        this.__romDatabase.i();
        try {
            f_2<RomFile> insertionAdapter = this.__insertionAdapterOfRomFile;
            SupportSQLiteStatement _stmt = insertionAdapter.a();
            Long[] _result;
            try {
                _result = new Long[patches.size()];
                int _index = 0;
                Iterator<RomFile> iterator = patches.iterator();
                while (iterator.hasNext()) {
                    insertionAdapter.e(_stmt, iterator.next());
                    _result[_index] = _stmt.executeInsert();
                    _index++;
                }
            } finally {
                // The statement is released even when an insert throws partway through the list.
                insertionAdapter.d(_stmt);
            }
            this.__romDatabase.setTransactionSuccessful();
            return _result;
        } finally {
            this.__romDatabase.endTransaction();
        }
    }

    @Override // app.rom.cache.RomFileDao
    public boolean hasRomFile() {
        // True only if the table has at least one row; LIMIT 1 keeps this to a single-row read.
        return !getFirstRow().isEmpty();
    }

    public List<RomFile> getFirstRow() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RomFile LIMIT 1", 0);
        this.__romDatabase.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__romDatabase, _statement, false, null);
        try {
            int _cursorIndexOfFileHash = d.u.a.m(_cursor, "fileHash");
            int _cursorIndexOfPath = d.u.a.m(_cursor, "path");
            int _cursorIndexOfName = d.u.a.m(_cursor, "name");
            int _cursorIndexOfSource = d.u.a.m(_cursor, "source");
            int _cursorIndexOfPlayCount = d.u.a.m(_cursor, "playCount");
            int _cursorIndexOfLastPlayTime = d.u.a.m(_cursor, "lastPlayTime");
            int _cursorIndexOfInsertTime = d.u.a.m(_cursor, "insertTime");
            // Presized to the cursor count, which is at most 1 here.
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
            // The cursor is closed and the pooled query released even if mapping throws, so
            // _statement must not be used after this point.
            _cursor.close();
            _statement.release();
        }
    }

    @Override // app.rom.cache.RomFileDao
    public List<RomFile> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RomFile", 0);
        this.__romDatabase.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__romDatabase, _statement, false, null);
        try {
            int _cursorIndexOfFileHash = d.u.a.m(_cursor, "fileHash");
            int _cursorIndexOfPath = d.u.a.m(_cursor, "path");
            int _cursorIndexOfName = d.u.a.m(_cursor, "name");
            int _cursorIndexOfSource = d.u.a.m(_cursor, "source");
            int _cursorIndexOfPlayCount = d.u.a.m(_cursor, "playCount");
            int _cursorIndexOfLastPlayTime = d.u.a.m(_cursor, "lastPlayTime");
            int _cursorIndexOfInsertTime = d.u.a.m(_cursor, "insertTime");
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
            _cursor.close();
            _statement.release();
        }
    }
}
