package app.home

import emu.core.tags.TagLog as LogUtils
import app.ralronor.ZalleMexAdapter
import widget.BaseListAdapter
import com.welnozo.state.ZalleMexPageState

class RomItemClickListener(
    private val fragment: BaseZalleMexFragment
): BaseListAdapter.OnItemClickListener<ZalleMexAdapter.ZalleMexViewHolder> {

    override fun onItemClick(holder: ZalleMexAdapter.ZalleMexViewHolder) {
        LogUtils.d("BaseZalleMexFragment", "initData data=${holder.data}")
        // Clicks that arrive after the fragment has left its activity are ignored.
        fragment.activity?.also { activity ->
            val data = holder.data as ZalleMexPageState.ListItem?
            when {
                // A holder without data is logged and dropped, so onRomItemClick never receives
                // null.
                data == null -> {
                    LogUtils.error("BaseZalleMexFragment", "onItemClick error data=null")
                }
                else -> {
                    fragment.onRomItemClick(activity, data)
                }
            }
        }
    }
}
