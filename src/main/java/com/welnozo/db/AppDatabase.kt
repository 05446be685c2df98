package com.welnozo.db

import androidx.room.RoomDatabase
import app.rom.cache.RomFileDao

/**
 * Room generates the concrete database class and this DAO accessor.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun gameFileDao(): RomFileDao

}
