package app.base.ui

import app.activity.HiltActivity
import app.activity.RalroNorActivityInjector
import com.welnozo.activity.RalroNorActivity

/**
 * Hilt base of RalroNorActivity; the action bar of its theme carries the up button that
 * RalroNorActivity turns on.
 */
abstract class ToolbarActivity : HiltActivity() {
    override fun inject(component: Any) = (component as RalroNorActivityInjector).injectRalroNorActivity(this as RalroNorActivity)
}
