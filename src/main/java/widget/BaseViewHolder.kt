/*
 * A view holder base that keeps the last bound item in data; an override of bind must call super
 * to keep it set.
 */
package widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<D>(itemView:View) : RecyclerView.ViewHolder(itemView){
    var data:D? = null
    open val isClickable:Boolean
        get() = true

    open fun bind(data:D){
        this.data = data
    }
}
