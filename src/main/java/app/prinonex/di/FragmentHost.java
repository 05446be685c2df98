/*
 * Declares, without members, the type a fragment-scoped component must implement: four fragment
 * injectors plus Hilt's fragment component and fragment view-model factory entry point.
 * AppComponent.FragmentComponent extends it.
 */
package app.prinonex.di;

import app.home.HackRomListInjector;
import app.home.RomListInjector;
import app.home.RalroNorInjector;
import app.home.StrategyListInjector;

public abstract class FragmentHost
    implements
        HackRomListInjector,
        StrategyListInjector,
        RomListInjector,
        RalroNorInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
