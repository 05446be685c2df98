package app.base.ui

import app.activity.HiltActivity
import app.activity.InjectableService
import com.welnozo.activity.MainActivity

/**
 * Hilt base of MainActivity.
 */
abstract class BaseActivity : HiltActivity() {
    override fun inject(component: Any) = (component as InjectableService).injectMainActivity(this as MainActivity)
}
