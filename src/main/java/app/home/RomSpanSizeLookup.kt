package app.home

import androidx.recyclerview.widget.GridLayoutManager
import app.ralronor.ZalleMexAdapter

class RomSpanSizeLookup(
    private val adapter: ZalleMexAdapter,
    private val fragment: BaseZalleMexFragment,
): GridLayoutManager.SpanSizeLookup() {

    // View type 1 takes a single span, every other type fills the whole row.
    override fun getSpanSize(position: Int): Int {
        // After onDestroyView clears gridLayoutManager, full-row items fall back to a single span.
        return when(adapter.getItemViewType(position)) {
            1 -> 1
            else -> fragment.gridLayoutManager?.spanCount ?: 1
        }
    }
}
