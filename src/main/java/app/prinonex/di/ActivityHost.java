/*
 * Declares, without members, the combined type an activity-scoped component must implement: the
 * app's five activity injectors plus Hilt's activity component, view-model factory and
 * fragment-builder entry points. AppComponent.ActivityComponent extends it and overrides the
 * injector, factory and fragment-builder methods.
 */
package app.prinonex.di;

import app.activity.DLActivityInjector;
import app.activity.FlashRalroNorActivityInjector;
import app.activity.RalroNorActivityInjector;
import app.activity.MainActivityInjector;

import app.prinonex.di.activity.PrinonexMainActivityInjector;

public abstract class ActivityHost
    implements
        DLActivityInjector,
        FlashRalroNorActivityInjector,
        MainActivityInjector,
        RalroNorActivityInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        PrinonexMainActivityInjector {
}
