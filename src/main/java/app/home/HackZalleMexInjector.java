package app.home;

import com.welnozo.fragment.HackZalleMexFragment;

/**
 * The generated component is cast to this type in HackZalleMexFragmentBase.inject.
 */
public interface HackZalleMexInjector {
    void injectHackZalleMex(HackZalleMexFragment hackZalleMexFragment);
}
