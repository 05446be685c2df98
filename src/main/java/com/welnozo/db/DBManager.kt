/*
 * Holds the app database, which must be assigned before gameFileDao is first read; the DAO is
 * fetched once, then cached.
 */
package com.welnozo.db

object DBManager {

    lateinit var database: AppDatabase
        set

    val gameFileDao by lazy {
        database.gameFileDao()
    }

}
