/*
 * Room queries on the file table of RomFile rows.
 */
package app.rom.cache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RomFileDao {

    @Delete
    fun delete(value: RomFile)

    /**
     * REPLACE overwrites any row with the same fileHash; the array holds the inserted row ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(value: List<RomFile>): Array<Long>

    /**
     * The comparison yields 1 only when the table has no rows.
     */
    @Query("SELECT (SELECT COUNT(*) FROM file)=0")
    fun isEmpty(): Boolean

    @Query("SELECT * FROM file")
    fun getAll(): List<RomFile>
}
