package app.prinonex.di;

/**
 * AppComponent extends this; its empty inject(PrinoNexApp) satisfies ApplicationInjector.
 */
public abstract class AppHost implements
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent, ApplicationInjector {
}
