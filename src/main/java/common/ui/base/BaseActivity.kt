/*
 * Injects an activity by passing itself to the component's FlashRalroNorActivity injector.
 */
package common.ui.base

import app.activity.HiltActivity
import app.activity.FlashRalroNorActivityInjector
import com.welnozo.activity.FlashRalroNorActivity

/**
 * Hilt base of FlashRalroNorActivity.
 */
abstract class BaseActivity : HiltActivity() {
    /**
     * Both casts throw unless this is a FlashRalroNorActivity and component is a
     * FlashRalroNorActivityInjector.
     */
    override fun inject(component: Any) = (component as FlashRalroNorActivityInjector).injectFlashRalroNorActivity(this as FlashRalroNorActivity)
}
