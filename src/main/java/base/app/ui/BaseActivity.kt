package base.app.ui

import app.activity.HiltActivity
import app.activity.InjectableActivity
import com.welnozo.activity.DLActivity

/**
 * Hilt base of DLActivity.
 */
abstract class BaseActivity : HiltActivity() {
    override fun inject(component: Any) = (component as InjectableActivity).injectDLActivity(this as DLActivity)
}
