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
    val fileHash: String,
    val path: String,
    val name: String?,
    val source: Int,
    val playCount: Int,
    val lastPlayTime: Int,
    val insertTime: Long,
) : FileScanner.ScanItem {

    /**
     * Kept out of the Room table; rebuilt lazily from path.
     */
    @Ignore
    private var cachedFile: File? = null

    /**
     * Created from path on first access, then reused for the life of this object.
     */
    val file: File get() = cachedFile ?: File(path).also { cachedFile = it }

    /**
     * Scanner key matches the primary key, so one hash maps to one item.
     */
    override val key: String get() = fileHash
}
