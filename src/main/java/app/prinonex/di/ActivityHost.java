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
        f.a.a.c.b.a,
        f.a.a.c.c.f_2.a,
        f.a.b.a,
        ActivityLifecycleHook {
}
