package com.welnozo.fragment

import android.content.Context
import androidx.core.app.ComponentActivity
import androidx.fragment.app.viewModels
import app.ads.AppUtils
import app.home.HackZalleMexFragmentBase
import app.ralronor.ZalleMexAdapter
import app.zallemex.ZalleMexBaseViewModel
import com.welnozo.model.HackZalleMexViewModel
import com.welnozo.state.ZalleMexPageState
import game.nes.emulator.prinonex.R
import emu.core.tags.TagLog as Logger

/**
 * The invincible (cracked) ROMs; a click plays one.
 */
class HackZalleMexFragment : HackZalleMexFragmentBase() {

    private val viewModel: HackZalleMexViewModel by viewModels()

    private val romAdapter = ZalleMexFragment.RomListAdapter()

    override fun getLifecycleHelper(): ZalleMexBaseViewModel = viewModel

    override fun getRomAdapter(): ZalleMexAdapter = romAdapter

    // As many 480dp columns as fit the screen width, the count its ad slot uses.
    override fun getSpanCount(context: Context): Int = AppUtils.spanCount(context, 480)

    override fun onRomItemClick(activity: ComponentActivity, data: ZalleMexPageState.ListItem) {
        if (data is ZalleMexPageState.RomData) {
            playRom(activity, data)
        } else {
            Logger.error("vHackZalleMexFragment", "onItemClick error $data")
        }
    }

    override fun getLayoutId2(): Int = R.layout.fragment_rom_list
}
