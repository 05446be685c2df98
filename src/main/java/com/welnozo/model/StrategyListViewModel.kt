/*
 * Loads a remotely configured list of game strategy entries and publishes it as page state through
 * a flow. The state starts idle with an empty list, and loadRoms later replaces it with a loaded
 * state. Each valid entry becomes a list item paired with a matching local rom, if any, and the
 * list always ends with a title item. The ad slot receives the same mutable flow that this view
 * model publishes.
 */
package com.welnozo.model

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.ads.AppUtils
import emu.core.tags.TagLog as TagLogger
import app.discover.LoadedState
import app.discover.IdleState
import app.zallemex.RomListBaseViewModel
import app.zallemex.StrategyListAdSlot
import app.store.config.RomConfigs
import com.welnozo.config.GameRemoteConfig
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import nostalgia.framework.bean.GameStrategyListBean

class StrategyListViewModel(private val romsConfig: RomConfigs, private val app: Application) :
    RomListBaseViewModel(app) {

    /**
     * Starts idle with an empty list, so collectors have a value before loadRoms finishes.
     */
    private val mutableState =
        MutableStateFlow(
            RomListPageState(IdleState, listOf())
        )
    /**
     * A read-only view of mutableState, returned by getRomListFlow so that callers cannot set it.
     */
    private val state: StateFlow<RomListPageState> = mutableState

    /**
     * Shares mutableState with the ad slot that refresh asks to load.
     */
    private val adLoader = StrategyListAdSlot(app.getString(R.string.ad_rom_list_native4), app, mutableState)

    override fun getRomListFlow(): StateFlow<RomListPageState> {
        return state
    }

    override fun refresh() {
        adLoader.loadAd()
    }

    override fun loadRoms() {
        // Parsing runs on Dispatchers.Default, off the main thread, and the result is handed over
        // through the StateFlow value.
        viewModelScope.launch(Dispatchers.Default) {
            val json = GameRemoteConfig.gameStrategyList
            val config = AppUtils.fromJson(json, GameStrategyListBean::class.java)
            // A missing or invalid config gives an empty list instead of an error. Otherwise
            // entries failing isValid are dropped, and each kept entry carries the root path and
            // the rom found by its file name, which may be null.
            val prog: MutableList<RomListPageState.ListItem> = when {
                config == null || !config.isValid() -> {
                    TagLogger.log(
                        "StrategyListViewModel",
                        "loadRoms2 无效bean " + config
                    )
                    mutableListOf()
                }
                else -> config.data.asSequence().filter { it.isValid() }.map {
                    RomListPageState.StrategyData(config.rootpath, it, romsConfig.findRomByFileName(it.filename))
                }.toMutableList<RomListPageState.ListItem>()
            }
            TagLogger.log("StrategyListViewModel", "loadRoms1 策略" + prog.size)

            val titleMore = app.getString(R.string.more)

            // Added even when no strategies survive, so three valid entries give four items and
            // none gives one.
            prog.add(RomListPageState.TitleItem(titleMore))
            // Replaces the whole page state at once and marks it loaded.
            mutableState.value = RomListPageState(
                LoadedState,
                prog
            )
        }
    }
}
