/*
 * Shows SD-card ROM entries from SDCardRomListViewModel instead of the parent's RomListViewModel,
 * and keeps the parent's adapter, column count and layout. The parent's getListViewModel goes
 * through the open getViewModel, so overriding getViewModel is enough to switch the data source. A
 * ChannelItem click plays its file and logs a CLICK_ROM event with type "sdcard"; any other item
 * is only logged as an error.
 */
package com.welnozo.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import analytics.AnalyticsHolder
import app.zallemex.RomListBaseViewModel
import app.ralronor.RomListAdapter as BaseRomListAdapter
import androidx.fragment.app.viewModels
import com.welnozo.model.SDCardRomListViewModel
import com.welnozo.state.RomListPageState
import androidx.core.app.ComponentActivity
import game.nes.emulator.prinonex.R
import emu.core.tags.TagLog as Logger

class OtherRomListFragment : RomListFragment() {

    override fun getViewModel(): RomListBaseViewModel {
        return sdCardViewModel
    }

    /**
     * Created lazily by the viewModels delegate on first access and scoped to this fragment.
     */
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

    override fun onRomItemClick(activity: ComponentActivity, data: RomListPageState.ListItem) {
        if (data is RomListPageState.ChannelItem) {
            val file = data.data.file
            playRomFile(activity, file)
            // The item title becomes the "main" value. Both keys are non-empty literals, so the
            // isEmpty check below lets every pair through.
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
            Logger.error("vzOtherRomListFragment", "onItemClick error $data")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rom_list
    }
}
