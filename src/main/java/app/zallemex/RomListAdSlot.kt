/*
 * Places the ROM-list ad from RomListFragment's column count. More than three columns put the ad
 * after the first row; otherwise it goes after two rows. Lists shorter than that get the ad
 * appended.
 */
package app.zallemex

import android.app.Application
import android.content.Context
import com.welnozo.fragment.RomListFragment
import com.welnozo.state.RomListPageState
import kotlinx.coroutines.flow.MutableStateFlow

class RomListAdSlot(
    adUnitId: String,
    application: Application,
    romsFlow: MutableStateFlow<RomListPageState>
) : RomListBaseViewModel.AdSlot(adUnitId, application, romsFlow) {
    override val logTag = "RomListViewModel"

    override fun calcAdPosition(context: Context, itemNums: Int): Int {
        val spanCount = RomListFragment.spanCount(context)
        val rowCount = if (spanCount > 3) 2 else 3
        // For example, 3 columns give 2*3 = 6 and 4 columns give 1*4 = 4; a list of 5 items with 3
        // columns places the ad at 5.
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
