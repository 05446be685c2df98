/*
 * Forwards taps in the ROM grid to the owning fragment's onRomItemClick. Taps are dropped when the
 * fragment has no activity, and a holder without data is only logged as an error.
 */
package app.home

import emu.core.tags.TagLog as LogUtils
import app.ralronor.RomListAdapter
import widget.BaseListAdapter

class RomItemClickListener(
    private val fragment: BaseRomListFragment
): BaseListAdapter.OnItemClickListener<RomListAdapter.RomListViewHolder> {

    override fun onItemClick(holder: RomListAdapter.RomListViewHolder) {
        LogUtils.d("BaseRomListFragment", "initData data=${holder.data}")
        fragment.activity?.also { activity ->
            val data = holder.data
            when {
                data == null -> {
                    LogUtils.error("BaseRomListFragment", "onItemClick error data=null")
                }
                else -> {
                    fragment.onRomItemClick(activity, data)
                }
            }
        }
    }
}
