/*
 * Fills group rows from a cursor: the name, then the course with the education form in parentheses
 * when present, and on a further line faculty and speciality joined by " - ". Column indices are
 * resolved on the first bind and cached; if any is missing the row stays unbound. The adapter
 * starts with no cursor. bindView casts the tag directly, so newView must have stored a
 * GroupViewHolder there.
 */
package app.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import com.talneno.universchedule.R

class GroupListAdapter(context: Context) : CursorAdapter(context, null) {
    private val inflater = LayoutInflater.from(context)

    private var nameColumn = -1
    private var courseColumn = -1
    private var facultyColumn = -1
    private var specialityColumn = -1
    private var educationFormColumn = -1

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        if (nameColumn <= -1 ||
            courseColumn <= -1 ||
            facultyColumn <= -1 ||
            specialityColumn <= -1 ||
            educationFormColumn <= -1) {
            nameColumn = cursor.getColumnIndex("groupd_name")
            courseColumn = cursor.getColumnIndex("groupd_course")
            facultyColumn = cursor.getColumnIndex("faculty_abbrev")
            specialityColumn = cursor.getColumnIndex("speciality_abbrev")
            educationFormColumn = cursor.getColumnIndex("speciality_education_form")

            if (nameColumn <= -1 ||
                courseColumn <= -1 ||
                facultyColumn <= -1 ||
                specialityColumn <= -1 ||
                educationFormColumn <= -1) {
                return
            }
        }

        val viewHolder = view.tag as GroupViewHolder

        val courseString = context.getString(
            R.string.list_item_group_course_format, cursor.getString(courseColumn)
        )

        val educationForm = cursor.getString(educationFormColumn)
        // A null or blank education form leaves only the formatted course.
        val courseEducationFormString = if (educationForm.isNullOrBlank().not()) {
            "$courseString ($educationForm)"
        } else {
            courseString
        }

        // Null or blank parts are dropped before joining, so a single part shows without a dash,
        // both give e.g. "FIT - SE", and with neither the second line is left out below.
        val facultyAndSpeciality = listOf(
            cursor.getString(facultyColumn),
            cursor.getString(specialityColumn)
        )
            .filter { it.isNullOrBlank().not() }
            .joinToString(" - ")

        viewHolder.nameView.text = cursor.getString(nameColumn)
        viewHolder.courseView.text = if (facultyAndSpeciality.isBlank()) {
            courseEducationFormString
        } else {
            "$courseEducationFormString\n$facultyAndSpeciality"
        }
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.list_item_group, parent, false)!!

        val holder = GroupViewHolder().apply {
            nameView = view.findViewById(R.id.name_textview)
            courseView = view.findViewById(R.id.course_textview)
        }

        view.tag = holder

        return view
    }

    private inner class GroupViewHolder {
        lateinit var nameView: TextView
        lateinit var courseView: TextView
    }
}
