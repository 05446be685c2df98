/*
 * Home screen fragment whose tab list holds the scanned tab, then the mini games tab. When its
 * view is created, it shows the ROM scan icon and listens through a local broadcast receiver. A
 * request to show the H5 home page then switches to the mini games tab. The receiver is active
 * only between onViewCreated and onDestroyView.
 */
package com.welnozo.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.home.BaseHomeFragment
import com.welnozo.activity.ComplianceRalroNorActivity
import game.nes.emulator.prinonex.R
import widget.PageBean

class ComplianceHomeFragment: BaseHomeFragment() {

    /**
     * Built once per fragment instance and returned unchanged by getTabs, so the tab order is this
     * list's order.
     */
    private val tabs = listOf(
        scannedTab,
        miniGamesTab
    )

    override fun getTabs(): List<PageBean> {
        return tabs
    }

    override fun prepareWall() {
    }

    override fun openRalroNorActivity(act: FragmentActivity) {
        act.startActivity(Intent(act, ComplianceRalroNorActivity::class.java))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_scan_roms).visibility = View.VISIBLE
        // Registered on each view creation and unregistered in onDestroyView(). The action string must match
        // the check in onReceive.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(homePageReceiver, IntentFilter().apply {
            addAction("ACTION_SHOW_H5_HOME_PAGE")
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the same receiver instance that onViewCreated registered, so each registration
        // has exactly one removal.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(homePageReceiver)
    }

    // Switches to the mini games tab when the H5 home page is requested
    private val homePageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ACTION_SHOW_H5_HOME_PAGE") {
                selectPage(miniGamesTab.idTitle)
            }
        }
    }

}
