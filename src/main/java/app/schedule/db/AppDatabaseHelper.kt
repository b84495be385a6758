/*
 * Builds the schedule database schema on a fresh install and brings older databases up to date
 * step by step. onCreate builds one table-creation statement per table: schedule, lesson, teacher,
 * group, exam, faculty and speciality. onUpgrade runs, in ascending order, every version block
 * whose threshold is above the stored version. Every statement goes through execMigration, which
 * logs it and reports any exception to CrashReporter instead of throwing, so one failing statement
 * does not stop the statements after it. clearTable and the ScheduleTable reset helpers empty
 * tables or zero the stored update markers. The companion also holds a nullable instance and a
 * lock object, and this class never touches either.
 */
package app.schedule.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.crash.CrashReporter
import app.logging.Logger

/**
 * Creates the schedule database and migrates it between versions.
 */
class AppDatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    // ? Create tables if they don't exist
    override fun onCreate(db: SQLiteDatabase) {

        //-- Schedule
        val scheduleTable = SqlBuilder("schedule")
        // The column list must match what ScheduleTable.toValues writes and fromCursor reads. A
        // fresh install gets every column here at once. Upgraded databases get
        // schedule_updated_at, schedule_updated_hash, schedule_exams_hash, schedule_owner_id_text,
        // schedule_start_at and schedule_end_at only through their onUpgrade blocks.
        scheduleTable.addTextColumn("schedule_name")
        scheduleTable.addIntegerColumn("schedule_updated_at")
        scheduleTable.addIntegerColumn("schedule_is_group")
        scheduleTable.addIntegerColumn("schedule_updated_hash")
        scheduleTable.addIntegerColumn("schedule_exams_hash")
        scheduleTable.addTextColumn("schedule_owner_id_text")
        scheduleTable.addIntegerColumn("schedule_start_at")
        scheduleTable.addIntegerColumn("schedule_end_at")

        val scheduleBuild = scheduleTable.build()
        // A failed CREATE is only logged and reported by execMigration, so onCreate still returns
        // normally and goes on to the next table.
        execMigration(db, scheduleBuild)

        //-- Lesson
        val lessonBuilder = SqlBuilder("lesson")

        // Lesson columns mirror LessonTable.toValues. lesson_start_date and lesson_stop_date hold
        // millis from DateUtils.toUtcMidnight, and 0 stands for an absent date.
        lessonBuilder.appendColumn("lesson_name", "TEXT")
        lessonBuilder.appendColumn("lesson_full_name", "TEXT")
        lessonBuilder.appendColumn("lesson_day", "INTEGER")
        lessonBuilder.appendColumn("lesson_weeks", "TEXT")

        lessonBuilder.appendColumn("lesson_start_time", "TEXT")
        lessonBuilder.appendColumn("lesson_start_date", "INTEGER")
        lessonBuilder.appendColumn("lesson_stop_time", "TEXT")
        lessonBuilder.appendColumn("lesson_stop_date", "INTEGER")

        lessonBuilder.appendColumn("lesson_group", "TEXT")
        lessonBuilder.appendColumn("lesson_sub_group", "TEXT")

        lessonBuilder.appendColumn("lesson_teacher", "TEXT")
        lessonBuilder.appendColumn("lesson_type", "TEXT")
        lessonBuilder.appendColumn("lesson_cabinet", "TEXT")
        lessonBuilder.appendColumn("lesson_note", "TEXT")

        // lesson_schedule_id links each lesson to a schedule row, and
        // LessonTable.deleteForSchedule and queryLessons both filter on it.
        lessonBuilder.appendColumn("lesson_schedule_id", "INTEGER")
        lessonBuilder.appendColumn("lesson_priority", "INTEGER")

        val lessonBuild = lessonBuilder.build()
        execMigration(db, lessonBuild)

        //-- Teacher
        val teacherSql = TeacherTable.createTable()
        execMigration(db, teacherSql)

        val groupSql = GroupTable.createTable()
        execMigration(db, groupSql)

        // The exam SQL comes from ExamTable.ExamSchema, so this step and the version 12 upgrade
        // block share one column definition.
        val examSql = ExamTable.ExamSchema.createTableSql()
        execMigration(db, examSql)

        // Faculties
        execMigration(db, "CREATE TABLE faculty(_id INTEGER PRIMARY KEY AUTOINCREMENT, faculty_name TEXT, faculty_abbrev TEXT);")

        // Specialities
        val specialityBuilder = SqlBuilder("speciality")
        // This is the same speciality column set that the version 16 upgrade block builds, so a
        // column added here must also be added there.
        specialityBuilder.appendColumn("speciality_name", "TEXT")
        specialityBuilder.appendColumn("speciality_abbrev", "TEXT")
        specialityBuilder.appendColumn("speciality_education_form", "TEXT")
        specialityBuilder.appendColumn("speciality_code", "TEXT")
        val specialitySql = specialityBuilder.build()
        execMigration(db, specialitySql)
    }

    // ! Run migrations from older db versions
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The blocks are cumulative and ordered. With oldVersion 15, only the blocks for 16
        // through 21 run, while oldVersion 1 runs all of them. A new step therefore goes at the
        // end with a threshold above the last one. newVersion is never read.
        if (oldVersion < 2) {
            val teacherSql = TeacherTable.createTable()
            execMigration(db, teacherSql)
        }

        if (oldVersion < 3) {
            val sql =
                SqlBuilder.alterTableAddColumn("lesson", "lesson_priority", "TEXT")
            execMigration(db, sql)
        }

        // The column is added first and all teacher rows are then deleted, so the table ends up
        // empty with the new column in place.
        if (oldVersion < 4) {
            val sql =
                SqlBuilder.alterTableAddColumn("teacher", "teacher_name_search", "TEXT")
            execMigration(db, sql)
            clearTable(db, "teacher")
        }

        if (oldVersion < 5) {
            clearTable(db, "teacher")
            val groupSql = GroupTable.createTable()
            execMigration(db, groupSql)
        }

        if (oldVersion < 6) {
            val sql =
                SqlBuilder.alterTableAddColumn("lesson", "lesson_note", "TEXT")
            execMigration(db, sql)
        }

        if (oldVersion < 7) {
            val sql =
                SqlBuilder.alterTableAddColumn("schedule", "schedule_updated_at", "INTEGER")
            execMigration(db, sql)
        }

        if (oldVersion < 8) {
            val sql =
                SqlBuilder.alterTableAddColumn("schedule", "schedule_updated_hash", "INTEGER")
            execMigration(db, sql)
        }

        if (oldVersion < 9) {
            clearTable(db, "teacher")
            val sql =
                SqlBuilder.alterTableAddColumn("teacher", "teacher_photo_url", "TEXT")
            execMigration(db, sql)
        }

        if (oldVersion < 10) {
            // Schedule rows are deleted before the column is added, so no existing row carries an
            // unset owner value into later steps.
            clearTable(db, "schedule")
            val sql =
                SqlBuilder.alterTableAddColumn("schedule", "schedule_owner_id_text", "INTEGER")
            execMigration(db, sql)
        }

        if (oldVersion < 11) {
            clearTable(db, "schedule")
            clearTable(db, "lesson")
            // "groupd" is the table name that ScheduleTable.tableSpec also joins on.
            clearTable(db, "groupd")
            clearTable(db, "teacher")

            val sql =
                SqlBuilder.alterTableAddColumn("teacher", "teacher_rank", "TEXT")
            execMigration(db, sql)
        }

        if (oldVersion < 12) {
            var sql =
                SqlBuilder.alterTableAddColumn("schedule", "schedule_exams_hash", "INTEGER")
            execMigration(db, sql)

            sql = ExamTable.ExamSchema.createTableSql()
            execMigration(db, sql)
        }

        // Zeroes the exam hash and update time on every schedule row and then empties exam, so the
        // stored exam markers and exam rows both start from zero.
        if (oldVersion < 14) {
            ScheduleTable.ScheduleMigrations.resetExamsHash(db)
            ScheduleTable.ScheduleMigrations.resetUpdatedAt(db)

            clearTable(db, "exam")
        }

        // Zeroes all three schedule markers before the start and end date columns are added.
        if (oldVersion < 15) {
            ScheduleTable.ScheduleMigrations.resetUpdatedHash(db)
            ScheduleTable.ScheduleMigrations.resetExamsHash(db)
            ScheduleTable.ScheduleMigrations.resetUpdatedAt(db)

            var sql =
                SqlBuilder.alterTableAddColumn("schedule", "schedule_start_at", "INTEGER")
            execMigration(db, sql)

            sql = SqlBuilder.alterTableAddColumn("schedule", "schedule_end_at", "INTEGER")
            execMigration(db, sql)
        }

        if (oldVersion < 16) {
            val sql =
                "CREATE TABLE faculty(_id INTEGER PRIMARY KEY AUTOINCREMENT, faculty_name TEXT, faculty_abbrev TEXT);"
            execMigration(db, sql)

            val specialityBuilder = SqlBuilder("speciality")
            specialityBuilder.appendColumn("speciality_name", "TEXT")
            specialityBuilder.appendColumn("speciality_abbrev", "TEXT")
            specialityBuilder.appendColumn("speciality_education_form", "TEXT")
            specialityBuilder.appendColumn("speciality_code", "TEXT")
            val specialitySql = specialityBuilder.build()
            execMigration(db, specialitySql)
        }

        // Empties every data table before adding columns, so after this step no rows survive from
        // before it, whichever earlier blocks ran.
        if (oldVersion < 17) {
            clearTable(db, "schedule")
            clearTable(db, "lesson")
            clearTable(db, "exam")
            clearTable(db, "groupd")
            clearTable(db, "faculty")
            clearTable(db, "speciality")
            clearTable(db, "teacher")

            var sql =
                SqlBuilder.alterTableAddColumn("exam", "exam_full_name", "TEXT")
            execMigration(db, sql)

            sql = SqlBuilder.alterTableAddColumn("lesson", "lesson_full_name", "TEXT")
            execMigration(db, sql)

            sql = SqlBuilder.alterTableAddColumn("teacher", "teacher_url_id", "TEXT")
            execMigration(db, sql)

            sql = SqlBuilder.alterTableAddColumn("schedule", "schedule_owner_id_text", "TEXT")
            execMigration(db, sql)
        }

        if (oldVersion < 18) {
            ScheduleTable.ScheduleMigrations.resetUpdatedHash(db)
            ScheduleTable.ScheduleMigrations.resetExamsHash(db)
            ScheduleTable.ScheduleMigrations.resetUpdatedAt(db)

            val sql =
                SqlBuilder.alterTableAddColumn("lesson", "lesson_stop_date", "INTEGER")
            execMigration(db, sql)
        }

        if (oldVersion < 19) {
            ScheduleTable.ScheduleMigrations.resetUpdatedHash(db)
            ScheduleTable.ScheduleMigrations.resetExamsHash(db)
            ScheduleTable.ScheduleMigrations.resetUpdatedAt(db)

            val sql =
                SqlBuilder.alterTableAddColumn("lesson", "lesson_start_date", "INTEGER")
            execMigration(db, sql)
        }

        if (oldVersion < 20) {
            ScheduleTable.ScheduleMigrations.resetUpdatedHash(db)
            ScheduleTable.ScheduleMigrations.resetExamsHash(db)
            ScheduleTable.ScheduleMigrations.resetUpdatedAt(db)
        }

        // Only schedule_updated_at is zeroed here; both hash columns keep their values.
        if (oldVersion < 21) {
            ScheduleTable.ScheduleMigrations.resetUpdatedAt(db)
        }
    }

    companion object {
        /**
         * Nullable shared helper slot; nothing in this class assigns it or reads it.
         */
        @JvmField
        var instance: AppDatabaseHelper? = null

        /**
         * Plain monitor object exposed for synchronization; this class never locks on it.
         */
        @JvmField
        val lock = Any()

        @JvmStatic
        fun clearTable(db: SQLiteDatabase?, table: String) {
            Logger.info("Clear table: $table")
            if (db != null) db.delete(table, null, null)
        }

        /**
         * Runs one migration statement; failures are printed and reported instead of thrown.
         *
         * @param db
         * @param sql
         */
        @JvmStatic
        fun execMigration(db: SQLiteDatabase?, sql: String) {
            // With a null db the SQL is logged and nothing else happens. Any Exception from
            // execSQL, such as a duplicate column in an ALTER, is printed, sent to CrashReporter
            // and swallowed, so callers cannot tell whether the statement succeeded.
            try {
                Logger.info("DB migrate SQL: $sql")
                if (db != null) {
                    db.execSQL(sql)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReporter.getInstance().recordException(e)
            }
        }
    }

}
