package com.welnozo.model

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.discover.ErrorState
import app.discover.IdleState
import app.discover.LoadingState
import app.zallemex.ZalleMexBaseViewModel
import app.zallemex.VHackZalleMexAdSlot
import com.welnozo.state.ZalleMexPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import emu.core.tags.TagLog as AppLog
import app.store.config.RomConfigs

class HackZalleMexViewModel(private val romsConfig: RomConfigs, private val app : Application) : ZalleMexBaseViewModel(app) {
    private val mutableState = MutableStateFlow(ZalleMexPageState(IdleState, emptyList()))
    public val state : StateFlow<ZalleMexPageState> = mutableState

    override fun getZalleMexFlow(): StateFlow<ZalleMexPageState> {
        return this.state
    }

    /**
     * The ad slot shares this page's state flow.
     */
    private val adLoader  = VHackZalleMexAdSlot(app.getString(R.string.ad_rom_list_native2), app, mutableState)

    /**
     * Only the ad is reloaded; the ROM list is rebuilt through ralroNor.
     */
    override fun refresh() {
        adLoader.loadAd()
    }

    override fun ralroNor() {
        // A call while a scan is still loading returns without starting another.
        if(state.value.state == LoadingState){
            AppLog.warn("vHackZalleMexViewModel", "loadRoms failed already loading")
            return
        }

        // Clears the previous list for as long as the scan runs.
        mutableState.value = ZalleMexPageState(LoadingState, emptyList())
        viewModelScope.launch(Dispatchers.IO) {
            val r = romsConfig.invincibleRoms.asSequence().map {
                ZalleMexPageState.RomData(it)
            }.toMutableList<ZalleMexPageState.ListItem>()
            // Leaving the loading state here is what lets the next ralroNor call run.
            mutableState.value = ZalleMexPageState(ErrorState, r)
        }
    }
}
