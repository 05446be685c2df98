/*
 * Lists SD-card ROM entries from SDCardRomListViewModel in its own layout and adds an empty-list
 * hint built with ScanActionBar. initRecyclerView must run before updateState, because it creates
 * the hint widget that updateState shows or hides. A ChannelItem click plays the file and logs a
 * CLICK_ROM event with type "sdcard"; other items are only logged.
 */
package com.welnozo.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import analytics.AnalyticsHolder
import app.discover.LoadedState
import app.zallemex.RomListBaseViewModel
import app.ralronor.RomListAdapter as BaseRomListAdapter
import app.ralronor.ScanActionBar
import androidx.fragment.app.viewModels
import com.welnozo.model.SDCardRomListViewModel
import com.welnozo.state.RomListPageState
import androidx.core.app.ComponentActivity
import game.nes.emulator.prinonex.R
import emu.core.tags.TagLog as Logger

class ScannedRomListFragment : RomListFragment() {

    override fun getViewModel(): RomListBaseViewModel {
        return sdCardViewModel
    }

    private val sdCardViewModel: SDCardRomListViewModel by viewModels()

    override fun getRomAdapter(): BaseRomListAdapter {
        return romAdapter
    }

    override fun getSpanCount(context: Context): Int {
        return super.getSpanCount(context)
    }

    override fun getListViewModel(): RomListBaseViewModel {
        return getViewModel()
    }

    /**
     * Because it is lateinit, reading it before initRecyclerView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emptyTipsWidget : ScanActionBar
    override fun initRecyclerView(rootView: View) {
        super.initRecyclerView(rootView)

        // The hint wraps the root_tips_empty_roms view, which must exist in the layout that
        // getLayoutId returns.
        emptyTipsWidget = ScanActionBar(requireActivity(), rootView.findViewById(R.id.root_tips_empty_roms))
    }

    override fun onRomItemClick(activity: ComponentActivity, data: RomListPageState.ListItem) {
        if (data is RomListPageState.ChannelItem) {
            val file = data.data.file
            playRomFile(activity, file)
            val params = mapOf("main" to data.getTitle(), "type" to "sdcard")
            val bundle = Bundle()
            for ((key, value) in params) {
                if (!TextUtils.isEmpty(key)) {
                    bundle.putString(key, value.toString())
                }
            }
            AnalyticsHolder.analytics.logEvent("CLICK_ROM", bundle)
            Logger.debug("AnalyticsMgr", "event CLICK_ROM:$params")
        } else {
            Logger.error("ComplianceRomListFragment", "onItemClick error $data")
        }
    }

    override fun updateState(state: RomListPageState) {
        // The parent handles the new state first. For example, a loaded state with 0 items shows
        // the hint. A loaded state with 3 items hides it, and so does a state that is not loaded,
        // even with 0 items.
        super.updateState(state)

        // Show the empty-list hint only when loading has finished and nothing is listed
        emptyTipsWidget.rootView.visibility = if (state.state is LoadedState && state.list.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_compliance_rom_list
    }
}
