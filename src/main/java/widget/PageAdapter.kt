package widget

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PageAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {
    var pages:List<PageBean> = emptyList()

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        return pages[position].createFragment()
    }

    /**
     * Overridden together with containsItem, which must accept exactly the ids produced here.
     * Both derive ids from idTitle.
     */
    override fun getItemId(position: Int): Long {
        return pages[position].idTitle.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return pages.any {it.idTitle.toLong() == itemId}
    }
}
