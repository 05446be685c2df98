package com.welnozo.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import analytics.AnalyticsHolder
import app.zallemex.ZalleMexBaseViewModel
import app.ralronor.ZalleMexAdapter as BaseZalleMexAdapter
import androidx.fragment.app.viewModels
import com.welnozo.model.SDCardZalleMexViewModel
import com.welnozo.state.ZalleMexPageState
import androidx.core.app.ComponentActivity
import game.nes.emulator.prinonex.R
import emu.core.tags.TagLog as Logger

/**
 * Only ChannelItem entries can be opened. They are played from their file rather than through
 * playRom.
 */
class OtherZalleMexFragment : ZalleMexFragment() {

    /**
     * Returns the SD-card model, so the parent's lazily created romViewModel is never created
     * here.
     */
    override fun getViewModel(): ZalleMexBaseViewModel {
        return romViewModel2 as ZalleMexBaseViewModel
    }

    private val romViewModel2: SDCardZalleMexViewModel by viewModels()

    override fun getRomAdapter(): BaseZalleMexAdapter {
        return romAdapter
    }

    override fun getSpanCount(context: Context): Int {
        return super.getSpanCount(context)
    }

    override fun getLifecycleHelper(): ZalleMexBaseViewModel {
        return getViewModel()
    }

    override fun onRomItemClick(activity: ComponentActivity, data: ZalleMexPageState.ListItem) {
        if (data is ZalleMexPageState.ChannelItem) {
            // Resolves the file before playing. Analytics records the item title as "main" with
            // type "sdcard".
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
            // Other item kinds are only logged. Nothing is played.
            Logger.error("vzOtherZalleMexFragment", "onItemClick error $data")
        }
    }

    override fun getLayoutId2(): Int {
        return R.layout.fragment_rom_list
    }
}
