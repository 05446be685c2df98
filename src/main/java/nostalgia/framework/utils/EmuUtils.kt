package nostalgia.framework.utils

import android.content.pm.ApplicationInfo
import emu.core.EmuApplication

object EmuUtils {
    /**
     * Whether the app is debuggable; BaseApplication then turns on every log level.
     */
    @JvmStatic
    fun isDebuggable(app: EmuApplication): Boolean = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
