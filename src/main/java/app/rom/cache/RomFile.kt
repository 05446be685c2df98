/*
 * Room row for a ROM file in table file, keyed by fileHash, which also serves as its scanner key.
 */
package app.rom.cache

import androidx.room.Entity
import androidx.room.Ignore
import com.lib.file.FileScanner
import java.io.File

@Entity(
    tableName = "file",
    primaryKeys = ["fileHash"]
)
data class RomFile(
    @JvmField val fileHash: String,
    @JvmField val path: String,
    @JvmField val name: String?,
    @JvmField val source: Int,
    @JvmField val playCount: Int,
    @JvmField val lastPlayTime: Int,
    @JvmField val insertTime: Long,
) : FileScanner.ScanItem {

    @Ignore
    var cachedFile: File? = null

    /**
     * Built once from path and cached in a field that Room ignores, so the File object is not
     * stored.
     */
    val file: File get() = cachedFile ?: File(path).also { cachedFile = it }

    override fun getKey(): String = fileHash
}
