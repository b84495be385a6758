/*
 * Settings screen where bindSetting ties each spinner to a preference key: the titles are shown,
 * the matching values are stored, and a change runs its own apply step.
 */
package com.talneno.universchedule.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.nav.ViewScreenEvent
import app.util.NightModeUtils
import app.util.SettingsPrefs
import base.MainActivityHost
import com.talneno.universchedule.R
import com.talneno.universchedule.widget.TodayScheduleWidget

/**
 * The settings the app reads: the theme (THEME) and the widget's look (WIDGET_MODE).
 */
class SettingsActivity : MainActivityHost() {

    override val layoutResId = R.layout.activity_settings

    override fun getScreen(): ViewScreenEvent = ViewScreenEvent.SettingsScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.activity_settings_title), null, true)
        // Reapplies the night mode right away, as App.onCreate does at startup.
        bindSetting(R.id.theme_spinner, R.array.theme_titles, R.array.theme_values, "THEME", "SYSTEM") {
            NightModeUtils.applyNightMode(it)
        }
        bindSetting(R.id.widget_mode_spinner, R.array.widget_mode_titles, R.array.widget_mode_values, "WIDGET_MODE", "LIGHT") {
            TodayScheduleWidget.sendUpdateBroadcast(this)
        }
    }

    /**
     * Shows the stored value of key in the spinner; a new choice is stored, then applied.
     */
    private fun bindSetting(spinnerId: Int, titlesId: Int, valuesId: Int, key: String, default: String, apply: (String) -> Unit) {
        // titlesId and valuesId must list the same choices in the same order, since one position
        // picks both.
        val values = resources.getStringArray(valuesId)
        val prefs = SettingsPrefs.getInstance(this).prefs
        val spinner = findViewById<Spinner>(spinnerId)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, resources.getStringArray(titlesId)).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // A stored value that is not in values gives index -1, which is raised to 0, so the first
        // choice is shown.
        spinner.setSelection(values.indexOf(prefs.getString(key, default)).coerceAtLeast(0))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner also reports its initial selection; when that equals the stored
                // value, nothing is written or applied. If the stored value was unknown, this
                // first call stores values[0] and applies it.
                if (prefs.getString(key, default) != values[position]) {
                    prefs.edit().putString(key, values[position]).apply()
                    apply(values[position])
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
