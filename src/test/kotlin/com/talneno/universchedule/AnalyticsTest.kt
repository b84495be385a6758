/*
 * Checks two logging paths. Opening the settings screen logs one screen-view event under the
 * Analytics tag. A faculty update that reads broken JSON reports an IllegalStateException under
 * the CrashReporter tag.
 */
package com.talneno.universchedule

import app.analytics.EventLogger
import app.updater.FacultyUpdater
import app.util.SettingsPrefs
import com.talneno.universchedule.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import java.io.File

class AnalyticsTest : AppTest() {

    @Test
    fun screenEventsAndUpdaterErrorsReachStandIns() {
        // The last screen logged stays across tests in this JVM.
        EventLogger.currentScreen = null
        // Text from " at " onward is cut off, so only the event name and its JSON are compared.
        Robolectric.buildActivity(SettingsActivity::class.java).use { it.setup() }
        assertEquals(listOf("ViewScreen {\"screen\":\"Settings\"}"),
            ShadowLog.getLogsForTag("Analytics").map { it.msg.substringBefore(" at ") })

        // Lets a running automatic update end first, so the error checked at the end comes from
        // this FacultyUpdater run.
        waitUntil { !app.autoUpdater.running.get() }
        SettingsPrefs.getInstance(app).prefs.edit().putLong("LAST_FACULTIES_UPDATE_AT", 0).apply()
        val faculties = File(apiData, "faculties.json")
        val original = faculties.readText()
        // apiData is shared by later tests in this JVM, so the finally block writes the old text
        // back.
        faculties.writeText("{broken")
        try {
            FacultyUpdater(app).runUpdate()
        } finally {
            faculties.writeText(original)
        }
        assertTrue(ShadowLog.getLogsForTag("CrashReporter").single { it.throwable != null }.throwable is IllegalStateException)
    }
}
