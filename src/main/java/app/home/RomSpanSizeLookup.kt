package app.home

import androidx.recyclerview.widget.GridLayoutManager
import app.ralronor.RomListAdapter

class RomSpanSizeLookup(
    private val adapter: RomListAdapter,
    private val fragment: BaseRomListFragment,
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
