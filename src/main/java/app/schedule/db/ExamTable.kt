/*
 * Gives DatabaseTable the exam table name and converts between Exam objects and exam rows.
 * toValues flattens an Exam into column values, and fromCursor rebuilds one from the cursor's
 * current row, looking each column up by name. ExamSchema holds the CREATE statement that
 * AppDatabaseHelper runs on a fresh install and in its version 12 upgrade.
 */
package app.schedule.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.util.DateUtils
import app.schedule.model.Exam
import java.util.Date

class ExamTable(context: Context?) : DatabaseTable<Exam>(context) {
    override fun toValues(exam: Exam): ContentValues {
        val values = ContentValues()

        // The row id is taken from exam.id and restored by fromCursor, so an Exam keeps the same
        // id through a save and a load.
        values.put("_id", exam.id)
        values.put("exam_name", exam.name)
        values.put("exam_full_name", exam.fullName)
        // The date passes through DateUtils.toUtcMidnight and only its millis are stored.
        // fromCursor wraps those millis back into a Date with no further conversion.
        values.put("exam_date", DateUtils.toUtcMidnight(exam.date).time)
        values.put("exam_start_time", exam.startTime)
        values.put("exam_stop_time", exam.stopTime)
        values.put("exam_group", exam.group)
        values.put("exam_sub_group", exam.subGroup)
        values.put("exam_teacher", exam.teacher)
        values.put("exam_type", exam.type)
        values.put("exam_cabinet", exam.cabinet)
        values.put("exam_note", exam.note)
        values.put("exam_schedule_id", exam.scheduleId)

        return values
    }

    override fun fromCursor(cursor: Cursor): Exam {
        // Arguments are positional and must follow the Exam constructor order. Columns are found
        // by name, so their order in the cursor does not matter.
        val e = Exam(
            cursor.getString(cursor.getColumnIndex("exam_name")),
            cursor.getString(cursor.getColumnIndex("exam_full_name")),
            Date(cursor.getLong(cursor.getColumnIndex("exam_date"))),
            cursor.getString(cursor.getColumnIndex("exam_start_time")),
            cursor.getString(cursor.getColumnIndex("exam_stop_time")),
            cursor.getString(cursor.getColumnIndex("exam_group")),
            cursor.getString(cursor.getColumnIndex("exam_sub_group")),
            cursor.getString(cursor.getColumnIndex("exam_teacher")),
            cursor.getString(cursor.getColumnIndex("exam_type")),
            cursor.getString(cursor.getColumnIndex("exam_cabinet")),
            cursor.getString(cursor.getColumnIndex("exam_note")),
            cursor.getInt(cursor.getColumnIndex("exam_schedule_id"))
        )

        // The id is assigned after construction because the constructor does not take one.
        e.id = cursor.getInt(cursor.getColumnIndex("_id"))
        return e
    }

    override fun getTableName(): String {
        return "exam"
    }

    object ExamSchema {
        @JvmStatic
        fun createTableSql(): String {
            // The columns must match toValues and fromCursor. exam_full_name reaches older
            // databases only through the version 17 ALTER in AppDatabaseHelper.
            val builder = SqlBuilder("exam")
            builder.appendColumn("exam_name", "TEXT")
            builder.appendColumn("exam_full_name", "TEXT")
            builder.appendColumn("exam_date", "INTEGER")
            builder.appendColumn("exam_start_time", "TEXT")
            builder.appendColumn("exam_stop_time", "TEXT")
            builder.appendColumn("exam_group", "TEXT")
            builder.appendColumn("exam_sub_group", "TEXT")
            builder.appendColumn("exam_teacher", "TEXT")
            builder.appendColumn("exam_type", "TEXT")
            builder.appendColumn("exam_cabinet", "TEXT")
            builder.appendColumn("exam_note", "TEXT")
            builder.appendColumn("exam_schedule_id", "INTEGER")
            val sql: String = builder.build()
            return sql
        }
    }
}
