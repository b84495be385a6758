/*
 * Shows a screen with two tabs, groups then teachers, each backed by a fragment in a ViewPager2.
 * Swiping between pages is turned off, so the page changes only through the linked TabLayout. Each
 * tab selection calls TabSelectionHelper.select.
 */
package com.talneno.universchedule.ui.addschedule

import app.adapter.TabsPagerAdapter
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import base.MainActivityHost
import com.talneno.universchedule.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.schedule.ui.SettingsChangeListener
import app.nav.ViewScreenEvent
import app.schedule.add.AddGroupScheduleFragment
import app.schedule.add.AddTeacherScheduleFragment
import util.TabSelectionHelper

class AddScheduleActivity : MainActivityHost(), TabLayout.OnTabSelectedListener {

    companion object {

        /**
         * Index 0 is the groups tab, the first entry in tabs.
         */
        const val DEFAULT_TAB_INDEX = 0
    }

    override val layoutResId = R.layout.activity_add_schedule

    override fun getScreen(): ViewScreenEvent? = null

    /**
     * List order sets tab positions, and each lambda builds a new fragment every time it is
     * called.
     */
    val tabs = listOf(
            TabsPagerAdapter.Item(R.string.activity_add_schedule_groups_tab_title) { AddGroupScheduleFragment() },
            TabsPagerAdapter.Item(R.string.activity_add_schedule_teachers_tab_title) { AddTeacherScheduleFragment() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(
                title = getString(R.string.activity_add_schedule_title),
                subtitle = getString(R.string.activity_add_schedule_subtitle),
                showBackButton = true
        )
        val viewPager = findViewById<ViewPager2>(R.id.pager).apply {
            adapter = TabsPagerAdapter(this@AddScheduleActivity, tabs)
            // Disables swiping between pages, so a page changes only when a tab is chosen.
            isUserInputEnabled = false
        }
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout).apply {
            addOnTabSelectedListener(this@AddScheduleActivity)
        }
        // SettingsChangeListener is passed as the strategy that sets up each tab. attach must come
        // after the adapter is set, because ViewPager2 otherwise throws IllegalStateException.
        TabLayoutMediator(tabLayout, viewPager, SettingsChangeListener(this)).attach()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        TabSelectionHelper.select(this)
    }
}
