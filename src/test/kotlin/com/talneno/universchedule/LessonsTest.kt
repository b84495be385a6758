/*
 * Drives the main screen on group 050501's timetable as stored from the API server. It covers: day
 * pages filtered by week parity and subgroup, messages on days outside a timetable's dates, a
 * lesson's detail dialog, adding and editing lessons in the editor, deleting from the context
 * menu, and the exams list. Helpers open the app on a schedule id, choose a subgroup through the
 * menu dialog, find and show pager pages, and read one text view from every row of a list.
 */
package com.talneno.universchedule

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.appwidget.AppWidgetManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.schedule.model.Lesson
import app.schedule.model.Schedule
import app.schedule.ui.BaseScheduleFragment
import app.schedule.ui.ExamsFragment
import app.schedule.ui.FullScheduleFragment
import app.schedule.ui.LessonEditFragment
import app.util.NightModeUtils
import app.util.SettingsPrefs
import com.talneno.universchedule.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The day pages, a lesson's dialog, the lesson editor and the exams, with group 050501's
 * timetable as the app stores it.
 */
class LessonsTest : AppTest() {

    /**
     * Set by openApp, so tests read it only after opening the app.
     */
    private lateinit var activity: MainActivity

    private fun openApp(scheduleId: Int, subgroup: Int = 0) {
        // commit writes synchronously, so the choice is stored before MainActivity is launched.
        SettingsPrefs.getInstance(app).prefs.edit().putInt("CURRENT_SCHEDULE", scheduleId).commit()
        activity = launch(MainActivity::class.java)
        // Lets any running automatic update end before the test reads the lists.
        waitUntil { !app.autoUpdater.running.get() }
        if (subgroup != 0) chooseSubgroup(subgroup)
    }

    /** Chooses All (0), 1 or 2 in the main screen's Subgroup menu item. */
    private fun chooseSubgroup(subgroup: Int) {
        shadowOf(activity).clickMenuItem(R.id.menu_main_item_subgroup)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the dialog row's own view through performItemClick; one looper pass then applies
        // the choice.
        dialog.listView.performItemClick(dialog.listView.getChildAt(subgroup), subgroup, subgroup.toLong())
        waitUntil { true }
    }

    private fun openTimetable(subgroup: Int = 0) = openApp(storeCurrentSchedule("050501").id, subgroup)

