/*
 * Defines the base ROM-list view model contract (a state flow, load and refresh, and a loadOnStart
 * flag) and AdSlot, which places a native ad into a shared MutableStateFlow of list state. loadAd
 * fetches the widget for the unit id from AdManager, sets this slot's listener and loads. On
 * success the listener copies the current list, places the ad at the subclass's calcAdPosition and
 * publishes a new state. adIndex records where the last ad went, so a later load replaces or moves
 * that ad. A failed load changes nothing.
 */
package app.zallemex

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import ads.nativead.NativeAdLoader
import app.ads.AdManager
import emu.core.tags.TagLog as AppLog
import app.discover.LoadedState
import com.google.android.gms.ads.nativead.NativeAd
import com.welnozo.state.RomListPageState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class RomListBaseViewModel(app: Application) :
    AndroidViewModel(app) {
    var loadOnStart = true
    abstract fun getRomListFlow(): StateFlow<RomListPageState>
    abstract fun loadRoms()

    abstract fun refresh()

    abstract class AdSlot(
        val idNativeAds: String,
        val app: Application,
        val romsFlow: MutableStateFlow<RomListPageState>
    ) {
        //当前广告位置
        var adIndex = -1
        protected abstract val logTag: String

        protected abstract fun calcAdPosition(context: Context, itemNums: Int): Int

        // Returns true only when the ad was placed into the list.
        private val adListener: NativeAdLoader.Listener = object : NativeAdLoader.Listener {
            override fun onNativeAdLoaded(nativeAd: NativeAd): Boolean {
                val currentList = romsFlow.value.list
                if (currentList.isNotEmpty()) {
                    // The position is computed from the list size before any old ad is removed, so
                    // that size can count the old ad.
                    val position = calcAdPosition(app, currentList.size)
                    val adItem = RomListPageState.NativeAdItem(nativeAd, idNativeAds)
                    val tempList = currentList.toMutableList()
                    if (adIndex == position) {
                        // Same index as last time: the ad already there is replaced, or a new one
                        // is inserted if the item there is no longer an ad.
                        if (tempList.getOrNull(adIndex) is RomListPageState.NativeAdItem) {
                            //当前位置已经有广告，则替换广告
                            tempList[position] = adItem
                        } else {
                            //当前位置没有广告，则插入广告
                            adIndex = position
                            tempList.add(position, adItem)
                        }
                    } else {
                        // The ad from the last load leaves its old index, so the list holds one ad
                        if (tempList.getOrNull(adIndex) is RomListPageState.NativeAdItem) tempList.removeAt(adIndex)
                        // minOf keeps the index valid after the removal shortens the list. For
                        // example, 6 items with the old ad at 2 and a position of 6 become 5
                        // items, so the ad is appended at 5.
                        adIndex = minOf(position, tempList.size)
                        //添加广告
                        tempList.add(adIndex, adItem)
                    }
                    // Assigns a new copied list so the flow emits; the state is always built with
                    // LoadedState.
                    romsFlow.value = RomListPageState(LoadedState, tempList)
                    AppLog.d(logTag, "showOrRefreshAd success")
                    return true
                } else {
                    AppLog.e(logTag, "showOrRefreshAd failed currentList is empty")
                    return false
                }
            }

            override fun onNativeAdFailed(msg: String) {
                //加载失败时不做处理
            }
        }

        // Each call reassigns the listener on the widget from AdManager, so this slot receives the
        // load result.
        fun loadAd() {
            AdManager.getNativeWidget(idNativeAds).let {
                it.listener = adListener
                it.load(app)
            }
        }
    }
}
