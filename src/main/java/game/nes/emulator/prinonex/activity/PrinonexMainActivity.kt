package game.nes.emulator.prinonex.activity

import android.os.Bundle
import framework.nes.emulator.core.activity.BaseMainActivity

/**
 * isBuiltinRomMode returns true: the configured rom mode is not the scan mode.
 */
class PrinonexMainActivity : BaseMainActivity() {

    // The configured rom mode "romBuiltin" is checked against "romScan".
    override fun isBuiltinRomMode(): Boolean = "romBuiltin" != "romScan"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Close when running under a package other than this app's.
        val packageName: String? = getPackageName()
        // A null or blank package name passes. Any other mismatching name finishes the activity
        // once super.onCreate has run.
        if (!packageName.isNullOrBlank() && packageName != "game.nes.emulator.prinonex") {
            finish()
        }
    }
}
