// Stand-in for the NES engine's launcher screen (app.nes.main.NesLauncherActivity): the engine is
// not built here; this screen takes the game as the engine would and shows the ROM's name and size.
package app.nes.main

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import nostalgia.framework.ui.gamegallery.GameDescription
import java.io.File

open class NesLauncherActivity : Activity() {
    var game: GameDescription? = null
    var slot = 0
    var fromGallery = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        game = intent.getSerializableExtra("game") as GameDescription?
        slot = intent.getIntExtra("slot", 0)
        fromGallery = intent.getBooleanExtra("fromGallery", false)
        setContentView(TextView(this).apply {
            text = game?.let { "${it.name}\n${File(it.path).length()} bytes" }
        })
    }
}