    private val content: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.content)!!

    /** The first day page of a Monday in an odd (or even) week of the cycle. */
    private fun monday(odd: Boolean = true): Int {
        val pages = (content as BaseScheduleFragment).pagerAdapter
        // Picks the first page whose day number is 1 and whose week number has the wanted parity,
        // e.g. week 3 for odd and week 2 for even. first throws if no page matches.
        return (0 until pages.count).first { pages.dayNumbers[it] == 1 && pages.weekNumbers[it] % 2 == (if (odd) 1 else 0) }
    }

    /** Turns the pager to a page and gives that page's view. */
    private fun showPage(index: Int): View {
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // false turns the page without animation, and one looper pass then lets the page's
        // fragment create its view.
        pager.setCurrentItem(index, false)
        waitUntil { true }
        // instantiateItem returns the fragment the adapter already holds for that position, and
        // that fragment's view is returned.
        return (pager.adapter!!.instantiateItem(pager, index) as Fragment).requireView()
    }

    /**
     * Builds every row through getView instead of reading the list's children, so rows that are
     * not laid out are included too.
     */
    private fun rows(list: ListView, textId: Int) =
        (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(textId).text.toString() }

    /** A context menu entry as the window passes it on after a long press on a row. */
    private fun contextItem(itemId: Int, list: ListView, position: Int) = object : RoboMenuItem(itemId) {
        override fun getMenuInfo() = AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, list.adapter.getItemId(position))
    }

    @Test
    fun dayPageListsLessonsOfItsDayWeekAndSubgroup() {
        openTimetable(subgroup = 1)
        // Subgroup 1 sees room 310-4 only in odd weeks, and even weeks show just the two shared
        // rooms.
        assertEquals(listOf("101-1", "203-1", "310-4"), rows(showPage(monday(odd = true)).findViewById(R.id.listView), R.id.cabinet_textview))
        assertEquals(listOf("101-1", "203-1"), rows(showPage(monday(odd = false)).findViewById(R.id.listView), R.id.cabinet_textview))
        // Cleared so that the check below sees only broadcasts sent for the new subgroup.
        shadowOf(app).clearBroadcastIntents()
        // The page shown reloads for the new choice.
        chooseSubgroup(2)
        // Subgroup 2 has 311-4 in even weeks and nothing extra in odd ones. Choosing All brings
        // 310-4 back on odd Mondays.
        assertEquals(listOf("101-1", "203-1", "311-4"), rows(showPage(monday(odd = false)).findViewById(R.id.listView), R.id.cabinet_textview))
        // Changing the subgroup also asks the home-screen widgets to update.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
        assertEquals(listOf("101-1", "203-1"), rows(showPage(monday(odd = true)).findViewById(R.id.listView), R.id.cabinet_textview))
        chooseSubgroup(0)
        assertEquals(listOf("101-1", "203-1", "310-4"), rows(showPage(monday(odd = true)).findViewById(R.id.listView), R.id.cabinet_textview))
    }

    @Test
    fun emptyDayPageTellsWhetherTimetableHasNotStartedOrHasEnded() {
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }
        fun inDays(days: Int) = (day.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, days) }.time
        // The timetable starts three days after today at midnight UTC and ends five days after it.
        // inDays clones the base day, so each date is a separate object.
        val scheduleId = app.storage.scheduleTable.insert(Schedule("050501", Date(), true, 0, 0, "050501", inDays(3), inDays(5))).toInt()
        // A lesson added in the editor has no dates: it is on every day of the timetable.
        (1..7).forEach { app.storage.lessonTable.insert(Lesson("Physics", "", it, "", "09:00", null, "10:20", null, "", "", "", "", "", "", scheduleId, 0)) }
        openApp(scheduleId)
        // Pages 0, 4 and 8 fall before, inside and after that three-to-five-day range, which gives
        // the three messages checked below.
        val emptyViews = listOf(0, 4, 8).map { showPage(it).findViewById<TextView>(R.id.emptyTextView) }
        val texts = emptyViews.map { it.text.toString() }
        assertTrue(texts[0], texts[0].startsWith("The timetable starts on"))
        assertEquals(activity.getString(R.string.fragment_day_list_empty), texts[1])
        assertTrue(texts[2], texts[2].startsWith("The timetable ended on"))
        // Outside the timetable's dates the message stands in place of the lesson.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), emptyViews.map { it.visibility })
    }

    @Test
    fun tappingLessonShowsItsDetails() {
        openTimetable(subgroup = 1)
        val list = showPage(monday()).findViewById<ListView>(R.id.listView)
        // The third row of the first odd Monday, which for subgroup 1 is the 310-4 lesson whose
        // details are checked.
        list.performItemClick(list.getChildAt(2), 2, list.adapter.getItemId(2))
        waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val texts = listOf(androidx.appcompat.R.id.alertTitle, R.id.name_textview, R.id.time_textview, R.id.week_textview,
            R.id.cabinet_textview, R.id.subgroup_textview).map { dialog.findViewById<TextView>(it)!!.text.toString() }
        assertEquals(listOf("Object-oriented programming (ЛР)", "Petrova A. S. (Senior lecturer)", "12:25 - 13:45", "Weeks 1,3",
            "310-4", "Subgroup 1"), texts)
        // The teacher photo view must hold a drawable once the dialog is shown.
        assertNotNull(dialog.findViewById<ImageView>(R.id.photo_imageview)!!.drawable)
    }

    @Test
    fun fullTimetableAddsLessonOnShownDay() {
        openTimetable()
        shadowOf(activity).clickMenuItem(R.id.menu_main_item_full_schedule)
        waitUntil { true }
        // Full-timetable pages run from Monday at 0, so today's weekday number minus one is
        // today's page.
        val today = NightModeUtils.getDayOfWeek(Calendar.getInstance()) - 1
        showPage(today)
        // Rebuilds the options menu for the page now shown, so the add-lesson item's visibility
        // matches that page.
        activity.invalidateOptionsMenu()
        waitUntil { true }
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.menu_full_schedule_item_add_lesson).isVisible)
        shadowOf(activity).clickMenuItem(R.id.menu_full_schedule_item_add_lesson)
        waitUntil { true }
        (content as LessonEditFragment).views.apply {
            nameEdit.setText("Physics")
            // 23:00 to 23:59 places the lesson last in today's list, as checked after saving.
            startTimeText.text = "23:00"
            stopTimeText.text = "23:59"
        }
        shadowOf(activity).clickMenuItem(R.id.menu_lesson_item_save)
        waitUntil { true }
        assertTrue(content is FullScheduleFragment)
        assertEquals("Physics", rows(showPage(today).findViewById(R.id.listView), R.id.name_textview).last())
        // The widget is to be updated when this last lesson of today is over.
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    @Test
    fun editingLessonUpdatesItsRow() {
        openTimetable()
        val list = showPage(monday()).findViewById<ListView>(R.id.listView)
        val id = list.adapter.getItemId(0)
        // Sends the edit entry for the first row, as the context menu would.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(R.id.menu_context_lesson_list_item_edit, list, 0))
        waitUntil { true }
        val views = (content as LessonEditFragment).views
        // The first Monday lesson starts as Math, with an empty weeks field, at 09:00.
        assertEquals(listOf("Math", "", "09:00"), listOf(views.nameEdit.text.toString(), views.weeksText.text.toString(), views.startTimeText.text.toString()))
        views.weeksText.performClick()
        waitUntil { true }
        val weeks = ShadowDialog.getLatestDialog() as AlertDialog
        // Toggles the second entry of the weeks dialog. Saving then stores weeks 1,3,4, as
        // asserted below.
        weeks.listView.performItemClick(weeks.listView.getChildAt(1), 1, 1)
        weeks.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        views.startTimeText.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            // 8:05 set in the time picker is stored and shown as 08:05.
            updateTime(8, 5)
            getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        }
        views.prioritySpinner.setSelection(3)
        waitUntil { true }
        // Priority 3 colours the indicator with entry 3 of the priority_colors array.
        assertEquals(activity.resources.getIntArray(R.array.priority_colors)[3], (views.priorityIndicator.background as ColorDrawable).color)
        shadowOf(activity).clickMenuItem(R.id.menu_lesson_item_save)
        waitUntil { true }
        val lesson = app.storage.lessonTable.findById(id)!!
        assertEquals(listOf("1,3,4", "08:05", 3), listOf(lesson.weeks, lesson.startTime, lesson.priority))
        assertEquals("08:05", rows(showPage(monday()).findViewById(R.id.listView), R.id.start_time_textview).first())
    }

    @Test
    fun deletingLessonRemovesItEverywhere() {
        openTimetable()
        val list = showPage(monday()).findViewById<ListView>(R.id.listView)
        // The second row's id, used afterwards to look the lesson up in the database.
        val id = list.adapter.getItemId(1)
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(R.id.menu_context_lesson_list_item_delete, list, 1))
        // Cleared after the confirmation opens but before it is accepted, so only broadcasts from
        // the deletion count.
        shadowOf(app).clearBroadcastIntents()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
        assertNull(app.storage.lessonTable.findById(id))
        // The list taken before deleting shows the change, so its adapter was refreshed in place
        // and the 203-1 row is gone.
        assertEquals(listOf("101-1", "310-4"), rows(list, R.id.cabinet_textview))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
    }

    @Test
    fun examsScreenListsExamsByDate() {
        openTimetable()
        // A second exam on the first exam's day.
        app.storage.examTable.findFirst("exam_name = 'Math'")!!.apply { id = 0; startTime = "15:00" }.let(app.storage.examTable::insert)
        shadowOf(activity).clickMenuItem(R.id.menu_main_item_exams)
        waitUntil { true }
        val list = (content as ExamsFragment).requireView().findViewById<ListView>(R.id.listView)
        // A row's date is read only when its date view is visible, with line breaks turned into
        // spaces.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }.map { row ->
            val date = row.findViewById<TextView>(R.id.date_textview)
            (if (date.visibility == View.VISIBLE) date.text.toString().replace("\n", " ") + " " else "") +
                row.findViewById<TextView>(R.id.time_textview).text
        }
        // The 15:00 copy shows no date because it shares Jan 14 with the exam before it. Its end
        // time stays 13:20, carried over from the copied exam.
        assertEquals(listOf("Jan 14 12:00 - 13:20", "15:00 - 13:20", "Jan 15 09:00 - 12:00", "Jan 19 12:00 - 13:20", "Jan 20 09:00 - 12:00"), rows)
    }
}
