package app.prinonex.di;

/**
 * No members; AppComponent.ViewModelComponent supplies getHiltViewModelMap(), the view-model provider map.
 */
public abstract class ViewModelHost implements dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
