/*
 * Places the hack ROM-list ad using AppUtils.spanCount with 480. A single column puts the ad after
 * three rows; more columns put it after one row. Shorter lists get the ad at the end.
 */
package app.zallemex

import android.app.Application
import android.content.Context
import app.ads.AppUtils
import com.welnozo.state.RomListPageState
import kotlinx.coroutines.flow.MutableStateFlow

class HackRomListAdSlot(
    adUnitId: String,
    application: Application,
    romsFlow: MutableStateFlow<RomListPageState>
) : RomListBaseViewModel.AdSlot(adUnitId, application, romsFlow) {
    override val logTag = "vHackRomListViewModel"

    override fun calcAdPosition(context: Context, itemNums: Int): Int {
        val spanCount = AppUtils.spanCount(context, 480)
        val rowCount = if (spanCount < 2) 4 else 2
        // For example, 3 columns give (2-1)*3 = 3, so 10 items put the ad at index 3 and 2 items
        // put it at 2.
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
