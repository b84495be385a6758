/*
 * Shows one day's lessons for the schedule chosen in settings, picked by the ARG_DAY_OFFSET,
 * ARG_DAY and ARG_WEEK arguments. onActivityCreated builds the adapter, binds it to the list,
 * creates the table objects and then calls refreshLessons, which onDataChanged also reruns.
 * refreshLessons either detaches the adapter and shows a start or end date in the empty view, or
 * queries LessonTable and hands the cursor to the adapter. A tap opens LessonDialogFragment, and
 * the long-press menu offers a confirmed delete or opens LessonEditFragment.
 */
package app.schedule.ui

import android.database.Cursor
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.app.AlertDialog

import app.adapter.LessonAdapter
import app.schedule.model.Schedule
import app.nav.ViewScreenEvent
import app.schedule.db.LessonTable
import app.schedule.db.ScheduleTable
import app.util.SettingsPrefs
import com.talneno.universchedule.R
import com.talneno.universchedule.activity.MainActivity
import kotlinx.android.synthetic.main.fragment_day.view.*
import ui.dialog.LessonDialogFragment

import java.text.DateFormat
import java.util.Date

class LessonListFragment : BaseFragment(), AdapterView.OnItemClickListener {
    var scheduleDao: ScheduleTable? = null
    @JvmField
    var lessonDao: LessonTable? = null
    /**
     * showTeacher is set from the current schedule's isGroup in refreshLessons and read back in
     * onItemClick as ARG_IS_GROUP_SCHEDULE.
     */
    var lessonAdapter: LessonAdapter? = null

    override fun getScreen(): ViewScreenEvent? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_day, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        lessonAdapter = LessonAdapter(activity)
        view?.listView?.let { listView ->
            listView.adapter = lessonAdapter
            // ListView shows the empty view whenever its adapter is null or empty, which is how
            // the date messages from refreshLessons appear after it detaches the adapter.
            listView.emptyView = view?.emptyTextView
            listView.onItemClickListener = this
            listView.setOnCreateContextMenuListener(this)
        }

        // Both table objects must exist before refreshLessons, which reads them through safe calls
        // and would otherwise find no schedule and pass a null cursor.
        scheduleDao = ScheduleTable(requireContext(), 0)
        lessonDao = LessonTable(activity)

        refreshLessons()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // refreshLessons sets the adapter to null on days before the start or after the end, so
        // clicks are ignored unless lessonAdapter is attached.
        if (this.view?.listView?.adapter != lessonAdapter) return

        (lessonAdapter?.getItem(position) as? Cursor)?.let { cursor ->
            lessonDao?.let {
                val lesson = LessonTable.lessonFromCursor(cursor)
                val isGroupSchedule = lessonAdapter?.showTeacher ?: false
                val args = Bundle().apply {
                    putSerializable("ARG_LESSON", lesson)
                    putBoolean("ARG_IS_GROUP_SCHEDULE", isGroupSchedule)
                }
                val dialog = LessonDialogFragment().apply { arguments = args }
                // commitAllowingStateLoss still commits after the fragment manager has saved its
                // state, instead of throwing.
                parentFragmentManager.beginTransaction().add(dialog, "l2.b").commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        when(v.id) {
            R.id.listView -> {
                activity?.menuInflater?.inflate(R.menu.context_lesson_list, menu)
            }
            else -> { /*do nothing*/ }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Fragments are offered context item events in turn; returning false while this page is
        // not user-visible lets another fragment handle the selection.
        val menuInfo = if (userVisibleHint) item.menuInfo else return false
        val info = if (menuInfo is AdapterView.AdapterContextMenuInfo) menuInfo else null

        when(item.itemId) {
            R.id.menu_context_lesson_list_item_delete -> {
                // Without AdapterContextMenuInfo the id falls back to 0; no dialog appears when
                // findById returns null.
                val id = info?.id ?: 0L
                lessonDao?.findById(id)?.let { lesson ->
                    AlertDialog.Builder(requireContext()).apply {
                        val message = getString(R.string.fragment_day_confirm_delete_dialog_message,
                                lesson.name, lesson.type, lesson.cabinet, lesson.teacher)
                        setMessage(message)
                        setNegativeButton(R.string.button_cancel, null)
                        setPositiveButton(R.string.fragment_day_confirm_delete_dialog_positive_button,
                                DeleteLessonListener(this@LessonListFragment, id))
                        create().show()
                    }
                }
            }
            R.id.menu_context_lesson_list_item_edit -> {
                // The row id is narrowed to Int for ARG_LESSON_ID, and nothing happens if the host
                // is not a MainActivity.
                val id = info?.id ?: 0L
                (activity as? MainActivity)?.showFragment(
                        LessonEditFragment().apply { arguments = Bundle().apply { putInt("ARG_LESSON_ID", id.toInt())} }, "m2.k")
            }
            else -> return false
        }
        return true
    }

    override fun onDataChanged() {
        refreshLessons()
    }

    /**
     * Example: ARG_WEEK 2 on a day whose state is NOT_STARTED detaches the adapter and shows the
     * start date; ARG_WEEK 0 skips both date checks and queries with sub-group 0.
     */
    fun refreshLessons() {
        val listView = view?.listView
        val emptyTextView = view?.emptyTextView
        val settings = SettingsPrefs.getInstance(requireContext())

        val schedule = scheduleDao?.findById(settings.currentSchedule.toLong())
        // If no schedule matches, showTeacher keeps its previous value and state stays null, so
        // neither date branch can run.
        if (schedule != null) lessonAdapter?.showTeacher = schedule.isGroup

        val dayOffset = arguments?.getInt("ARG_DAY_OFFSET", 0)
                ?: 0
        val dayOfWeek = arguments?.getInt("ARG_DAY", 0) ?: 0
        val week = arguments?.getInt("ARG_WEEK", 0)
                ?: 0

        val state = schedule?.getDayState(dayOffset)
        if (week != 0 && state == Schedule.State.NOT_STARTED) {
            listView?.adapter = null
            // schedule is non-null here because state matched, so the Date() fallback is never
            // used.
            val dateString = dateFormat.format(schedule?.startAt ?: Date())
            val message = getString(R.string.fragment_day_list_empty_start_at_format, dateString)
            emptyTextView?.text = message
            return
        } else if (week != 0 && state == Schedule.State.ENDED) {
            listView?.adapter = null
            val dateString = dateFormat.format(schedule?.endAt ?: Date())
            val message = getString(R.string.fragment_day_list_empty_end_at_format, dateString)
            emptyTextView?.text = message
            return
        } else {
            // Replaces any start or end message left by an earlier refresh.
            emptyTextView?.setText(R.string.fragment_day_list_empty)
        }

        var cursor: Cursor? = null
        lessonDao?.let {
            val scheduleId = settings.currentSchedule
            // ScheduleListFragment resets CURRENT_SUB_GROUP to 0 whenever a schedule is selected.
            val subGroupId = if (week == 0) 0 else settings.prefs.getInt("CURRENT_SUB_GROUP", 0)
            cursor = it.queryLessons(scheduleId, dayOfWeek, week, subGroupId, dayOffset)
        }

        // Reattaches the adapter the date branches may have removed; the cursor is still null if
        // lessonDao is not set.
        listView?.adapter = lessonAdapter
        lessonAdapter?.changeCursor(cursor)
    }

    companion object {
        val dateFormat by lazy { DateFormat.getDateInstance(DateFormat.MEDIUM) }
    }
}
