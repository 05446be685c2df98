package game.nes.emulator.prinonex.activity

import android.os.Bundle
import app.nes.main.NesLauncherActivity

class PrinonexEmulatorActivity : NesLauncherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Close when running under a package other than this app's.
        val packageName: String? = getPackageName()
        // A null or blank package name does not close the activity. Any other name that differs
        // closes it right after creation.
        if (!packageName.isNullOrBlank() && packageName != "game.nes.emulator.prinonex") {
            finish()
        }
    }
}
