/*
 * Lists every stored schedule and switches the current one. onActivityCreated creates the table
 * objects and adapter, wires the list and buttons, then calls refreshSchedules, which
 * onDataChanged also reruns. Choosing a row writes CURRENT_SCHEDULE and CURRENT_SUB_GROUP to
 * settings, broadcasts ACTION_UPDATE_DATE, updates TodayScheduleWidget and closes the drawer. The
 * long-press menu confirms delete or update through ScheduleActionListener, and the callback
 * classes in this package reach back through databaseLazy, showProgress and the fragment's
 * activity.
 */
package app.schedule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.app.AlertDialog

import app.adapter.ScheduleCursorAdapter
import app.analytics.EventLogger
import app.event.GenericEvent
import app.listener.AddScheduleClickListener
import app.listener.SettingsClickListener
import app.nav.ViewScreenEvent
import app.schedule.db.GroupTable
import app.schedule.db.LessonTable
import app.schedule.db.ScheduleTable
import app.schedule.db.TeacherTable
import app.util.SettingsPrefs
import app.util.SnackbarUtils
import com.talneno.universchedule.App
import com.talneno.universchedule.R
import com.talneno.universchedule.activity.MainActivity
import com.talneno.universchedule.widget.TodayScheduleWidget
import kotlinx.android.synthetic.main.fragment_schedule_list.view.*

class ScheduleListFragment : BaseFragment(), AdapterView.OnItemClickListener {
    // Set in onActivityCreated, so refreshSchedules and the context menu handlers throw if they
    // run before it.
    lateinit var scheduleDAO: ScheduleTable
    // @JvmField exposes these as plain public fields, without getters or setters, to Java callers.
    @JvmField
    var groupDao: GroupTable? = null
    @JvmField
    var teacherDao: TeacherTable? = null
    @JvmField
    var lessonDao: LessonTable? = null
    // Also set in onActivityCreated, before refreshSchedules first uses it.
    lateinit var adapter: ScheduleCursorAdapter

    // Storage is obtained on the first read of value, by ScheduleUpdater or
    // TeacherScheduleUpdater, and requireContext means the fragment must be attached at that
    // moment.
    val databaseLazy = lazy { App.getStorage(requireContext()) }

    override fun getScreen(): ViewScreenEvent? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        groupDao = GroupTable(requireContext())
        teacherDao = TeacherTable(requireContext())
        scheduleDAO = ScheduleTable(requireContext(), 0)
        lessonDao = LessonTable(requireContext())

        adapter = ScheduleCursorAdapter(requireContext())
        view?.listView?.let { listView ->
            listView.setOnItemClickListener(this@ScheduleListFragment)
            listView.adapter = adapter
            listView.setOnCreateContextMenuListener(this)
        }
        view?.versionTextView?.let { it.text = "v.4.7.1" }

        view?.addScheduleButton?.let { it.setOnClickListener(AddScheduleClickListener(1, this)) }
        view?.settingsButton?.let { it.setOnClickListener(SettingsClickListener(1, this))}

        refreshSchedules()
    }

    // The row id is taken as the schedule id. Example: choosing id 7 stores CURRENT_SCHEDULE 7 and
    // CURRENT_SUB_GROUP 0, so LessonListFragment does not reuse a sub-group chosen under the
    // previous schedule.
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        EventLogger.logEvent(GenericEvent("SelectSchedule"))

        // The cast throws if the host activity is not a MainActivity.
        val activity = activity as MainActivity
        SettingsPrefs.getInstance(activity).prefs.edit().putInt("CURRENT_SCHEDULE", id.toInt()).apply()
        SettingsPrefs.getInstance(activity).prefs.edit().putInt("CURRENT_SUB_GROUP", 0).apply()
        // Broadcasts only after both settings edits are applied, so receivers read the new
        // schedule.
        activity.localBroadcastManager.sendBroadcast(Intent(ACTION_UPDATE_DATE))
        TodayScheduleWidget.sendUpdateBroadcast(activity)

        activity.drawerLayout?.closeDrawers()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        when(v.id) {
            R.id.listView -> {
                activity?.menuInflater?.inflate(R.menu.context_schedule_list, menu)
            }
            else -> { /*do nothing*/ }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Returning false while not user-visible leaves the selection to another fragment.
        val menuInfo = if (userVisibleHint) item.menuInfo else return false
        val info = if (menuInfo is AdapterView.AdapterContextMenuInfo) menuInfo else null

        when(item.itemId) {
            R.id.menu_context_schedule_list_item_delete -> {
                // Missing menu info consumes the event without showing a dialog.
                val id = info?.id ?: return true
                scheduleDAO.findById(id)?.let { schedule ->
                    AlertDialog.Builder(requireContext()).apply {
                        val message = getString(R.string.fragment_schedule_list_confirm_delete_dialog_message)
                        // The string resource serves as a format pattern with the schedule name as
                        // its argument.
                        setMessage(message.format(schedule.name))
                        setNegativeButton(R.string.button_cancel, null)
                        setPositiveButton(R.string.fragment_schedule_list_confirm_delete_dialog_positive_button,
                                ScheduleActionListener(this@ScheduleListFragment, schedule, 1))
                        create().show()
                    }
                }
            }
            R.id.menu_context_schedule_list_item_update -> {
                val id = info?.id ?: return true
                scheduleDAO.findById(id)?.let { schedule ->
                    AlertDialog.Builder(requireContext()).apply {
                        val message = getString(R.string.fragment_schedule_list_confirm_update_dialog_message)
                        setMessage(message.format(schedule.name))
                        setNegativeButton(R.string.button_cancel, null)
                        setPositiveButton(R.string.fragment_schedule_list_confirm_update_dialog_positive_button,
                                ScheduleActionListener(this@ScheduleListFragment, schedule, 0))
                        create().show()
                    }
                }
            }
            else -> return false
        }
        return true
    }

    // Request code 1 shows a snackbar only for RESULT_OK with a positive result_message_id; a
    // missing extra reads as 0 and shows nothing, and a detached fragment returns early.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            1 -> {
                val resultMessageId = data?.getIntExtra("result_message_id", 0) ?: 0
                if (resultCode == Activity.RESULT_OK && resultMessageId > 0) {
                    SnackbarUtils.showSnackbar(activity ?: return, resultMessageId, true)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDataChanged() {
        refreshSchedules()
    }

    fun refreshSchedules() {
        // Queries the schedule table with null arguments and swaps the resulting cursor into the
        // adapter.
        adapter.changeCursor(scheduleDAO.queryTable(ScheduleTable.tableSpec, null, null, null))
    }

    companion object {
        const val DEFAULT_ID = 0

    }
}
