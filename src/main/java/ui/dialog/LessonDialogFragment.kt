package ui.dialog

import a0.a_2.b_2
import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talneno.universchedule.R
import app.schedule.db.DatabaseTable
import app.schedule.db.TeacherTable
import model.Lesson
import model.Teacher
import app.nav.ViewScreenEvent

internal class LessonDialogFragment : TrackedFragment() {

    private val screen = ViewScreenEvent.LessonDialogScreen

    override fun getScreen(): ViewScreenEvent? = screen
    private lateinit var holder: ViewHolder

    override fun m0(): Dialog {
        // Arguments must contain ARG_LESSON. g!! throws if no arguments were set.
        val lesson = g!!.getSerializable("ARG_LESSON") as Lesson
        val groupSchedule = g!!.getBoolean("ARG_IS_GROUP_SCHEDULE")
        var teacher: Teacher? = null
        // The teacher is looked up only for a group schedule, where the lesson carries the
        // teacher's name.
        if (groupSchedule) {
            val context = n()
            // The name goes through sanitize before it is placed between quotes in the query.
            // findFirst may give null when no row matches.
            teacher = TeacherTable(context).findFirst("teacher_name = '".plus(DatabaseTable.
                    sanitize(lesson.teacherName))
                    .plus("'")) as Teacher?
        }

        val builder = androidx.appcompat.app.d_2.a_2(d0())
        // A non-blank custom name wins. A non-empty type is then added through lesson_name_format.
        var title: String? = if (lesson.customName.isNullOrBlank()) lesson.name else lesson.customName
        if (!TextUtils.isEmpty(lesson.type)) title = y(R.string.lesson_name_format, title,
                lesson.type)
        // dialog title
        builder.a.d = title

        // Null root: layout params declared on the layout's root element are not applied.
        val view = LayoutInflater.from(n()).inflate(R.layout.dialog_lesson, null)
        holder = ViewHolder(view)
        // custom content view
        builder.a.r = view

        builder.c(R.string.button_ok, null)

        // Request manager bound to this fragment, or to the application context off the main thread
        val context1 = q()
                ?: throw NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).")
        val retriever = com.bumptech.glide.c_2.b(context1).f
        if (q() == null) {
            throw NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed")
        }
        // Off the main thread, the load is tied to the application context instead of this
        // fragment.
        val requestManager = if (Looper.myLooper() != Looper.getMainLooper()) {
            retriever.b(q().applicationContext)
        } else {
            val fragmentManager = p()
            val context2 = q()
            val rootView = G
            val visible = A() && !z && rootView != null && rootView.windowToken != null &&
                    rootView.visibility == View.VISIBLE
            val managerFragment = retriever.d(fragmentManager, this, visible)
            var manager = managerFragment.Y
            // The manager is created once and cached in managerFragment.Y, so later loads reuse
            // it.
            if (manager == null) {
                val glide = com.bumptech.glide.c_2.b(context2)
                manager = retriever.e.a(glide, managerFragment.U, managerFragment.V, context2)
                managerFragment.Y = manager
            }
            manager
        }

        // The placeholder depends only on groupSchedule, not on whether a teacher was found.
        val requestBuilder = requestManager
                .o(if (groupSchedule && teacher != null) teacher.photoUrl
                else "")
                .G_2(m3.e_2()
                        .u(if (groupSchedule) R.drawable.ic_teacher_placeholder
                        else R.drawable.ic_group_placeholder) as m3.e_2)
        val transitionOptions = com.bumptech.glide.b_2()
        transitionOptions.m = o3.a_2(300)
        requestBuilder
                .M(transitionOptions)
                .I(holder.photoView)

        val drawable = b_2.b(d0(), R.drawable.ic_priority)
        if (drawable != null) {
            // lesson.priority indexes priority_colors, and a value outside that array's range
            // throws.
            drawable.setColorFilter(u()
                    .getIntArray(R.array.priority_colors)[lesson.priority], PorterDuff.Mode.MULTIPLY)
        }
        holder.priorityView.setImageDrawable(drawable)

        // Group schedule shows the teacher with the description in parentheses, or the raw
        // teacherName if no row matched. Otherwise it shows the group name.
        holder.nameView.text = if (groupSchedule && teacher != null) {
            teacher.name + if (!TextUtils.isEmpty(teacher.description)) " (" + teacher.description + ")" else ""
        } else {
            if (groupSchedule) {
                lesson.teacherName
            } else lesson.groupName
        }

        holder.timeView.text = y(R.string.lesson_time_period_format,
                lesson.startTime, lesson.endTime)
        holder.weekView.text = if (TextUtils.isEmpty(lesson.weeks))
            "" else y(R.string.lesson_weeks_format, lesson.weeks)
        holder.cabinetView.text = lesson.cabinet
        holder.subgroupView.text = if (TextUtils.isEmpty(lesson.subgroup))
            "" else y(R.string.lesson_subgroup_format, lesson.subgroup)

        // The note view is only made visible here. Without a note it keeps the visibility set in
        // the layout.
        if (!TextUtils.isEmpty(lesson.note)) {
            holder.noteView.text = lesson.note
            holder.noteView.visibility = View.VISIBLE
        }

        return builder.a()
    }

    /**
     * Each ID must exist in dialog_lesson, because the properties are non-null.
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
