/*
 * Declares, without members, the type of the activity-retained component: Hilt's retained
 * component plus the activity-builder and lifecycle entry points that
 * AppComponent.ActivityRetainedComponent implements.
 */
package app.prinonex.di;

public abstract class RetainedHost
    implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
