package app.home;

import com.welnozo.fragment.RalroNorFragment;

/**
 * The generated component is cast to this type in RalroNorFragmentBase.inject.
 */
public interface RalroNorInjector {
    void injectRalroNor(RalroNorFragment ralroNorFragment);
}
