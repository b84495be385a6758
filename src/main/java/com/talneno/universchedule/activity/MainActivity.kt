/*
 * Main activity: it sets up the drawer toggle, places the schedule list and the current schedule
 * on first creation, and swaps screens into the content area from the menu. A ProposeUpdateAction
 * from the auto-updater opens a dialog whose answer clears the value and goes to the head of the
 * updater's queue. Subgroup changes are saved to CURRENT_SUB_GROUP and pushed out by the local
 * update broadcast and a widget update.
 */
package com.talneno.universchedule.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.nav.ViewScreenEvent
import app.schedule.ui.BaseFragment
import app.schedule.ui.CurrentScheduleFragment
import app.schedule.ui.ExamsFragment
import app.schedule.ui.FullScheduleFragment
import app.schedule.ui.MultiChoiceListener
import app.schedule.ui.ScheduleListFragment
import app.updater.ScheduleUpdater
import app.util.SettingsPrefs
import base.MainActivityHost
import com.talneno.universchedule.App
import com.talneno.universchedule.R
import com.talneno.universchedule.widget.TodayScheduleWidget
import ui.dialog.RateAppDialogFragment
import ui.dialog.WhatsNewDialogFragment

/**
 * The launcher screen: the current timetable's day pages, with the timetable list in the drawer.
 */
class MainActivity : MainActivityHost() {

    override val layoutResId = R.layout.activity_main

    override fun getScreen(): ViewScreenEvent? = null

    lateinit var localBroadcastManager: LocalBroadcastManager

    var drawerLayout: DrawerLayout? = null

    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Home-as-up must be on for the home button to show; the drawer toggle then uses that
        // button as the drawer icon.
        setToolbar(null, null, true)
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawerLayout = drawer
        drawerToggle = ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(drawerToggle)
        // Matches the icon to whether the drawer is currently open or closed.
        drawerToggle.syncState()

        // After recreation the fragment manager restores these fragments itself, so adding them
        // again would duplicate them; the dialogs likewise show only on a fresh start, and at most
        // one of them.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.drawer, ScheduleListFragment())
                .replace(R.id.content, CurrentScheduleFragment())
                .commit()
            if (WhatsNewDialogFragment.shouldShow(this)) {
                WhatsNewDialogFragment().show(supportFragmentManager, "whats_new")
            } else if (RateAppDialogFragment.shouldShow(this)) {
                RateAppDialogFragment().show(supportFragmentManager, "rate_app")
            }
        }

        // The observer gets values only while this activity is started; null and any other result
        // are ignored.
        App.from(this).autoUpdater.lifecycle.observe(this, Observer { result ->
            if (result is ScheduleUpdater.ProposeUpdateAction) proposeUpdate(result)
        })
    }

    /**
     * Shows a fragment in the content area; back returns to the previous one.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        // Back pops this transaction and brings back whatever the content area showed before.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle sees the home button first, so here it opens the drawer instead of reaching
        // onSupportNavigateUp's back press.
        if (drawerToggle.onOptionsItemSelected(item)) return true
        when (item.itemId) {
            R.id.menu_main_item_full_schedule -> showFragment(FullScheduleFragment(), "full_schedule")
            R.id.menu_main_item_exams -> showFragment(ExamsFragment(), "exams")
            R.id.menu_main_item_subgroup -> chooseSubGroup()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Lets the user choose the subgroup whose lessons are shown (0 = all); the day pages and the
     * widget reload for it.
     */
    private fun chooseSubGroup() {
        val prefs = SettingsPrefs.getInstance(this).prefs
        AlertDialog.Builder(this)
            .setTitle(R.string.menu_main_item_subgroup)
            .setSingleChoiceItems(R.array.subgroup_titles, prefs.getInt("CURRENT_SUB_GROUP", 0)) { dialog, which ->
                prefs.edit().putInt("CURRENT_SUB_GROUP", which).apply()
                // Every BaseFragment screen that has a view reloads through onDataChanged.
                localBroadcastManager.sendBroadcast(Intent(BaseFragment.ACTION_UPDATE_DATE))
                TodayScheduleWidget.sendUpdateBroadcast(this)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Lists the changed timetables, all checked; the choice goes back to the waiting updater. The
     * proposal stays until answered, so a recreated screen shows it again.
     */
    private fun proposeUpdate(action: ScheduleUpdater.ProposeUpdateAction) {
        val updater = App.from(this).autoUpdater
        val names = action.schedules.map { it.schedule.name }.toTypedArray()
        val checked = BooleanArray(names.size) { true }
        fun answer(update: Boolean) {
            // Cleared first, so neither the observer nor a recreated screen shows the proposal
            // again.
            updater.lifecycle.value = null
            // Example: with three timetables and the second unchecked, positive gives the ids of
            // the first and third; negative always gives an empty list.
            val ids = action.schedules.filterIndexed { index, _ -> update && checked[index] }.map { it.schedule.id }
            // The answer goes to the updater at the head of updateQueue; if there is none, nothing
            // happens.
            updater.updateQueue.peek()?.onDataLoaded(ScheduleUpdater.UpdateSchedulesInteraction(update, ids))
        }
        // Back and outside taps cannot close the dialog, so a button has to answer.
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_propose_update_title)
            .setMultiChoiceItems(names, checked, MultiChoiceListener(checked))
            .setPositiveButton(R.string.dialog_propose_update_positive_button) { _, _ -> answer(true) }
            .setNegativeButton(R.string.dialog_propose_update_negative_button) { _, _ -> answer(false) }
            .setCancelable(false)
            .show()
    }
}
