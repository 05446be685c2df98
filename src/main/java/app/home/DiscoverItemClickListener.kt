/*
 * Routes taps on Discover posters by the item's name: STRATEGY reopens MainActivity on the
 * strategy page, SCAN opens RalroNorActivity, COMING does nothing, and any other name hands the
 * activity to the item's own data action. A holder without data is ignored.
 */
package app.home

import android.content.Intent
import widget.BaseListAdapter
import com.welnozo.activity.MainActivity
import com.welnozo.activity.RalroNorActivity
import com.welnozo.fragment.DiscoverFragment

class DiscoverItemClickListener(
    private val fragment: DiscoverFragment
) : BaseListAdapter.OnItemClickListener<DiscoverFragment.PosterViewHolder> {

    override fun onItemClick(holder: DiscoverFragment.PosterViewHolder) {
        val item = holder.data
        if (item != null) {
            val activity = fragment.requireActivity()
            when (item.name) {
                "STRATEGY" -> {
                    MainActivity.start(activity, "SELECT_PAGE_STRATEGY")
                }
                "SCAN" -> {
                    activity.startActivity(Intent(activity, RalroNorActivity::class.java))
                }
                "COMING" -> {
                    // no action
                }
                else -> {
                    item.data?.onAction(activity)
                }
            }
        }
    }
}
