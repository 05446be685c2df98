/*
 * Injects MainActivity from its activity component before onCreate, through HiltActivity's inject
 * hook.
 */
package app.base.ui

import app.activity.HiltActivity
import app.activity.MainActivityInjector
import com.welnozo.activity.MainActivity

/**
 * Hilt base of MainActivity.
 */
abstract class BaseActivity : HiltActivity() {
    override fun inject(component: Any) = (component as MainActivityInjector).injectMainActivity(this as MainActivity)
}
