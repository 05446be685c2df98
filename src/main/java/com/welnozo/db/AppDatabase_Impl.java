/*
 * Builds Room's open helper with a version-1 callback that creates the table keyed by fileHash. It
 * registers that table with the invalidation tracker so observers hear of writes. It also hands
 * out a single RomFileDaoImpl per database instance.
 */
package com.welnozo.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.rom.cache.RomFileDao;
import app.rom.cache.RomFileDaoImpl;

/**
 * The database class Room looks up by the _Impl suffix, written by hand: one table, RomFile, with
 * the columns RomFileDaoImpl reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so the double-checked init in gameFileDao publishes a fully built DAO to other
     * threads.
     */
    private volatile RomFileDao _romFileDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `RomFile` (`fileHash` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT, `source` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `lastPlayTime` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, PRIMARY KEY(`fileHash`))");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Changes to the tables named here are what notify observers.
        return new InvalidationTracker(this, "RomFile");
    }

    @Override
    public void clearAllTables() {
        // Removes rows only; the table and its schema remain.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `RomFile`");
    }

    @Override
    public RomFileDao gameFileDao() {
        // The second null check, inside the lock, stops two threads that both saw null from each
        // building a DAO.
        if (_romFileDao == null) {
            synchronized (this) {
                if (_romFileDao == null) {
                    _romFileDao = new RomFileDaoImpl(this);
                }
            }
        }
        return _romFileDao;
    }
}
