/*
 * Fixes the main process name and the version code returned through PrinoNexBaseApp's overrides.
 */
package game.nes.emulator.prinonex

import app.prinonex.di.PrinoNexBaseApp

class PrinoNexApp : PrinoNexBaseApp() {

    override fun getMainProcessName(): String {
        return "game.nes.emulator.prinonex"
    }

    override fun getVersionCode(): Int {
        return 10012
    }

}
