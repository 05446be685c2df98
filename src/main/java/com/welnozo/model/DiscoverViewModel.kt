/*
 * Builds the discover page's item list and publishes it, with a shop URL from remote config, as
 * one state value. loadData starts a coroutine in viewModelScope. It copies the fixed local
 * entries, appends entries parsed from the remote-config JSON, and always adds the COMING entry
 * last. Each call rebuilds the list from scratch, so repeated calls replace the state rather than
 * add to it.
 */
package com.welnozo.model

import android.app.Application
import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdsUtils
import app.ads.AppUtils
import app.discover.DiscoverState
import app.discover.DiscoverState.DiscoverItem
import com.lib.firebase.config.BaseRemoteConfigHelper
import com.lib.framework.bean.RemoteGuideBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * @description:发现页面
 */
class DiscoverViewModel(private val app : Application) : AndroidViewModel(app) {

    private val mutableState = MutableStateFlow(DiscoverState())
    /**
     * Read-only view for observers; it holds a default DiscoverState until loadData assigns a new
     * value.
     */
    public val state: StateFlow<DiscoverState> = mutableState

    /**
     * Last-resort image value, so remote entries with no usable image can be filtered out below.
     */
    private val emptyUri: Uri by lazy {
        Uri.parse("")
    }

    private val localList: List<DiscoverItem> by lazy {
        listOf(
            DiscoverItem("SCAN", Uri.parse("file:///android_asset/img/discover/scan.png")),
            DiscoverItem("STRATEGY", Uri.parse("file:///android_asset/img/discover/strategy.png")),
        )
    }

    private val comingItem: DiscoverItem = DiscoverItem(
        name = "COMING",
        imgUri = Uri.parse("file:///android_asset/img/discover/coming.png")
    )

    fun loadData(){
        viewModelScope.launch {
            // Copied so the shared lazy local list is never mutated across calls.
            val list = localList.toMutableList()
            // When fromJson yields null, the safe-call chain leaves remoteItems null, and only the
            // local items plus COMING are shown.
            val remoteItems = AppUtils.fromJson(BaseRemoteConfigHelper.discoverList, Array<RemoteGuideBean>::class.java)
                ?.asSequence()?.map {
                    // Image lookup order is the bundled asset named by imgLocalUrl, then the
                    // remote imgUrl, then the fallback value.
                    val uri = AdsUtils.getAssetUri(app.assets, it.imgLocalUrl)
                        ?: it.imgUrl?.toUri()
                        ?: emptyUri

                    DiscoverItem(it.name, imgUri = uri, data = it)
                }
                ?.filter { it.imgUri != emptyUri }

            if(remoteItems != null){
                list.addAll(remoteItems.toList())
            }

            // The final order is SCAN, STRATEGY, then the remote items in JSON order, then COMING.
            list.add(comingItem)
            mutableState.value = DiscoverState(BaseRemoteConfigHelper.shopUrl, list)
        }
    }

}
