/*
 * Lists the current schedule's exams: on first creation and on each update broadcast,
 * onDataChanged reads the chosen schedule id, queries its exam rows and swaps in a new
 * ExamCursorAdapter.
 */
package app.schedule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.ExamCursorAdapter
import app.nav.ViewScreenEvent
import app.schedule.db.ExamTable
import app.schedule.db.ScheduleTable
import app.util.SettingsPrefs
import com.talneno.universchedule.R
import kotlinx.android.synthetic.main.fragment_day.view.*

/**
 * The current schedule's exams in date order.
 */
class ExamsFragment : BaseFragment() {

    override fun getScreen(): ViewScreenEvent = ViewScreenEvent.ExamsScreen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_day, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // First load; update broadcasts reload only while a view exists, so this call covers the
        // initial show.
        onDataChanged()
    }

    override fun onDataChanged() {
        val scheduleId = SettingsPrefs.getInstance(requireContext()).currentSchedule
        // A missing row gives null, so the subtitle is empty and isGroup falls back to false.
        val schedule = ScheduleTable(requireContext()).findById(scheduleId.toLong())
        setActionBarTitle(getString(R.string.fragment_exams_title), schedule?.name, false)
        // The column names must match the exam table; rows are sorted by date, then by start time.
        val cursor = ExamTable(requireContext()).helper.readableDatabase.query(
            "exam", null, "exam_schedule_id = ?", arrayOf(scheduleId.toString()), null, null, "exam_date, exam_start_time"
        )
        view?.emptyTextView?.setText(R.string.fragment_exams_empty)
        view?.listView?.let {
            // The list shows the empty text when the query returns no exams.
            it.emptyView = view?.emptyTextView
            // The new adapter takes over; the previous one's cursor is closed.
            (it.adapter as? ExamCursorAdapter)?.changeCursor(null)
            it.adapter = ExamCursorAdapter(requireContext(), cursor, schedule?.isGroup ?: false)
        }
    }
}
