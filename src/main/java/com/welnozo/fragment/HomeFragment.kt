package com.welnozo.fragment

import android.view.View
import app.home.BaseHomeFragment
import com.welnozo.activity.MainActivity
import com.welnozo.config.GameRemoteConfig
import game.nes.emulator.prinonex.R
import widget.PageBean

/**
 * The home of the built-in ROM mode: hot, cracked and other tabs, and the strategy tab when the
 * remote config enables it.
 */
class HomeFragment : BaseHomeFragment() {

    override fun getTabs(): List<PageBean> {
        return if (GameRemoteConfig.isShowStrategyPage) {
            listOf(hotTab, crackedTab, otherTab, strategyTab)
        } else {
            listOf(hotTab, crackedTab, otherTab)
        }
    }

    override fun prepareWall() {
        // The app wall is shown on this home only.
        view?.findViewById<View>(R.id.app_wall)?.visibility = View.VISIBLE
    }

    override fun logMessage(msg: String) {
        if (msg == MainActivity.SELECT_PAGE_STRATEGY) {
            selectPage(strategyTab.idTitle)
        }
    }
}
