/*
 * Builds the page state for the built-in rom list. loadRoms publishes a Loading state, then on the
 * IO dispatcher turns the configured built-in roms into list items, parses the remote guide
 * entries from a JSON string and inserts them after the first two roms, and finally publishes
 * Loaded with the combined list. refresh only asks the ad slot to load, and that slot is handed
 * the same mutable flow, so it writes into the state this class publishes.
 */
package com.welnozo.model

import android.app.Application
import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope
import emu.core.tags.TagLog as AppLog
import app.ads.AdsUtils
import app.discover.LoadedState
import app.discover.IdleState
import app.discover.LoadingState
import app.zallemex.RomListAdSlot
import app.zallemex.RomListBaseViewModel
import app.store.config.RomConfigs
import com.google.gson.Gson
import com.lib.firebase.config.BaseRemoteConfigHelper
import com.lib.framework.bean.RemoteGuideBean
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 内置rom列表 的ViewModel
 */
class RomListViewModel(
    private var romsConfig: RomConfigs, private val app: Application
) : RomListBaseViewModel(app) {
    /**
     * This is the single writable state, shared by loadRoms and the ad slot; callers only see it
     * through getRomListFlow as a read-only StateFlow.
     */
    private val mutableState: MutableStateFlow<RomListPageState> =
        MutableStateFlow(RomListPageState(IdleState, emptyList()))
    private val state: StateFlow<RomListPageState> = mutableState
    override fun getRomListFlow(): StateFlow<RomListPageState> {
        return state
    }

    private val adLoader: RomListAdSlot =
        RomListAdSlot(app.getString(R.string.ad_rom_list_native1), app, mutableState)

    override fun refresh() {
        adLoader.loadAd()
    }

    override fun loadRoms() {
        // A call made while a load is running is dropped here, so it cannot start a second
        // coroutine that overwrites the list.
        if (state.value.state == LoadingState) {
            AppLog.e("RomListViewModel", "loadRoms failed already loading")
            return
        }
        mutableState.value =
            RomListPageState(state = LoadingState, emptyList())
        viewModelScope.launch(Dispatchers.IO) {
            //读取内置列表
            val list = romsConfig.builtinRoms.asSequence().map {
                RomListPageState.RomData(it)
            }.toMutableList<RomListPageState.ListItem>()

            //读取远程配置的外链列表
            BaseRemoteConfigHelper.guideList.run {
                // When the parse yields null, the safe-call chain below skips the guide step and
                // only the built-in roms are published.
                Gson().fromJson(this, Array<RemoteGuideBean>::class.java)
            }
                ?.asSequence()?.filter {
                    // When loadOnStart is true every entry is kept; otherwise entries of app type
                    // are left out.
                    loadOnStart || (!it.isAppType)
                }?.map {
                    val assets = app.assets
                    // A local asset image is preferred, imgUrl is the fallback, and uri stays null
                    // when both are missing.
                    var uri = AdsUtils.getAssetUri(assets, it.imgLocalUrl)
                    if (uri == null) {
                        uri = it.imgUrl?.run { this.toUri() }
                    }
                    AppLog.d("RemoteGuideBean", "toGuideAppData imgUri=$uri")
                    RomListPageState.GuideItem(it, uri)
                }?.let { rs ->
                    val rsl = rs.toList()
                    val uRomSize = list.size
                    // The insert index is min(size, 2). With 5 roms the guides go in at index 2,
                    // right after the second rom. With 1 rom they go in at index 1, and with none
                    // at index 0, so addAll never gets an index past the end.
                    val s = if (uRomSize >= 2) 2 else uRomSize
                    AppLog.d("RomListViewModel", "loadRoms2 $s size=${rsl.size}")
                    list.addAll(s, rsl)
                }
            //更新外链列表
            mutableState.value = RomListPageState(LoadedState, list)
        }
    }


}
