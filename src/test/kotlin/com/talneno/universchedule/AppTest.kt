/*
 * Base class that runs each test under Robolectric against an ApiStubServer serving a temporary
 * copy of stubs/api/data. Helpers let a test run the main looper while background threads work,
 * store a group's timetable as the current one, and launch activities. After each test, launched
 * screens are closed and the updater is waited for. The database and settings singletons are then
 * dropped, so the next test builds them anew.
 */
package com.talneno.universchedule

import android.app.Activity
import android.os.Looper
import api.ApiStubServer
import app.network.ApiProvider
import app.schedule.db.AppDatabaseHelper
import app.schedule.model.Schedule
import app.schedule.model.ScheduleInfo
import app.util.SettingsPrefs
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files

/**
 * Base of the tests: the app runs against the API stand-in, serving a copy of its data that a
 * test may change, and each test starts with a new database and settings.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: App get() = App.from(org.robolectric.RuntimeEnvironment.getApplication())

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    fun waitUntil(condition: () -> Boolean) {
        // Gives up with IllegalStateException after 15 seconds. The 20 ms sleep lets background
        // threads make progress between passes.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            // Runs the main-looper tasks posted so far, including those posted from background
            // threads since the last pass.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Stores a group's timetable from the API stand-in as the add screen does and makes it the
     * current one.
     */
    fun storeCurrentSchedule(group: String): Schedule {
        ApiProvider.getApi().getSchedule(group)
            .flatMapCompletable { app.saveSchedule(it, ScheduleInfo(group, true, group)) }.blockingAwait()
        // Each test starts with a new database, so the first schedule row is the one just saved.
        val schedule = app.storage.scheduleTable.findFirst(null)
        SettingsPrefs.getInstance(app).prefs.edit().putInt("CURRENT_SCHEDULE", schedule.id).apply()
        return schedule
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /**
     * Starts the activity as the launcher does. It is closed after the test: a screen left open
     * lays out again in the next test and loads images through the Glide that test has replaced.
     */
    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().also { launched += it }.get()

    @After
    fun resetApp() {
        launched.forEach { it.close() }
        waitUntil { !app.autoUpdater.running.get() }
        // Closing and clearing the instance makes the next test open a new database. The
        // SettingsPrefs singleton is cleared by reflection for the same reason.
        AppDatabaseHelper.instance?.close()
        AppDatabaseHelper.instance = null
        SettingsPrefs::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        ShadowLog.clear()
    }

    companion object {
        lateinit var apiData: File

        private var server: ApiStubServer? = null

        @BeforeClass
        @JvmStatic
        fun startApi() {
            // The server and the data copy live in the companion, so later test classes in the
            // same JVM reuse them.
            if (server == null) {
                apiData = Files.createTempDirectory("api").toFile()
                File("stubs/api/data").copyRecursively(apiData)
                server = ApiStubServer.start(apiData)
                System.setProperty("universchedule.api.baseUrl", server!!.baseUrl())
            }
        }
    }
}
