/*
 * Binds the hack ROM page to HackRomListViewModel and its own adapter, with 480dp columns. A click
 * plays only RomData items; any other item kind is logged as an error. Unlike RomListFragment, it
 * logs no click analytics.
 */
package com.welnozo.fragment

import android.content.Context
import androidx.core.app.ComponentActivity
import androidx.fragment.app.viewModels
import app.ads.AppUtils
import app.home.HackRomListFragmentBase
import app.ralronor.RomListAdapter
import app.zallemex.RomListBaseViewModel
import com.welnozo.model.HackRomListViewModel
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import emu.core.tags.TagLog as Logger

/**
 * The invincible (cracked) ROMs; a click plays one.
 */
class HackRomListFragment : HackRomListFragmentBase() {

    /**
     * Created lazily on the first getListViewModel call.
     */
    private val viewModel: HackRomListViewModel by viewModels()

    /**
     * Shares RomListFragment's view-type mapping but is a separate instance from its romAdapter.
     */
    private val romAdapter = RomListFragment.RomListAdapter()

    override fun getListViewModel(): RomListBaseViewModel = viewModel

    override fun getRomAdapter(): RomListAdapter = romAdapter

    // As many 480dp columns as fit the screen width, the count its ad slot uses.
    override fun getSpanCount(context: Context): Int = AppUtils.spanCount(context, 480)

    override fun onRomItemClick(activity: ComponentActivity, data: RomListPageState.ListItem) {
        if (data is RomListPageState.RomData) {
            playRom(activity, data)
        } else {
            Logger.error("vHackRomListFragment", "onItemClick error $data")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rom_list
}
