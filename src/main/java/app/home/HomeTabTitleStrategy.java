package app.home;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a reference to the home fragment it was created for.
 */
public final class HomeTabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final BaseHomeFragment host;

    public HomeTabTitleStrategy(BaseHomeFragment baseHomeFragment) {
        this.host = baseHomeFragment;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // The tab shows the title of the page at the same position.
        tab.setText(this.host.pageAdapter.getPages().get(position).getIdTitle());
    }
}
