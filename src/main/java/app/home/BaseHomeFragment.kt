/*
 * Hosts the home screen: a ViewPager2 whose pages come from the subclass's getTabs list, a
 * TabLayout kept in step with it by a TabLayoutMediator, a scan button and an optional app wall
 * view with a spinning windmill icon. onViewCreated builds all of this once per view. After that,
 * each onResume asks the subclass to prepare the wall and starts the windmill spin, and each
 * onPause stops it. selectPage lets callers switch tabs by title resource, searching the same page
 * list the adapter holds. The companion tabs are single shared PageBean instances that subclasses
 * pick from when building their lists.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import emu.core.tags.TagLog as LogUtils
import widget.PageAdapter
import widget.PageBean
import fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welnozo.activity.RalroNorActivity
import com.welnozo.fragment.HackRomListFragment
import com.welnozo.fragment.OtherRomListFragment
import com.welnozo.fragment.RomListFragment
import com.welnozo.fragment.ScannedRomListFragment
import com.welnozo.fragment.StrategyListFragment
import app.wall.AppWallClickListener
import app.wall.AppWallHelper
import game.nes.emulator.prinonex.R

abstract class BaseHomeFragment : BaseFragment() {

    lateinit var viewPager: ViewPager2
    lateinit var pageAdapter: PageAdapter

    /**
     * Holds the app wall views and the spin animation; its fields are filled in onViewCreated only
     * when the layout contains the app wall view.
     */
    private val appWallHelper = AppWallHelper()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onPause() {
        super.onPause()
        appWallHelper.windmill?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        prepareWall()
        // The safe call skips both startAnimation and the reading of animation when no windmill
        // was found, so a layout without the wall still resumes normally.
        appWallHelper.windmill?.startAnimation(appWallHelper.animation)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        view.findViewById<View>(R.id.iv_scan_roms)
            .setOnClickListener(ActivityClickListener(this, activity))

        viewPager = view.findViewById(R.id.pager)
        pageAdapter = PageAdapter(this)
        // The mediator attached below builds its tabs from this page list, so the list is filled
        // before the adapter goes on the pager.
        pageAdapter.pages = getTabs()
        viewPager.adapter = pageAdapter

        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        val tabConfigurator = HomeTabTitleStrategy(this)
        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager, tabConfigurator)
        tabLayoutMediator.attach()

        view.findViewById<View>(R.id.app_wall)?.also {
            val wall = appWallHelper
            wall.appWall = it
            wall.windmill = it.findViewById(R.id.app_wall_windmill)
            it.setOnClickListener(AppWallClickListener(wall))

            // One full counterclockwise turn (0 to -360 degrees) about the view's centre, repeated
            // forever at constant speed; with the 2500 ms duration the windmill completes a turn
            // every 2.5 seconds.
            wall.animation = RotateAnimation(
                0f,
                -360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
            )
            wall.animation.interpolator = LinearInterpolator()
            wall.animation.duration = 2500
            wall.animation.repeatCount = Animation.INFINITE
        }
    }

    protected abstract fun getTabs(): List<PageBean>

    protected abstract fun prepareWall(): Unit

    open fun openRalroNorActivity(activity: FragmentActivity) {
        activity.startActivity(Intent(activity, RalroNorActivity::class.java))
        LogUtils.d("BaseHomeFragment", "onBtnRalroNor")
    }

    /**
     * indexOfFirst returns -1 when no page has this title, and then the current page is left
     * alone; e.g. with pages [scannedTab, hotTab], R.string.hot selects position 1.
     */
    fun selectPage(idTitle: Int) {
        val position = pageAdapter.pages.indexOfFirst { idTitle == it.idTitle }
        if (position >= 0) {
            viewPager.currentItem = position
        }
        LogUtils.d("BaseHomeFragment", "selectPage position=$position")
    }

    override fun logMessage(msg: String) {
        // messages are not logged here
    }

    companion object {
        val strategyTab = PageBean(
            R.string.strategy,
            StrategyListFragment::class.java,
            "StrategyFg",
            enabled = false
        )

        /**
         * 热门
         */
        val hotTab = PageBean(
            R.string.hot,
            RomListFragment::class.java,
            "HotFg"
        )

        /**
         * 破解版
         */
        val crackedTab = PageBean(
            R.string.cracked_ver,
            HackRomListFragment::class.java,
            "CrackedFg"
        )

        /**
         * 其他
         */
        val otherTab = PageBean(
            R.string.other,
            OtherRomListFragment::class.java,
            "OtherFg",
            enabled = false
        )

        /**
         * 主页游戏
         */
        val scannedTab = PageBean(
            R.string.main,
            ScannedRomListFragment::class.java,
            "ScannedZalleMexFg",
            enabled = true
        )

        /**
         * 小游戏
         */
        val miniGamesTab = PageBean(
            R.string.mini_games,
            H5GameHomeFragment::class.java,
            "H5GameHomeFg",
            enabled = true
        )
    }
}
