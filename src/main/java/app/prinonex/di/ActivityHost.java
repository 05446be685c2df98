package app.prinonex.di;

import app.activity.InjectableActivity;
import app.activity.InjectableFragment;
import app.activity.InjectableReceiver;
import app.activity.InjectableService;

import app.prinonex.di.activity.ActivityLifecycleHook;

/**
 * Declares no members. AppComponent.ActivityComponent provides every method these interfaces
 * require.
 */
public abstract class ActivityHost
    implements
        InjectableActivity,
        InjectableFragment,
        InjectableService,
        InjectableReceiver,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        ActivityLifecycleHook {
}
