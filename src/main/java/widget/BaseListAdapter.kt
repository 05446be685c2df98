/*
 * A RecyclerView adapter base over a replaceable items list. Each bound view stores its holder in
 * its tag, and clickable holders share one click listener that the adapter builds from itself.
 */
package widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<D, VH : BaseViewHolder<D>> : RecyclerView.Adapter<VH>() {

    var items: List<D> = emptyList()
    var listener: OnItemClickListener<VH>? = null
    val clickListener: View.OnClickListener

    init {
        clickListener = BaseListClickListener(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Set before bind so the view can reach its holder.
        holder.itemView.tag = holder
        if(holder.isClickable){
            holder.itemView.setOnClickListener(clickListener)
        }
        holder.bind(items[position])
    }
    interface OnItemClickListener<T>{
        fun onItemClick(item:T)
    }
}
