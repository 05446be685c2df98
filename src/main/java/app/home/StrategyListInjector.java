package app.home;

import com.welnozo.fragment.StrategyListFragment;

/**
 * The generated component is cast to this type in ZalleMexBaseFragment.inject.
 */
public interface StrategyListInjector {
    void injectStrategyListFragment(StrategyListFragment strategyListFragment);
}
