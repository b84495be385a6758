/*
 * Supplies a ViewPager2 with one fragment per item, built on demand by the item's provider, with a
 * title resource carried for the tab labels.
 */
package app.adapter

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.schedule.ui.BaseFragment

class TabsPagerAdapter(fragmentActivity: FragmentActivity,
                       private val items: List<TabsPagerAdapter.Item>) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount() = items.size

    override fun createFragment(position: Int): androidx.fragment.app.Fragment =
        items[position].fragmentProvider()

    data class Item(@StringRes val tabTitleRes: Int, val fragmentProvider: () -> BaseFragment)
}
