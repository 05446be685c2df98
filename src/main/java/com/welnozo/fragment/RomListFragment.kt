/*
 * Base screen for a grid of ROM entries. Through its overrides it supplies the list view model,
 * adapter, column count and layout, and it turns item clicks into actions plus analytics events.
 * getListViewModel delegates to the open getViewModel, so a subclass changes the data source by
 * overriding only that method while still sharing romAdapter. Each handled click logs one
 * CLICK_ROM event whose "type" names the kind of item clicked.
 */
package com.welnozo.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsHolder
import app.home.RomListFragmentBase
import app.zallemex.RomListBaseViewModel
import app.ralronor.RomListAdapter as BaseRomListAdapter
import com.blankj.utilcode.util.AppUtils
import com.welnozo.model.RomListViewModel
import com.welnozo.state.RomListPageState
import androidx.core.app.ComponentActivity
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import emu.core.tags.TagLog as Logger

open class RomListFragment : RomListFragmentBase() {
    companion object {
        /**
         * Column count: how many 175dp wide items fit the screen width of the given context.
         */
        fun spanCount(context: Context): Int {
            return app.ads.AppUtils.spanCount(context, 175)
        }
    }

    /**
     * Open so that subclasses can return another RomListBaseViewModel; getListViewModel reads the
     * view model through this method.
     */
    open fun getViewModel() : RomListBaseViewModel{
        return romViewModel
    }

    /**
     * Built lazily by the viewModels delegate on first access and scoped to this fragment, so it
     * survives configuration changes.
     */
    private val romViewModel: RomListViewModel by viewModels<RomListViewModel>()

    override fun onResume() {
        super.onResume()

        // Runs on the IO dispatcher so the package lookup stays off the main thread. The job is
        // tied to lifecycleScope, so it is cancelled when the fragment is destroyed. It runs again
        // on every resume, so the event can be logged more than once.
        lifecycleScope.launch(Dispatchers.IO) {
            if (!AppUtils.isAppInstalled("com.game.solitaire.skipbo")) {
                return@launch
            }

            val bundle = Bundle()
            bundle.putString("main", "true")
            AnalyticsHolder.analytics.logEvent("INSTALLED_SKIPO", bundle)
            Logger.debug("AnalyticsMgr", "event INSTALLED_SKIPO:true")
        }
    }

    override fun getRomAdapter(): BaseRomListAdapter = romAdapter

    override fun getSpanCount(context: Context): Int {
        // As many 175dp columns as fit the screen width.
        return spanCount(context)
    }

    override fun getListViewModel(): RomListBaseViewModel {
        return getViewModel()
    }

    /**
     * Only RomData and GuideItem are handled here. Any other ListItem, such as the ChannelItem
     * that subclasses handle, only produces an error log.
     */
    override fun onRomItemClick(activity: ComponentActivity, data: RomListPageState.ListItem) {
        if (data is RomListPageState.RomData) {
            playRom(activity, data)
            val params = mapOf("main" to data.data.name, "type" to "normal")
            val bundle = Bundle()
            for ((key, value) in params) {
                if (!TextUtils.isEmpty(key)) {
                    bundle.putString(key, value.toString())
                }
            }
            AnalyticsHolder.analytics.logEvent("CLICK_ROM", bundle)
            Logger.debug("AnalyticsMgr", "event CLICK_ROM:$params")
        } else if (data is RomListPageState.GuideItem) {
            data.guide.onAction(activity)
            val params = mapOf("main" to data.guide.name, "type" to "guideApp")
            val bundle = Bundle()
            for ((key, value) in params) {
                if (!TextUtils.isEmpty(key)) {
                    bundle.putString(key, value.toString())
                }
            }
            AnalyticsHolder.analytics.logEvent("CLICK_ROM", bundle)
            Logger.debug("AnalyticsMgr", "event CLICK_ROM:$params")
        } else {
            Logger.error("vzRomListFragment", "onItemClick error $data")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rom_list
    }

    class RomListAdapter : BaseRomListAdapter() {

        /**
         * Chooses the holder and layout from viewType: 2 inflates item_footer, 3 and 4 inflate the
         * small and medium template ad layouts, 5 inflates the native ad layout, and any other
         * value inflates the standard ROM item. Inflating with attachToRoot false leaves it to
         * RecyclerView to attach the view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RomListViewHolder {
            return when (viewType) {
                2 -> {
                    RomNameViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_footer, parent, false)
                    )
                }

                3 -> {
                    TemplateAdViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.gnt_native_small_normal, parent, false)
                    )
                }

                4 -> {
                    TemplateAdViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.gnt_native_medium_normal, parent, false)
                    )
                }

                5 -> {
                    NativeAdViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.ads_native_rom_item2, parent, false)
                    )
                }

                else -> {
                    RomItemViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_rom, parent, false)
                    )
                }
            }
        }

    }

    @JvmField
    var romAdapter = RomListAdapter()
}
