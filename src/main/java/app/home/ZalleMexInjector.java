package app.home;

import com.welnozo.fragment.ZalleMexFragment;

/**
 * The generated component is cast to this type in ZalleMexFragmentBase.inject.
 */
public interface ZalleMexInjector {
    void injectZalleMex(ZalleMexFragment zalleMexFragment);
}
