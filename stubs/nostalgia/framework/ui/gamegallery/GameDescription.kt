// Stand-in for the NES engine's game record (nostalgia.framework.ui.gamegallery.GameDescription):
// the ROM file that the emulator screen receives in its "game" extra.
package nostalgia.framework.ui.gamegallery

import java.io.File
import java.io.Serializable

class GameDescription(file: File) : Serializable {
    val path: String = file.absolutePath
    val name: String = file.name
}
