/*
 * Builds an alert dialog with the details of one Lesson taken from the fragment arguments. If the
 * arguments mark a group schedule, the lesson's teacher is looked up in the teacher table and that
 * record's name, rank and photo are shown; otherwise the lesson's group is shown with a group
 * placeholder image. onCreateDialog inflates the layout, wraps it in a ViewHolder and then fills
 * every cached view, so the holder must exist before any field is set.
 */
package ui.dialog

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talneno.universchedule.R
import app.schedule.db.DatabaseTable
import app.schedule.db.TeacherTable
import app.schedule.model.Lesson
import app.schedule.model.Teacher
import app.nav.ViewScreenEvent

internal class LessonDialogFragment : TrackedFragment() {

    private val screen = ViewScreenEvent.LessonDialogScreen

    override fun getScreen(): ViewScreenEvent? = screen
    /**
     * lateinit and assigned only in onCreateDialog, so reading it earlier throws.
     */
    private lateinit var holder: ViewHolder

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments must contain ARG_LESSON. requireArguments() throws if no arguments were set.
        val lesson = requireArguments().getSerializable("ARG_LESSON") as Lesson
        // True means the dialog was opened from a group's schedule, so the other party shown is
        // the teacher; false shows the group instead.
        val groupSchedule = requireArguments().getBoolean("ARG_IS_GROUP_SCHEDULE")
        var teacher: Teacher? = null
        if (groupSchedule) {
            val context = requireActivity()
            // Matches teacher_name exactly, with the name passed through DatabaseTable.sanitize
            // before it is quoted; the nullable cast leaves teacher null when no row is found.
            teacher = TeacherTable(context).findFirst("teacher_name = '".plus(DatabaseTable.
                    sanitize(lesson.teacher))
                    .plus("'")) as Teacher?
        }

        val builder = AlertDialog.Builder(requireContext())
        // A blank or null fullName falls back to the short name; a non-empty type is then added
        // through lesson_name_format, giving a title such as the name followed by its type.
        var title: String? = if (lesson.fullName.isNullOrBlank()) lesson.name else lesson.fullName
        if (!TextUtils.isEmpty(lesson.type)) title = getString(R.string.lesson_name_format, title,
                lesson.type)
        // dialog title
        builder.setTitle(title)

        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_lesson, null)
        holder = ViewHolder(view)
        // custom content view
        builder.setView(view)

        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(R.string.button_ok, null)

        // Request manager bound to this fragment
        val requestManager = Glide.with(this)

        // The placeholder depends only on the schedule type (teacher icon for group schedules,
        // group icon otherwise); without a teacher record an empty string is loaded instead of a
        // photo.
        val requestBuilder = requestManager
                .load(if (groupSchedule && teacher != null) teacher.photo
                else "")
                .apply(RequestOptions()
                        .placeholder(if (groupSchedule) R.drawable.ic_teacher_placeholder
                        else R.drawable.ic_group_placeholder))
        // Cross-fades over 300 ms into the photo view; because the manager came from
        // Glide.with(this), the load follows this fragment's lifecycle.
        requestBuilder
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(holder.photoView)

        // lesson.priority is used as an index into priority_colors, so it must lie inside that
        // array; for example priority 0 takes the first colour, which tints the icon in MULTIPLY
        // mode.
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_priority)
        if (drawable != null) {
            drawable.setColorFilter(resources
                    .getIntArray(R.array.priority_colors)[lesson.priority], PorterDuff.Mode.MULTIPLY)
        }
        holder.priorityView.setImageDrawable(drawable)

        // A found teacher gives "name (rank)", or just the name when rank is empty; a group
        // schedule with no record falls back to the raw lesson.teacher text, and any other
        // schedule shows lesson.group.
        holder.nameView.text = if (groupSchedule && teacher != null) {
            teacher.name + if (!TextUtils.isEmpty(teacher.rank)) " (" + teacher.rank + ")" else ""
        } else {
            if (groupSchedule) {
                lesson.teacher
            } else lesson.group
        }

        holder.timeView.text = getString(R.string.lesson_time_period_format,
                lesson.startTime, lesson.stopTime)
        // Empty weeks or subgroup values leave their views blank instead of showing a half-filled
        // format string.
        holder.weekView.text = if (TextUtils.isEmpty(lesson.weeks))
            "" else getString(R.string.lesson_weeks_format, lesson.weeks)
        holder.cabinetView.text = lesson.cabinet
        holder.subgroupView.text = if (TextUtils.isEmpty(lesson.subGroup))
            "" else getString(R.string.lesson_subgroup_format, lesson.subGroup)

        // The note view only becomes visible when there is a note; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(lesson.note)) {
            holder.noteView.text = lesson.note
            holder.noteView.visibility = View.VISIBLE
        }

        return builder.create()
    }

    /**
     * Each child is looked up once here; an id missing from dialog_lesson fails when the holder is
     * built, because every property is non-null.
     */
    inner class ViewHolder constructor(view: View) {
        val photoView: ImageView = view.findViewById(R.id.photo_imageview)
        val priorityView: ImageView = view.findViewById(R.id.priority_imageview)
        val nameView: TextView = view.findViewById(R.id.name_textview)
        val timeView: TextView = view.findViewById(R.id.time_textview)
        val weekView: TextView = view.findViewById(R.id.week_textview)
        val cabinetView: TextView = view.findViewById(R.id.cabinet_textview)
        val subgroupView: TextView = view.findViewById(R.id.subgroup_textview)
        val noteView: TextView = view.findViewById(R.id.note_textview)
    }
}
