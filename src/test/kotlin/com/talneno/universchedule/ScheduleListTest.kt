package com.talneno.universchedule

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.database.DatabaseUtils
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.ApiProvider
import app.schedule.add.AddGroupScheduleFragment
import app.schedule.add.AddTeacherScheduleFragment
import app.schedule.model.ScheduleInfo
import app.schedule.ui.ScheduleListFragment
import app.util.SettingsPrefs
import com.google.android.material.tabs.TabLayout
import com.talneno.universchedule.activity.MainActivity
import com.talneno.universchedule.ui.addschedule.AddScheduleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The drawer's timetable list: adding group and teacher timetables, choosing, deleting and
 * updating them.
 */
class ScheduleListTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var list: ScheduleListFragment
    private lateinit var rows: ListView
    private lateinit var request: ShadowActivity.IntentForResult
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * Closes the screens, so that none is laid out again in the next test.
     */
    @After
    fun closeScreens() {
        controllers.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun addsGroupScheduleWithItsLessons() {
        // A new user: no groups stored yet, so the Groups tab loads them from the API.
        val add = openAddScreen { app.storage.groupTable.deleteWhere(null) }
        val page = add.supportFragmentManager.fragments.single { it is AddGroupScheduleFragment } as AddGroupScheduleFragment
        val groups = page.requireView().findViewById<ListView>(R.id.listView)
        waitUntil { groups.count == 3 }
        page.requireView().findViewById<EditText>(R.id.searchEdit).setText("0505")
        assertEquals(2, groups.count)
        assertEquals("Year 2 (full-time)\nFCS - SE", text(groups, 0, R.id.course_textview))
        // Pull-to-refresh loads the groups again.
        app.storage.groupTable.deleteWhere(null)
        page.onRefresh()
        waitUntil { !page.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing }
        assertEquals(3L, DatabaseUtils.queryNumEntries(app.storage.groupTable.helper.readableDatabase, "groupd"))

        tapAndReturn(add, groups, 0)
        assertEquals(main.getString(R.string.fragment_add_group_schedule_load_successful_message), snackbarText())
        waitUntil { rows.count == 1 }
        assertTrue(text(rows, 0, R.id.name_textview).startsWith(main.getString(R.string.list_item_schedule_group_format, "050501")))
        assertTrue(count("lesson", 0) > 0)
        assertTrue(count("exam", 0) > 0)
    }

    @Test
    fun addsTeacherScheduleByUrlId() {
        val add = openAddScreen { app.storage.teacherTable.deleteWhere(null) }
        add.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil { add.supportFragmentManager.fragments.any { it is AddTeacherScheduleFragment } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val page = add.supportFragmentManager.fragments.single { it is AddTeacherScheduleFragment } as AddTeacherScheduleFragment
        val teachers = page.requireView().findViewById<ListView>(R.id.listView)
        waitUntil { teachers.count == 3 }
        page.requireView().findViewById<EditText>(R.id.searchEdit).setText("anna sergeevna")
        assertEquals(1, teachers.count)

        tapAndReturn(add, teachers, 0)
        assertEquals(main.getString(R.string.fragment_add_teacher_schedule_load_successful_message), snackbarText())
        waitUntil { rows.count == 1 }
        assertEquals("a-petrova", app.storage.scheduleTable.findById(rows.adapter.getItemId(0))!!.ownerIdText)
        assertTrue(count("lesson", 0) > 0)
    }

    @Test
    fun unknownTimetableGivesNotFoundMessage() {
        // Adding a group the API has no timetable for keeps the add screen open.
        val add = openAddScreen { store("i-ivanov") }
        val page = add.supportFragmentManager.fragments.single { it is AddGroupScheduleFragment } as AddGroupScheduleFragment
        val groups = page.requireView().findViewById<ListView>(R.id.listView)
        page.requireView().findViewById<EditText>(R.id.searchEdit).setText("150701")
        groups.performItemClick(null, 0, groups.adapter.getItemId(0))
        waitUntil { snackbarText(add) != null }
        assertEquals(add.getString(R.string.fragment_add_group_schedule_group_not_found_error), snackbarText(add))
        assertFalse(add.isFinishing)
        assertEquals(1, rows.count)

        // Updating a teacher timetable the API no longer has.
        withApiFile("schedules/employee-i-ivanov.json", null) {
            chooseFromContextMenu(R.id.menu_context_schedule_list_item_update, 0)
            waitUntil { snackbarText() != null }
        }
        assertEquals(main.getString(R.string.fragment_add_teacher_schedule_teacher_not_found_error), snackbarText())
    }

    @Test
    fun tappedScheduleBecomesCurrent() {
        store("050501", "i-ivanov")
        startMain()
        main.drawerLayout!!.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).clearBroadcastIntents()
        rows.performItemClick(rows.getChildAt(1), 1, rows.adapter.getItemId(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The frame after the drawer's closing animation.
        main.drawerLayout!!.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(rows.adapter.getItemId(1).toInt(), SettingsPrefs.getInstance(main).currentSchedule)
        assertEquals(main.getString(R.string.fragment_base_schedule_title, "i-ivanov"), main.supportActionBar!!.title)
        assertFalse(main.drawerLayout!!.isDrawerOpen(GravityCompat.START))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
    }

    @Test
    fun deletedScheduleLosesItsLessons() {
        store("050501", "i-ivanov")
        startMain()
        val id = rows.adapter.getItemId(0)
        shadowOf(app).clearBroadcastIntents()
        chooseFromContextMenu(R.id.menu_context_schedule_list_item_delete, 0)

        assertEquals(1, rows.count)
        assertTrue(text(rows, 0, R.id.name_textview).startsWith("i-ivanov"))
        assertEquals(null, app.storage.scheduleTable.findById(id))
        assertEquals(0L, DatabaseUtils.queryNumEntries(app.storage.lessonTable.helper.readableDatabase, "lesson",
                "lesson_schedule_id = ?", arrayOf(id.toString())))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
    }

    @Test
    fun updatedScheduleGetsNewLessons() {
        store("050501", "050502")
        startMain()
        // The API now serves 050502's timetable for 050501.
        withApiFile("schedules/group-050501.json", File(apiData, "schedules/group-050502.json").readText()) {
            chooseFromContextMenu(R.id.menu_context_schedule_list_item_update, 0)
            waitUntil { snackbarText() != null }
        }
        assertEquals(main.getString(R.string.fragment_schedule_list_group_schedule_update_successful_message), snackbarText())
        assertEquals(count("lesson", 1), count("lesson", 0))
        assertEquals(count("exam", 1), count("exam", 0))
    }

    private fun startMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get()
        list = main.supportFragmentManager.findFragmentById(R.id.drawer) as ScheduleListFragment
        rows = list.requireView().findViewById(R.id.listView)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the add screen from the schedule list's add button, once the start's background
     * updates have stored the lists and then prepare has run; its first load is due after 500 ms.
     */
    private fun openAddScreen(prepare: () -> Unit): AddScheduleActivity {
        waitUntil { !app.autoUpdater.running.get() }
        prepare()
        startMain()
        list.requireView().findViewById<View>(R.id.addScheduleButton).performClick()
        request = shadowOf(main).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddScheduleActivity::class.java, request.intent).also { controllers += it }.setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return add
    }

    /**
     * Taps a row of the add screen's list and hands its result back to the schedule list.
     */
    private fun tapAndReturn(add: AddScheduleActivity, items: ListView, position: Int) {
        items.performItemClick(null, position, items.adapter.getItemId(position))
        waitUntil { add.isFinishing }
        shadowOf(main).receiveResult(request.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Stores timetables as the add screens do, downloaded through the app's API, once the start's
     * background updates have stored the groups and teachers.
     */
    private fun store(vararg keys: String) {
        waitUntil { !app.autoUpdater.running.get() }
        for (key in keys) {
            val isGroup = key[0].isDigit()
            val response = if (isGroup) ApiProvider.getApi().getSchedule(key) else ApiProvider.getApi().getEmployeeSchedule(key)
            app.saveSchedule(response.blockingGet(), ScheduleInfo(key, isGroup, key)).blockingAwait()
        }
    }

    /**
     * Long-presses a row, picks the context menu item and confirms.
     */
    private fun chooseFromContextMenu(itemId: Int, position: Int) {
        assertTrue(rows.getChildAt(position).performLongClick())
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        val index = (0 until menu.listView.adapter.count).first { (menu.listView.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }
        shadowOf(menu).clickOnItem(index)
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Serves other text for an API data file (null: no file) while block runs.
     */
    private fun withApiFile(path: String, text: String?, block: () -> Unit) {
        val file = File(apiData, path)
        val original = file.readText()
        if (text == null) file.delete() else file.writeText(text)
        try {
            block()
        } finally {
            file.writeText(original)
        }
    }

    private fun count(table: String, row: Int): Long = DatabaseUtils.queryNumEntries(
            app.storage.lessonTable.helper.readableDatabase, table, "${table}_schedule_id = ?",
            arrayOf(rows.adapter.getItemId(row).toString()))

    private fun snackbarText(activity: android.app.Activity = main): String? =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun text(list: ListView, position: Int, viewId: Int): String =
        list.adapter.getView(position, null, list).findViewById<TextView>(viewId).text.toString()
}
