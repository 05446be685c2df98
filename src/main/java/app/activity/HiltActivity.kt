package app.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.lib.activity.BaseActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Stands where Hilt's generated activity base would, as the fragment bases do for the fragments:
 * the activity component, this activity's inject call before onCreate, and Hilt's view-model
 * factory. The bases of the five injected activities name their inject call.
 */
abstract class HiltActivity : BaseActivity(), GeneratedComponentManager<Any> {
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory())

    override fun onCreate(savedInstanceState: Bundle?) {
        inject(generatedComponent())
        super.onCreate(savedInstanceState)
    }

    /**
     * Calls this activity's inject method on the activity component.
     */
    protected abstract fun inject(component: Any)
}
