/*
 * Maps Schedule objects to and from schedule rows. ScheduleMigrations provides bulk resets of the
 * schedule's marker columns, which AppDatabaseHelper calls during upgrades. tableSpec exposes a
 * table expression that joins each schedule to its teacher or group. Dates are stored as millis
 * with 0 for absent; start and end pass through DateUtils.toUtcMidnight, while updatedAt is stored
 * as is. fromCursor turns stored start and end values of 0 or below back into null.
 */
package app.schedule.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.util.DateUtils
import app.schedule.model.Schedule
import java.util.Date

class ScheduleTable(context: Context) :
    DatabaseTable<Schedule>(context) {

    /**
     * Ignores its Int argument and delegates to the primary constructor.
     */
    constructor(context: Context, ignored: Int) : this(context)

    override fun toValues(schedule: Schedule): ContentValues {
        val values = ContentValues()

        values.put("_id", schedule.id)
        values.put("schedule_name", schedule.name)
        // A null updatedAt becomes 0, and fromCursor reads it back as Date(0), not null.
        values.put("schedule_updated_at", schedule.updatedAt?.time ?: 0L)
        // The Boolean is stored by SQLite as 1 or 0, and fromCursor maps only 1 to true.
        values.put("schedule_is_group", schedule.isGroup)
        values.put("schedule_updated_hash", schedule.updatedHash)
        values.put("schedule_exams_hash", schedule.examsHash)
        values.put("schedule_owner_id_text", schedule.ownerIdText)
        values.put(
            "schedule_start_at",
            schedule.startAt?.let { DateUtils.toUtcMidnight(it).time } ?: 0L
        )
        values.put(
            "schedule_end_at",
            schedule.endAt?.let { DateUtils.toUtcMidnight(it).time } ?: 0L
        )

        return values
    }

    override fun fromCursor(cursor: Cursor): Schedule {
        // Start and end are read twice: once to test for a value above 0 and once to build the
        // Date, so an absent value round-trips as null.
        val s = Schedule(
            cursor.getString(cursor.getColumnIndex("schedule_name")),
            Date(cursor.getLong(cursor.getColumnIndex("schedule_updated_at"))),
            cursor.getInt(cursor.getColumnIndex("schedule_is_group")) == 1,
            cursor.getInt(cursor.getColumnIndex("schedule_updated_hash")),
            cursor.getInt(cursor.getColumnIndex("schedule_exams_hash")),
            cursor.getString(cursor.getColumnIndex("schedule_owner_id_text")),
            if (cursor.getLong(cursor.getColumnIndex("schedule_start_at")) > 0) Date(
                cursor.getLong(cursor.getColumnIndex("schedule_start_at"))
            ) else null,
            if (cursor.getLong(cursor.getColumnIndex("schedule_end_at")) > 0) Date(
                cursor.getLong(cursor.getColumnIndex("schedule_end_at"))
            ) else null
        )

        s.id = cursor.getInt(cursor.getColumnIndex("_id"))
        return s
    }

    override fun getTableName(): String {
        return "schedule"
    }

    /**
     * Each reset writes 0 into one column of every schedule row through a null where clause, and
     * does nothing when db is null.
     */
    object ScheduleMigrations {
        @JvmStatic
        fun resetExamsHash(db: SQLiteDatabase?) {
            val values = ContentValues()
            values.put("schedule_exams_hash", 0)
            if (db != null)  db.update("schedule", values, null, null)
        }

        @JvmStatic
        fun resetUpdatedHash(db: SQLiteDatabase?) {
            val values = ContentValues()
            values.put("schedule_updated_hash", 0)
            if (db != null)  db.update("schedule", values, null, null)
        }

        @JvmStatic
        fun resetUpdatedAt(db: SQLiteDatabase?) {
            val values = ContentValues()
            values.put("schedule_updated_at", 0)
            if (db != null)  db.update("schedule", values, null, null)
        }
    }

    /**
     * The teacher join uses teacher_url_id and applies only when schedule_is_group = 0. The groupd
     * join uses groupd_name and applies only when it is 1. The join text itself comes from
     * DatabaseTable.leftJoin.
     */
    companion object {
        // Schedule table joined with its owning teacher or group
        @JvmField
        val tableSpec: String = "schedule" + DatabaseTable.leftJoin(
            "teacher",
            "teacher_url_id",
            "schedule_is_group = 0"
        ) + DatabaseTable.leftJoin("groupd", "groupd_name", "schedule_is_group = 1")
    }
}
