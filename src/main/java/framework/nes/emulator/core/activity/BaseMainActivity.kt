package framework.nes.emulator.core.activity

import android.os.Bundle
import app.activity.HiltActivity
import app.prinonex.di.activity.PrinonexMainActivityInjector
import com.welnozo.fragment.ComplianceHomeFragment
import com.welnozo.fragment.HomeFragment
import game.nes.emulator.prinonex.activity.PrinonexMainActivity

/**
 * Hilt base of PrinonexMainActivity; shows the home that the ROM mode asks for.
 */
abstract class BaseMainActivity : HiltActivity() {

    /**
     * True: the built-in ROMs' home (HomeFragment); false: the scanned ROMs' home
     * (ComplianceHomeFragment).
     */
    abstract fun isBuiltinRomMode(): Boolean

    override fun inject(component: Any) =
        (component as PrinonexMainActivityInjector).injectPrinonexMainActivity(this as PrinonexMainActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its home back from the saved fragment state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, if (isBuiltinRomMode()) HomeFragment() else ComplianceHomeFragment())
                .commit()
        }
    }
}
