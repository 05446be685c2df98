package com.welnozo.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import emu.core.tags.TagLog as AppLog
import app.discover.ErrorState
import app.discover.IdleState
import app.discover.LoadingState
import app.zallemex.ZalleMexBaseViewModel
import com.welnozo.db.DBManager
import com.welnozo.fragment.ZalleMexFragment
import com.welnozo.state.ZalleMexPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.text.Collator

/**
 * SD卡rom列表 的ViewModel
 */

open class SDCardZalleMexViewModel(private val app: Application) :
    ZalleMexBaseViewModel(app) {
    private val mutableState: MutableStateFlow<ZalleMexPageState> =
        MutableStateFlow(ZalleMexPageState(IdleState, emptyList()))
    private val state: StateFlow<ZalleMexPageState> = mutableState
    override fun getZalleMexFlow(): StateFlow<ZalleMexPageState> {
        return state
    }

    private val adLoader: SDCardZalleMexAdLoader =
        SDCardZalleMexAdLoader(app.getString(R.string.ad_rom_list_native3), app, mutableState)

    override fun refresh() {
        // Ads are skipped while no roms are listed, which covers the whole scan because ralroNor
        // clears the list first.
        if (state.value.list.isEmpty()) {
            AppLog.e("SDCardZalleMexViewModel", "loadAds failed rom list is empty")
            return
        }
        adLoader.loadAd()
    }

    override fun ralroNor() {
        if (state.value.state == LoadingState) {
            AppLog.e("SDCardZalleMexViewModel", "loadRoms failed already loading")
            return
        }
        mutableState.value =
            ZalleMexPageState(state = LoadingState, emptyList())
        viewModelScope.launch(Dispatchers.IO) {
            // Collator orders names by the default locale's rules rather than raw character codes.
            val collator =
                Collator.getInstance()
            val list =
                DBManager.gameFileDao.getAll().asSequence().sortedWith { o1, o2 ->
                    collator.compare(o1.name, o2.name)
                }.map {
                    ZalleMexPageState.ChannelItem(it)
                }.toMutableList()
            AppLog.d("SDCardZalleMexViewModel", "loadRoms size = ${list.size}")
            mutableState.value = ZalleMexPageState(ErrorState, list)
        }
    }

    class SDCardZalleMexAdLoader(
        adUnitId: String, context: Application, statusFlow: MutableStateFlow<ZalleMexPageState>
    ) : AdSlot(adUnitId, context, statusFlow) {
        override val logTag = "SDCardZalleMexViewModel"

        override fun calcAdPosition(context: Context, position: Int): Int {
            val itemCount = ZalleMexFragment.spanCount(context)
            // The trailing minus one applies to the whole if expression, so lines is 1 when
            // itemCount exceeds 3, else 2.
            val lines = if (itemCount > 3) {
                2
            } else {
                3
            } - 1
            //算法为 行数*每行的item数
            val adPosition = lines * itemCount
            // Clamps to lines*itemCount. itemCount 4 gives 4 and itemCount 3 gives 6, so position
            // 10 maps to 6 while position 2 stays 2.
            return if (position < adPosition) {
                position
            } else {
                adPosition
            }
        }
    }
}
