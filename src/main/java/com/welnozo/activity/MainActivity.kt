/*
 * Hosts the main screen: a ViewPager of the Home and Discover pages with a TabLayout, and starts
 * an app-update check on creation. The pages list drives everything: PageAdapter builds fragments
 * from it, tab titles and icons are taken from it by index, and logPageSelected reports its names
 * as screen views on every page change and on resume. PageAdapter records each fragment it
 * creates, so onNewIntent can reach the Home fragment when it receives the SELECT_PAGE_STRATEGY
 * action. appUpdateManager, viewPager and pageAdapter are assigned in onCreate, so the other
 * callbacks must run after it.
 */
package com.welnozo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.lib.ads.AppOpenAdManager
import com.lib.update.AppUpdateManager
import com.welnozo.fragment.DiscoverFragment
import com.welnozo.fragment.HomeFragment
import analytics.AnalyticsHolder
import emu.core.tags.TagLog as Logger
import app.base.ui.BaseActivity
import fragment.BaseFragment
import game.nes.emulator.prinonex.R
import widget.PageBean

class MainActivity : BaseActivity(), AppOpenAdManager.AdShowableActivity {

    internal lateinit var appUpdateManager: AppUpdateManager
    lateinit var viewPager: ViewPager
    lateinit var pageAdapter: PageAdapter

    companion object {
        private const val TAG = "vzHomeActivity"
        const val SELECT_PAGE_STRATEGY = "SELECT_PAGE_STRATEGY"

        /**
         * Starts this activity with an optional action. FLAG_ACTIVITY_CLEAR_TOP clears any
         * activities above an existing instance in the task, and onNewIntent receives the action
         * when that instance is reused rather than recreated.
         */
        fun start(activity: Activity, action: String?) {
            val intent =
                Intent(activity, MainActivity::class.java).apply {
                    if (action != null) {
                        setAction(action)
                    }
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            activity.startActivity(intent)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (appUpdateManager.onActivityResult(requestCode, resultCode)) {

        }
    }


    // pages定义
    private val pages: List<PageBean> = listOf(
        PageBean(R.string.home, HomeFragment::class.java, "HomeFg", true).apply {
            iconRes = R.drawable.ic_home
        },
        PageBean(R.string.discover, DiscoverFragment::class.java, "DiscoverFg", true).apply {
            iconRes = R.drawable.ic_discover
        }
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Firebase returns 0 for a long key that has no value, so AppUpdateManager then gets
        // strategy 0.
        val strategyType = Firebase.remoteConfig.getLong("appUpdateStrategy")
        appUpdateManager = AppUpdateManager(this, strategyType)
        appUpdateManager.checkAndGuideUpdate(this)

        pageAdapter = PageAdapter(supportFragmentManager)
        viewPager = findViewById<ViewPager>(R.id.pager)
        viewPager.adapter = pageAdapter

        viewPager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    logPageSelected(position)
                }
            }
        )

        // TabLayout
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val homeNormal = ContextCompat.getColor(this, R.color.home_tab_normal)
        val primary = ContextCompat.getColor(this, R.color.home_tab_selected)
        tabLayout.setTabTextColors(homeNormal, primary)
        tabLayout.setTabIconTintResource(R.color.ic_tab_home)
        tabLayout.setupWithViewPager(viewPager)
        // setupWithViewPager creates one tab per adapter page, so tab index i matches pages[i].
        // For example, tab 1 gets R.drawable.ic_discover.
        for (index in 0..<tabLayout.tabCount) {
            val t = tabLayout.getTabAt(index) ?: continue
            val drawableId = pages[index].iconRes
            val parent = t.parent ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
            t.setIcon(AppCompatResources.getDrawable(parent.context, drawableId))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Any other action, or a null intent, only reaches the final log line.
        if (intent?.action == SELECT_PAGE_STRATEGY) {
            // 选择策略
            val tabIndex = 0
            viewPager.setCurrentItem(tabIndex, true)
            // The map holds only fragments created through getItem. It can lack position 0, and
            // then the is-check below fails and nothing is logged on the fragment.
            val fragment = pageAdapter.fragments[tabIndex]
            Logger.d(TAG, "onNewIntent0 " + fragment)
            if (fragment is BaseFragment) {
                if (fragment.isAdded) {
                    Logger.d(TAG, "onNewIntent1 " + viewPager)
                    fragment.logMessage(SELECT_PAGE_STRATEGY)
                }
            }
        }


        Logger.d(TAG, "onNewIntent " + intent)
    }

    /**
     * Screen views are reported again on each resume, not only when the user swipes.
     */
    override fun onResume() {
        super.onResume()

        val currentPosition = viewPager.currentItem
        logPageSelected(currentPosition)
    }

    private fun logPageSelected(position: Int) {
        // Positions outside 0 until pages.size, for example -1 or 2, are logged as errors and
        // produce no event.
        if (position !in 0..pages.size-1) {
            Logger.e(TAG, "eventFragment error position=$position")
            return
        }

        val name = pages[position].name
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
        AnalyticsHolder.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        Logger.d("AnalyticsMgr", StringBuilder()
            .append("eventScreenView ").append(name)
            .append(' ').append(null as Any?).toString())
        Logger.d(TAG, "eventFragment $position")
    }

    /**
     * With this behavior only the visible page's fragment reaches RESUMED; the other pages stop at
     * STARTED.
     */
    inner class PageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
        /**
         * Maps each page position to the fragment that getItem last created for it. destroyItem
         * leaves entries in place.
         */
        val fragments:MutableMap<Int, Fragment> = mutableMapOf<Int, Fragment>()
        override fun getCount(): Int {
            return pages.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(pages[position].idTitle)
        }

        override fun getItem(position: Int): Fragment {
            // Reflection needs a public no-argument constructor on each page fragment class.
            val fragment = pages[position].fragmentClass.newInstance()
            fragments[position] = fragment
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            Logger.d(TAG, "destroyItem $position")
        }
    }

}
