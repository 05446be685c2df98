package app.prinonex.di;

import app.home.HackZalleMexInjector;
import app.home.ZalleMexInjector;
import app.home.RalroNorInjector;
import app.home.StrategyListInjector;

/**
 * AppComponent.FragmentComponent implements the fragment injectors declared by these interfaces.
 */
public abstract class FragmentHost
    implements
        HackZalleMexInjector,
        StrategyListInjector,
        ZalleMexInjector,
        RalroNorInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
