package app.zallemex

import android.app.Application
import android.content.Context
import com.welnozo.fragment.RomListFragment
import com.welnozo.state.RomListPageState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Places the strategy-list ad from RomListFragment's column count. More than three columns put the
 * ad after one row; otherwise it goes after two rows. Shorter lists get the ad at the end.
 */
class StrategyListAdSlot(
    adUnitId: String,
    application: Application,
    romsFlow: MutableStateFlow<RomListPageState>
) : RomListBaseViewModel.AdSlot(adUnitId, application, romsFlow) {
    override val logTag = "StrategyListViewModel"

    override fun calcAdPosition(context: Context, itemNums: Int): Int {
        val spanCount = RomListFragment.spanCount(context)
        val rowCount = if (spanCount > 3) 2 else 3
        // For example, 2 columns give 2*2 = 4 and 5 columns give 1*5 = 5; a list of 3 items with 2
        // columns places the ad at 3.
        val position = (rowCount - 1) * spanCount
        return if (itemNums < position) {
            //小于最小插入广告的位置，插入到末尾
            itemNums
        } else {
            //可以添加广告
            position
        }
    }
}
