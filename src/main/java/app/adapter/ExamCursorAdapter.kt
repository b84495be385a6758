/*
 * Binds exam rows from a cursor into list items made by newView, each carrying an ExamViewHolder
 * in its tag. bindView resolves column indices on first use and caches them in fields for later
 * rows. It then fills date, time, name, room, group or teacher, priority colour and note. The date
 * label shows only when a row's date differs from the previous row's, which is checked by stepping
 * the cursor back, so that step runs last. The constructor flag chooses between teacher and group
 * for the group line.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import app.util.DateUtils
import com.talneno.universchedule.R
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ExamCursorAdapter(context: Context, cursor: Cursor?, private val showTeacher: Boolean) : CursorAdapter(context, cursor) {
    private val nameFormat = context.getString(R.string.lesson_name_format)
    private val groupFormat = context.getString(R.string.lesson_group_format)
    /**
     * Colours are picked by the position of an exam type in examTypes, so the two arrays are
     * matched by index.
     */
    private val priorityColors = context.resources.getIntArray(R.array.priority_colors)
    private val examTypes = context.resources.getStringArray(R.array.server_exam_types)
    private val inflater = LayoutInflater.from(context)

    /**
     * Each index starts at -1, meaning unresolved, and is filled by the first bindView that finds
     * every column.
     */
    private var examNameColumn = -1
    private var examDateColumn = -1
    private var startTimeColumn = -1
    private var stopTimeColumn = -1
    private var groupColumn = -1
    private var subGroupColumn = -1
    private var teacherColumn = -1
    private var typeColumn = -1
    private var cabinetColumn = -1
    private var noteColumn = -1

    /**
     * Returns without touching the view when the cursor is null, any column is missing, or the tag
     * holds no ExamViewHolder, so such a row keeps whatever it showed before.
     */
    @SuppressLint("SetTextI18n")
    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        if (cursor == null) {
            return
        }

        // Lookup runs again only while some index is still unresolved; once all ten are found they
        // are reused for every later row.
        if (examNameColumn <= -1 ||
            examDateColumn <= -1 ||
            startTimeColumn <= -1 ||
            stopTimeColumn <= -1 ||
            groupColumn <= -1 ||
            subGroupColumn <= -1 ||
            teacherColumn <= -1 ||
            typeColumn <= -1 ||
            cabinetColumn <= -1 ||
            noteColumn <= -1) {
            examNameColumn = cursor.getColumnIndex("exam_name")
            examDateColumn = cursor.getColumnIndex("exam_date")
            startTimeColumn = cursor.getColumnIndex("exam_start_time")
            stopTimeColumn = cursor.getColumnIndex("exam_stop_time")
            groupColumn = cursor.getColumnIndex("exam_group")
            subGroupColumn = cursor.getColumnIndex("exam_sub_group")
            teacherColumn = cursor.getColumnIndex("exam_teacher")
            typeColumn = cursor.getColumnIndex("exam_type")
            cabinetColumn = cursor.getColumnIndex("exam_cabinet")
            noteColumn = cursor.getColumnIndex("exam_note")

            if (examNameColumn <= -1 ||
                examDateColumn <= -1 ||
                startTimeColumn <= -1 ||
                stopTimeColumn <= -1 ||
                groupColumn <= -1 ||
                subGroupColumn <= -1 ||
                teacherColumn <= -1 ||
                typeColumn <= -1 ||
                cabinetColumn <= -1 ||
                noteColumn <= -1) {
                return
            }
        }

        with (view?.tag) {
            val viewHolder = if (this is ExamViewHolder) {
                this
            } else {
                null
            }

            if (viewHolder != null) {
                val examType = cursor.getString(typeColumn)

                val date = Date(cursor.getLong(examDateColumn))
                // Day and month are read in the zone from DateUtils.utcZone rather than the
                // device's default zone.
                val calendarInstance = Calendar.getInstance(DateUtils.utcZone.value)
                calendarInstance.timeInMillis = date.time
                val dayOfMonth = calendarInstance.get(Calendar.DAY_OF_MONTH)

                val monthString = calendarInstance.getDisplayName(
                    Calendar.MONTH, Calendar.SHORT, Locale.getDefault()
                )
                    .run {
                        // Capitalises the localised short month: a title-case character is used
                        // where it differs from plain upper case, else the locale's upper-casing.
                        // For example "janv." becomes "Janv." here, "Janv" after periods are
                        // stripped, and "Janv\n15" as the date text.
                        val firstChar = getOrNull(0)

                        if (firstChar != null && firstChar.isLowerCase()) {
                            val builder = StringBuilder()
                            val titleChar = firstChar.titlecaseChar()

                            if (titleChar != firstChar.uppercaseChar()) {
                                builder.append(titleChar)
                            } else {
                                builder.append(this.substring(0, 1).uppercase(Locale.getDefault()))
                            }

                            builder.append(this.substring(1))
                            builder.toString()
                        } else {
                            this
                        }
                    }
                    .replace(".", "")
                val dateString = "$monthString\n$dayOfMonth"

                with (viewHolder.dateView) {
                    text = dateString
                }

                val startTime = cursor.getString(startTimeColumn)
                val stopTime = cursor.getString(stopTimeColumn)
                val timeString = "$startTime - $stopTime"
                viewHolder.timeView.text = timeString

                // A non-empty exam type is merged into the name through nameFormat; a null or
                // empty type leaves the plain name.
                val name = if (TextUtils.isEmpty(examType).not()) {
                    nameFormat.format(
                        cursor.getString(examNameColumn),
                        examType
                    )
                } else {
                    cursor.getString(examNameColumn)
                }
                viewHolder.nameView.text = name

                val cabinet = cursor.getString(cabinetColumn)
                viewHolder.cabinetView.text = cabinet

                // Takes the teacher or the group by showTeacher, adding the subgroup through
                // groupFormat when that column is non-empty; the !! throws if the chosen column is
                // null.
                val group = (if (showTeacher) {
                    cursor.getString(teacherColumn)!!
                } else {
                    cursor.getString(groupColumn)!!
                }).run {
                    if (TextUtils.isEmpty(cursor.getString(subGroupColumn)).not()) {
                        groupFormat.format(this, cursor.getString(subGroupColumn))
                    } else {
                        this
                    }
                }
                viewHolder.groupView.text = group

                // The colour index is the type's position in examTypes, else the position of an
                // empty entry, else -1. The range check maps anything outside priorityColors to 0,
                // so an unknown type with no empty entry gives -1 and then 0. The !! throws on a
                // null type.
                val priority = examTypes.run {
                    indexOf(examType!!).run {
                        if (this != -1) {
                            this
                        } else {
                            indexOf("")
                        }
                    }
                }
                    .run {
                        if (this >= 0 && this < priorityColors.size) {
                            this
                        } else {
                            0
                        }
                    }

                viewHolder.priorityIndicator.setBackgroundColor(priorityColors[priority])

                val note = cursor.getString(noteColumn)

                // GONE, not INVISIBLE, so an absent note takes no space in the row.
                with (viewHolder.noteView) {
                    if (TextUtils.isEmpty(note).not()) {
                        text = note
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                // The date is shown only on the first exam of a day; this leaves the cursor on the previous row
                with (viewHolder.dateView) {
                    // On the first row moveToPrevious fails and the date shows. CursorAdapter
                    // moves the cursor to each row before bindView, so other rows are unaffected,
                    // but any read added after this block would see the previous row. INVISIBLE
                    // keeps the date's space so rows stay aligned.
                    val currentDate = cursor.getLong(examDateColumn)
                    val isNewDate = run {
                        val id = if (cursor.moveToPrevious()) {
                            cursor.getLong(examDateColumn)
                        } else {
                            null
                        }

                        id == null || id != currentDate
                    }
                    visibility = if (isNewDate) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Inflates without attaching to the parent, which the list does itself, and stores the holder
     * for bindView to reuse.
     */
    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.list_item_exam, parent, false)!!
        view.tag = ExamViewHolder(view)
        return view
    }

    /**
     * Looks each child view up once per inflated row, so binding never searches the view tree.
     */
    private inner class ExamViewHolder(view: View) {
        val dateView = view.findViewById<TextView>(R.id.date_textview)
        val timeView = view.findViewById<TextView>(R.id.time_textview)
        val nameView = view.findViewById<TextView>(R.id.name_textview)
        val cabinetView = view.findViewById<TextView>(R.id.cabinet_textview)
        val groupView = view.findViewById<TextView>(R.id.group_textview)
        val noteView = view.findViewById<TextView>(R.id.note_textview)
        val priorityIndicator = view.findViewById<View>(R.id.priority_indicator)
    }
}
