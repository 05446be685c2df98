package com.welnozo.db

import androidx.room.RoomDatabase
import app.rom.cache.RomFileDao

/**
 * AppDatabase_Impl, written in the form Room would generate, is the concrete class and its DAO accessor.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun gameFileDao(): RomFileDao

}
