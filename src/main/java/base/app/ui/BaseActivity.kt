/*
 * Supplies the injection hook that HiltActivity calls with its component.
 */
package base.app.ui

import app.activity.HiltActivity
import app.activity.DLActivityInjector
import com.welnozo.activity.DLActivity

/**
 * Hilt base of DLActivity.
 */
abstract class BaseActivity : HiltActivity() {
    /**
     * Throws unless the component is a DLActivityInjector and this is a DLActivity.
     */
    override fun inject(component: Any) = (component as DLActivityInjector).injectDLActivity(this as DLActivity)
}
