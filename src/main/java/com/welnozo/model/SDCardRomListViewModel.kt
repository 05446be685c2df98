/*
 * Lists the roms stored as game-file records in the database. loadRoms moves the state to Loading,
 * reads every record on the IO dispatcher, sorts the records by name, and publishes them as
 * Loaded. The page still ends in Loaded when no records exist. refresh loads an ad only when the
 * list has items, through a nested ad slot that shares the state flow and picks the ad's index
 * from the grid's span count.
 */
package com.welnozo.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import emu.core.tags.TagLog as AppLog
import app.discover.LoadedState
import app.discover.IdleState
import app.discover.LoadingState
import app.zallemex.RomListBaseViewModel
import com.welnozo.db.DBManager
import com.welnozo.fragment.RomListFragment
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.text.Collator

/**
 * SD卡rom列表 的ViewModel
 */

open class SDCardRomListViewModel(private val app: Application) :
    RomListBaseViewModel(app) {
    private val mutableState: MutableStateFlow<RomListPageState> =
        MutableStateFlow(RomListPageState(IdleState, emptyList()))
    private val state: StateFlow<RomListPageState> = mutableState
    override fun getRomListFlow(): StateFlow<RomListPageState> {
        return state
    }

    private val adLoader: SDCardRomListAdSlot =
        SDCardRomListAdSlot(app.getString(R.string.ad_rom_list_native3), app, mutableState)

    override fun refresh() {
        // Ads are skipped while no roms are listed, which covers the whole scan because loadRoms
        // clears the list first.
        if (state.value.list.isEmpty()) {
            AppLog.e("SDCardRomListViewModel", "loadAds failed rom list is empty")
            return
        }
        adLoader.loadAd()
    }

    override fun loadRoms() {
        if (state.value.state == LoadingState) {
            AppLog.e("SDCardRomListViewModel", "loadRoms failed already loading")
            return
        }
        mutableState.value =
            RomListPageState(state = LoadingState, emptyList())
        viewModelScope.launch(Dispatchers.IO) {
            // The Collator compares names by the default locale's rules rather than by raw
            // character codes.
            val collator =
                Collator.getInstance()
            val list =
                DBManager.gameFileDao.getAll().asSequence().sortedWith { o1, o2 ->
                    collator.compare(o1.name, o2.name)
                }.map {
                    RomListPageState.ChannelItem(it)
                }.toMutableList()
            AppLog.d("SDCardRomListViewModel", "loadRoms size = ${list.size}")
            mutableState.value = RomListPageState(LoadedState, list)
        }
    }

    /**
     * This slot reuses AdSlot and overrides only the log tag and the rule that decides where the
     * ad goes in the list.
     */
    class SDCardRomListAdSlot(
        adUnitId: String, context: Application, statusFlow: MutableStateFlow<RomListPageState>
    ) : AdSlot(adUnitId, context, statusFlow) {
        override val logTag = "SDCardRomListViewModel"

        override fun calcAdPosition(context: Context, position: Int): Int {
            val itemCount = RomListFragment.spanCount(context)
            // The trailing "- 1" applies to the whole if-expression. A span of 4 or more gives 1
            // row and a smaller span gives 2 rows.
            val lines = if (itemCount > 3) {
                2
            } else {
                3
            } - 1
            //算法为 行数*每行的item数
            val adPosition = lines * itemCount
            return if (position < adPosition) {
                position
            } else {
                adPosition
            }
        }
    }
}
