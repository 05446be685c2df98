/*
 * Click handler that writes a debug line and then calls loadShopWeb(true) on the DiscoverFragment
 * given at construction. It ignores the clicked view, and every click makes the call again.
 */
package app.home;

import android.view.View;

import com.welnozo.fragment.DiscoverFragment;

import emu.core.tags.TagLog;

public final class DiscoverTipsClickListener implements View.OnClickListener {
    public final DiscoverFragment fragment;

    public DiscoverTipsClickListener(DiscoverFragment discoverFragment) {
        this.fragment = discoverFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TagLog.d("vzDiscoverFragment", "onViewCreated.rootTipsError.OnClickListener");
        this.fragment.loadShopWeb(true);
    }
}
