package app.home;

import com.welnozo.fragment.RomListFragment;

/**
 * The generated component is cast to this type in RomListFragmentBase.inject.
 */
public interface RomListInjector {
    void injectRomList(RomListFragment romListFragment);
}
