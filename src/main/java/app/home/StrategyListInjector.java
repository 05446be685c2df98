package app.home;

import com.welnozo.fragment.StrategyListFragment;

/**
 * The generated component is cast to this type in RomListBaseFragment.inject.
 */
public interface StrategyListInjector {
    void injectStrategyListFragment(StrategyListFragment strategyListFragment);
}
