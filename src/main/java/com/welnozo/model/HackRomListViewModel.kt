/*
 * Builds the hack-ROM list page from the config's invincible ROMs and exposes it as a read-only
 * StateFlow. The native ad slot is handed the same mutable state. loadRoms publishes LoadingState
 * with no rows, then, on an IO coroutine, maps each ROM to a RomData row and publishes
 * LoadedState.
 */
package com.welnozo.model

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.discover.LoadedState
import app.discover.IdleState
import app.discover.LoadingState
import app.zallemex.RomListBaseViewModel
import app.zallemex.HackRomListAdSlot
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import emu.core.tags.TagLog as AppLog
import app.store.config.RomConfigs

class HackRomListViewModel(private val romsConfig: RomConfigs, private val app : Application) : RomListBaseViewModel(app) {
    /**
     * Starts idle with no rows, so collectors see an empty list before the first loadRoms.
     */
    private val mutableState = MutableStateFlow(RomListPageState(IdleState, emptyList()))
    public val state : StateFlow<RomListPageState> = mutableState

    override fun getRomListFlow(): StateFlow<RomListPageState> {
        return this.state
    }

    private val adLoader  = HackRomListAdSlot(app.getString(R.string.ad_rom_list_native2), app, mutableState)

    /**
     * Only the ad is reloaded; the ROM list is rebuilt through loadRoms.
     */
    override fun refresh() {
        adLoader.loadAd()
    }

    override fun loadRoms() {
        // A call made while loading is dropped with a warning instead of starting a second IO
        // load.
        if(state.value.state == LoadingState){
            AppLog.warn("vHackRomListViewModel", "loadRoms failed already loading")
            return
        }

        mutableState.value = RomListPageState(LoadingState, emptyList())
        viewModelScope.launch(Dispatchers.IO) {
            val r = romsConfig.invincibleRoms.asSequence().map {
                RomListPageState.RomData(it)
            }.toMutableList<RomListPageState.ListItem>()
            // Leaving the loading state here is what lets the next loadRoms call run.
            mutableState.value = RomListPageState(LoadedState, r)
        }
    }
}
