package widget

import android.view.View

/**
 * The one click listener of an adapter's rows: the row's holder, kept in the view's tag, goes to
 * the adapter's listener.
 */
class BaseListClickListener<VH : BaseViewHolder<*>>(
    private val adapter: BaseListAdapter<*, VH>
) : View.OnClickListener {
    override fun onClick(view: View) {
        @Suppress("UNCHECKED_CAST")
        val holder = view.tag as VH
        adapter.listener?.onItemClick(holder)
    }
}
