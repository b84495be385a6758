package com.talneno.universchedule

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.util.SettingsPrefs
import com.talneno.universchedule.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Date
import java.util.concurrent.TimeUnit

class StartDialogsTest : AppTest() {

    /** Starts the app and answers with button the dialog shown on start under tag; false if none. */
    private fun start(tag: String, button: Int) = Robolectric.buildActivity(MainActivity::class.java).use {
        it.setup()
        waitUntil { true }
        val dialog = (it.get().supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?
        dialog?.getButton(button)?.performClick()
        waitUntil { dialog?.isShowing != true }
        dialog != null
    }

    @Test
    fun whatsNewShowsUntilSeenForThisVersion() {
        assertTrue(start("whats_new", DialogInterface.BUTTON_POSITIVE))
        assertEquals(1040701, SettingsPrefs.getInstance(app).prefs.getInt("LAST_WHATS_NEW_VERSION", 0))
        assertFalse(start("whats_new", DialogInterface.BUTTON_POSITIVE))
    }

    @Test
    fun rateDialogStoresLaterAndNo() {
        SettingsPrefs.getInstance(app).prefs.edit().putInt("LAST_WHATS_NEW_VERSION", 1040701).apply()
        val prefs = app.getSharedPreferences("l2.d", 0)

        assertTrue(start("rate_app", DialogInterface.BUTTON_NEUTRAL))
        assertTrue(Date().time - prefs.getLong("LAST_SHOW", 0) < 60000)
        assertFalse(prefs.getBoolean("RATED", false))
        assertFalse(start("rate_app", DialogInterface.BUTTON_NEUTRAL))

        // Later counts for a week.
        prefs.edit().putLong("LAST_SHOW", Date().time - TimeUnit.DAYS.toMillis(8)).apply()
        assertTrue(start("rate_app", DialogInterface.BUTTON_NEGATIVE))
        assertTrue(prefs.getBoolean("RATED", false))
        prefs.edit().putLong("LAST_SHOW", 0).apply()
        assertFalse(start("rate_app", DialogInterface.BUTTON_NEGATIVE))
    }
}
