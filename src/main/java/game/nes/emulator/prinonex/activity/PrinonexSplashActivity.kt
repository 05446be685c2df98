package game.nes.emulator.prinonex.activity

import android.content.Intent
import nes.bussiness.common.CommonSplashActivity

class PrinonexSplashActivity : CommonSplashActivity() {

    override fun navigateToMain() {
        startActivity(Intent(this, PrinonexMainActivity::class.java))
    }

    /**
     * Must equal the id used in PrinoNexApp and in the activities' package checks.
     */
    override fun getRequiredPackageName(): String = "game.nes.emulator.prinonex"

    override fun needsFlashScan(): Boolean = false
}
