package com.talneno.universchedule

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.util.SettingsPrefs
import com.talneno.universchedule.activity.MainActivity
import com.talneno.universchedule.activity.SettingsActivity
import com.talneno.universchedule.widget.TodayScheduleWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {

    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun settingsChangeIsStoredAndApplied() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgets.createWidget(TodayScheduleWidget::class.java, R.layout.widget_day_schedule_light)

        Robolectric.buildActivity(MainActivity::class.java).use { main ->
            main.setup().get().findViewById<View>(R.id.settingsButton).performClick()
            Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main.get()).nextStartedActivityForResult.intent).use {
                val settings = it.setup().get()
                settings.findViewById<Spinner>(R.id.widget_mode_spinner).setSelection(1)
                settings.findViewById<Spinner>(R.id.theme_spinner).setSelection(1)
                waitUntil { true }
            }
        }

        val prefs = SettingsPrefs.getInstance(app).prefs
        assertEquals("DARK", prefs.getString("WIDGET_MODE", null))
        assertEquals("DARK", prefs.getString("THEME", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val name = widgets.getViewFor(widgetId).findViewById<TextView>(R.id.name_textview)
        assertEquals(app.getColor(R.color.widget_dark_text), name.currentTextColor)
    }
}
