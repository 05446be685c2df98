/*
 * Exercises MainActivity's Home and Discover pages, the home's inner tabs and icons, and the
 * compliance home, using the helpers from ListsKit. Each test first calls resetAppState, so remote
 * config, ads and stored ROMs from earlier tests do not carry over. Navigation is checked through
 * Robolectric's record of started activities. dropStarted empties that record before a click, so
 * nextStarted returns the intent the click produced.
 */
package com.welnozo.lists

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.AnalyticsHolder
import com.google.android.material.tabs.TabLayout
import com.lib.ads.luckwind.LuckyWindAct
import com.welnozo.activity.ComplianceRalroNorActivity
import com.welnozo.activity.MainActivity
import com.welnozo.activity.RalroNorActivity
import com.welnozo.fragment.ComplianceHomeFragment
import com.welnozo.fragment.DiscoverFragment
import com.welnozo.fragment.HomeFragment
import game.nes.emulator.prinonex.R
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The main screen (Home + Discover), the home's tabs and icons, and the compliance home. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {

    @Before
    fun reset() = resetAppState()

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()

    /**
     * The screen_name of every screen_view event, in the order they were logged.
     */
    private fun screenViews() = AnalyticsHolder.analytics.loggedEvents.filter { it.name == "screen_view" }
        .map { it.params!!.getString("screen_name") }

    @Test
    fun mainShowsHomeWithTabsAndDiscoverLoggingScreenViews() {
        // Cleared so that only this launch's screen views are compared.
        AnalyticsHolder.analytics.loggedEvents.clear()
        val main = startMain().get()
        idle()
        // The page tabs are found as the second child of the pager's parent, so this depends on
        // the layout's child order.
        val tabs = (main.viewPager.parent as ViewGroup).getChildAt(1) as TabLayout
        assertEquals(listOf("Home", "Discover"), tabs.titles())
        (0..1).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        val home = main.fragment<HomeFragment>()
        assertEquals(listOf("Hot", "Cracked", "Other"), home.requireView().findViewById<TabLayout>(R.id.tab_layout).titles())
        tabs.getTabAt(1)!!.select()
        idle()
        assertEquals(true, main.fragment<DiscoverFragment>().isResumed)
        // Home logs on launch and Discover logs once it is selected, in that order.
        assertEquals(listOf("HomeFg", "DiscoverFg"), screenViews())
    }

    @Test
    fun selectPageStrategyIntentSelectsTheStrategyTabWhenEnabled() {
        for (enabled in listOf(false, true)) {
            // Each round sets the config before building a new MainActivity, because the app pins
            // these values at process start.
            remoteConfig("""{"enableStrategyPage":$enabled}""")
            val ctl = startMain()
            idle()
            val home = ctl.get().fragment<HomeFragment>()
            // Turning the strategy page on adds a fourth page: 4 pages instead of 3.
            assertEquals(if (enabled) 4 else 3, home.pageAdapter.itemCount)
            dropStarted()
            MainActivity.start(ctl.get(), MainActivity.SELECT_PAGE_STRATEGY)
            // newIntent delivers the started intent to the existing activity. Page index 3 is
            // selected when the page exists, and otherwise the pager stays at 0.
            ctl.newIntent(nextStarted())
            idle()
            assertEquals(if (enabled) 3 else 0, home.viewPager.currentItem)
        }
    }

    @Test
    fun homeScanIconAndWindmillOpenTheirScreens() {
        val home = startMain().get().fragment<HomeFragment>()
        idle()
        val wall = home.requireView().findViewById<View>(R.id.app_wall)
        assertEquals(View.VISIBLE, wall.visibility)
        // The windmill inside the app wall has an animation attached once the home shows.
        assertNotNull(wall.findViewById<View>(R.id.app_wall_windmill).animation)
        dropStarted()
        home.requireView().findViewById<View>(R.id.iv_scan_roms).performClick()
        assertEquals(RalroNorActivity::class.java.name, nextStarted()!!.component!!.className)
        wall.performClick()
        assertEquals(LuckyWindAct::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun complianceHomeShowsMiniGamesOnBroadcastAndOpensItsScanScreen() {
        val main = complianceMain()
        idle()
        val home = main.fragment<ComplianceHomeFragment>()
        assertEquals(0, home.viewPager.currentItem)
        // A local ACTION_SHOW_H5_HOME_PAGE broadcast moves the compliance home from page 0 to page
        // 1.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("ACTION_SHOW_H5_HOME_PAGE"))
        idle()
        assertEquals(1, home.viewPager.currentItem)
        dropStarted()
        home.requireView().findViewById<View>(R.id.iv_scan_roms).performClick()
        assertEquals(ComplianceRalroNorActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
