/*
 * Declares the inject call that a component offers for HackRomListFragment.
 */
package app.home;

import com.welnozo.fragment.HackRomListFragment;

public interface HackRomListInjector {
    void injectHackRomList(HackRomListFragment hackRomListFragment);
}
