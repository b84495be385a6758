package com.talneno.universchedule

import app.schedule.ui.BaseScheduleFragment
import com.talneno.universchedule.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MainScreenTest : AppTest() {

    @Test
    fun opensCurrentScheduleFromToday() {
        val activity = launch(MainActivity::class.java)
        waitUntil { true }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content) as BaseScheduleFragment
        assertFalse(fragment.isFullSchedule)
        assertEquals(30, fragment.pagerAdapter.count)
        assertEquals(activity.getString(R.string.fragment_base_schedule_title_empty), activity.supportActionBar!!.title)
        println("SUBTITLE " + activity.supportActionBar!!.subtitle)
    }
}
