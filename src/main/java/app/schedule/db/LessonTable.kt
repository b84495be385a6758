/*
 * Maps Lesson objects to and from lesson rows and adds two schedule-scoped operations: deleting
 * all lessons of one schedule, and querying one day's lessons filtered by week, subgroup and date
 * range. Start and stop dates are stored as millis from DateUtils.toUtcMidnight, with 0 for an
 * absent date. queryLessons compares them against a UTC-midnight reference day shifted by
 * dayOffset. lessonFromCursor is in the companion, so lesson rows can be read without a
 * LessonTable instance.
 */
package app.schedule.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.util.DateUtils
import app.schedule.model.Lesson
import java.util.Calendar
import java.util.Date

class LessonTable(context: Context?) : DatabaseTable<Lesson>(context) {
    override fun toValues(lesson: Lesson): ContentValues {
        val values = ContentValues()

        values.put("_id", lesson.id)

        values.put("lesson_name", lesson.name)
        values.put("lesson_full_name", lesson.fullName)
        values.put("lesson_day", lesson.day)
        values.put("lesson_weeks", lesson.weeks)

        values.put("lesson_start_time", lesson.startTime)
        // A null startDate is stored as 0. Because 0 is never above the reference millis, the
        // start-date check in queryLessons never excludes such a lesson.
        values.put(
            "lesson_start_date",
            lesson.startDate?.let { DateUtils.toUtcMidnight(it).time } ?: 0L
        )
        values.put("lesson_stop_time", lesson.stopTime)
        // A null stopDate is stored as 0, which queryLessons treats as open-ended through its
        // lesson_stop_date = 0 branch.
        values.put(
            "lesson_stop_date",
            lesson.stopDate?.let { DateUtils.toUtcMidnight(it).time } ?: 0L
        )

        values.put("lesson_group", lesson.group)
        values.put("lesson_sub_group", lesson.subGroup)

        values.put("lesson_teacher", lesson.teacher)
        values.put("lesson_type", lesson.type)
        values.put("lesson_cabinet", lesson.cabinet)
        values.put("lesson_note", lesson.note)

        values.put("lesson_schedule_id", lesson.scheduleId)
        values.put("lesson_priority", lesson.priority)
        return values
    }

    override fun fromCursor(cursor: Cursor): Lesson {
        return lessonFromCursor(cursor)
    }

    override fun getTableName(): String {
        return "lesson"
    }

    fun deleteForSchedule(scheduleId: Int) {
        // The Int is concatenated into the where clause; scheduleId 7 gives "lesson_schedule_id =
        // 7".
        deleteWhere("lesson_schedule_id = $scheduleId")
    }

    fun queryLessons(scheduleId: Int, day: Int, week: Int, subGroup: Int, dayOffset: Int): Cursor {
        // The reference day is the current time set to UTC midnight by DateUtils.setUtcMidnight,
        // then moved by dayOffset days; dayOffset 1 gives the following day's midnight millis.
        val calendar = Calendar.getInstance()
        DateUtils.setUtcMidnight(calendar)
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)

        // When week is 0, both the weeks filter and the start-date check are dropped. Otherwise
        // lesson_weeks must contain the week number or be empty. When subGroup is 0, the subgroup
        // filter is dropped. Otherwise lesson_sub_group must equal the number as text or be empty.
        // The stop-date check always applies. Example: scheduleId 3, day 2, week 0 and subGroup 0
        // give lesson_schedule_id = 3 AND lesson_day = 2 AND (lesson_stop_date = 0 OR
        // lesson_stop_date >= t).
        return query(
            "lesson_schedule_id = " + scheduleId + " AND lesson_day = " + day + " " + (if (week == 0) "" else "AND (lesson_weeks LIKE '%$week%' OR lesson_weeks = '')") + " " + (if (subGroup == 0) "" else "AND (lesson_sub_group = '$subGroup' OR lesson_sub_group = '')") + " " + (if (week == 0) "" else "AND lesson_start_date <= " + calendar.timeInMillis) + " " + "AND (lesson_stop_date = 0 OR lesson_stop_date >= " + calendar.timeInMillis + ")", "lesson_start_time"
        )
    }

    companion object {
        @JvmStatic
        fun lessonFromCursor(cursor: Cursor): Lesson {
            // Stored dates are always wrapped in a Date, so a lesson saved with no start or stop
            // date reloads with Date(0) rather than null, unlike schedule start and end in
            // ScheduleTable.
            val l = Lesson(
                cursor.getString(cursor.getColumnIndex("lesson_name")),
                cursor.getString(cursor.getColumnIndex("lesson_full_name")),
                cursor.getInt(cursor.getColumnIndex("lesson_day")),
                cursor.getString(cursor.getColumnIndex("lesson_weeks")),
                cursor.getString(cursor.getColumnIndex("lesson_start_time")),
                Date(cursor.getLong(cursor.getColumnIndex("lesson_start_date"))),
                cursor.getString(cursor.getColumnIndex("lesson_stop_time")),
                Date(cursor.getLong(cursor.getColumnIndex("lesson_stop_date"))),
                cursor.getString(cursor.getColumnIndex("lesson_group")),
                cursor.getString(cursor.getColumnIndex("lesson_sub_group")),
                cursor.getString(cursor.getColumnIndex("lesson_teacher")),
                cursor.getString(cursor.getColumnIndex("lesson_type")),
                cursor.getString(cursor.getColumnIndex("lesson_cabinet")),
                cursor.getString(cursor.getColumnIndex("lesson_note")),
                cursor.getInt(cursor.getColumnIndex("lesson_schedule_id")),
                cursor.getInt(cursor.getColumnIndex("lesson_priority"))
            )

            // The id is set after construction because the Lesson constructor does not take one.
            l.id = cursor.getInt(cursor.getColumnIndex("_id"))
            return l
        }
    }
}
