/*
 * Shows strategy guide entries in the shared ROM list layout and opens them in a web screen when
 * tapped. The fragment hands one StrategyListViewModel to the base class through both view-model
 * hooks. Guide items open their own page uri, title items open a fixed home page, and every other
 * item type is only logged as an error.
 */
package com.welnozo.fragment

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.ui.home.RomListBaseFragment
import app.zallemex.RomListBaseViewModel
import app.ralronor.RomListAdapter
import com.welnozo.activity.StrategyWebActivity
import com.welnozo.model.StrategyListViewModel
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import emu.core.tags.TagLog as AppLog

/**
 * @description:攻略列表
 */
class StrategyListFragment : RomListBaseFragment() {
    /**
     * Created lazily on first access and scoped to this fragment, so both view-model getters below
     * return this same instance.
     */
    private val viewModel by viewModels<StrategyListViewModel>()

    override fun getPageViewModel(): RomListBaseViewModel {
        return viewModel
    }

    override fun getAdapter(): RomListAdapter {
        return adapter
    }

    override fun getColumnCount(context: Context): Int {
        return super.getColumnCount(context)
    }

    override fun getRomListViewModel(): RomListBaseViewModel {
        return getPageViewModel()
    }

    override fun onItemClick(activity: FragmentActivity, data: RomListPageState.ListItem) {
        if (data is RomListPageState.StrategyData) {
            val webPageUri = data.webPageUri
            // The guide's title from its wrapped data becomes the web screen's title.
            StrategyWebActivity.start(activity, webPageUri, data.data.title)
            AppLog.debug("vzStrategyListFragment", "onItemClick webPageUri=$webPageUri")
        } else if (data is RomListPageState.TitleItem) {
            //点击了标题，跳转攻略主页
            val uri = Uri.parse("https://guide.example/")
            StrategyWebActivity.start(activity, uri, "Strategy Home")
        } else {
            // Other list item kinds do not navigate; the click is only logged.
            AppLog.error("vzStrategyListFragment", "onItemClick error data=$data")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rom_list
    }
}
