/*
 * Tab titling strategy for TabLayoutMediator: the tab at a position takes
 * tabs[position].tabTitleRes, so tabs must hold one entry per page of the activity's pager.
 */
package app.schedule.ui

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talneno.universchedule.ui.addschedule.AddScheduleActivity

/**
 * Gives each tab of the add-schedule screen the title of its page.
 */
class SettingsChangeListener(private val activity: AddScheduleActivity) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(activity.tabs[position].tabTitleRes)
    }
}
