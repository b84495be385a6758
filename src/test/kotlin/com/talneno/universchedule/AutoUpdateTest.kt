/*
 * Checks two things about the automatic updater. It proposes a changed timetable in a dialog that
 * lists group codes, and replaces the stored lessons once the proposal is accepted. An answer
 * given at once from inside the listener is still taken. The served group file is edited for the
 * first test and restored afterwards.
 */
package com.talneno.universchedule

import android.content.DialogInterface
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.schedule.ui.BaseScheduleFragment
import app.schedule.ui.LessonListFragment
import app.updater.AbstractUpdater
import app.updater.ScheduleUpdater
import app.util.NightModeUtils
import com.talneno.universchedule.activity.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class AutoUpdateTest : AppTest() {

    /**
     * The JSON day keys in Monday-first order, so getDayOfWeek minus one indexes today's key.
     */
    private val days = listOf("Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье")

    /**
     * A proposal is an AlertDialog that has a list view, which is how it is told apart from other
     * dialogs.
     */
    private fun proposals() = ShadowDialog.getShownDialogs().filter { (it as? AlertDialog)?.listView != null }

    @Test
    fun changedTimetableIsProposedAndReplacedWhenAccepted() {
        waitUntil { !app.autoUpdater.running.get() }
        val schedule = storeCurrentSchedule("050501")
        schedule.updatedAt = Date(Date().time - TimeUnit.DAYS.toMillis(2))
        app.storage.scheduleTable.update(schedule)
        // On the API, today's lessons become one Physics lesson.
        val file = File(apiData, "schedules/group-050501.json")
        val original = file.readText()
        val json = JSONObject(original)
        // put returns the edited object, so Monday's first lesson, renamed Physics, becomes the
        // only lesson under today's key. With Monday as 1, a Wednesday gives index 2, which is
        // Среда.
        val lesson = json.getJSONObject("schedules").getJSONArray(days[0]).getJSONObject(0).put("subject", "Physics")
        json.getJSONObject("schedules").put(days[NightModeUtils.getDayOfWeek(Calendar.getInstance()) - 1], JSONArray().put(lesson))
        file.writeText(json.toString())
        try {
            // use closes the activity controller when the block ends, even after a failed
            // assertion.
            Robolectric.buildActivity(MainActivity::class.java).use { main ->
                main.setup()
                app.startAutoUpdater()
                waitUntil { proposals().size == 1 }
                // Turning the phone recreates the screen, which proposes the update again.
                val activity = main.recreate().get()
                waitUntil { proposals().size == 2 }
                val dialog = proposals()[1] as AlertDialog
                // The proposal's first row is the group code of the changed schedule.
                assertEquals("050501", dialog.listView.adapter.getItem(0))
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                waitUntil { !app.autoUpdater.running.get() }

                val pages = (activity.supportFragmentManager.findFragmentById(R.id.content) as BaseScheduleFragment).childFragmentManager
                val today = pages.fragments.filterIsInstance<LessonListFragment>().first { it.requireArguments().getInt("ARG_DAY_OFFSET") == 0 }
                val list = today.requireView().findViewById<ListView>(R.id.listView)
                // Only the Physics lesson is listed today, so the new data replaced the old
                // instead of being added to it.
                assertEquals(1, list.adapter.count)
                val name = list.adapter.getView(0, null, list).findViewById<TextView>(R.id.name_textview).text
                assertTrue(name.startsWith("Physics"))
            }
        } finally {
            file.writeText(original)
        }
    }

    @Test
    fun answerGivenBeforeUpdaterWaitsIsTaken() {
        waitUntil { !app.autoUpdater.running.get() }
        val schedule = storeCurrentSchedule("050501")
        schedule.updatedAt = Date(Date().time - TimeUnit.DAYS.toMillis(2))
        schedule.updatedHash += 1
        app.storage.scheduleTable.update(schedule)
        // The user declines at once, before the updater has started to wait for the answer.
        lateinit var updater: ScheduleUpdater
        updater = ScheduleUpdater(app, object : AbstractUpdater.UpdateListener {
            override fun onUpdateResult(result: AbstractUpdater.UpdateResult) =
                updater.onDataLoaded(ScheduleUpdater.UpdateSchedulesInteraction(false, emptyList()))
        })
        // A daemon thread with a 10 second join keeps a hung updater from holding up the run, and
        // the assertion then requires that the thread has ended.
        val thread = Thread(updater::runUpdate).apply { isDaemon = true; start(); join(10000) }
        assertFalse(thread.isAlive)
        // Even after the refusal, the stored update time is renewed to within the last minute.
        assertTrue(app.storage.scheduleTable.findById(schedule.id.toLong()).updatedAt!!.time > Date().time - TimeUnit.MINUTES.toMillis(1))
    }
}
