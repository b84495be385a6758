/*
 * Holds the application context and one instance of each schedule database table, all built from
 * the same App, so that shared code reaches storage through a single object.
 */
package app.util

import android.content.Context
import app.schedule.db.ExamTable
import app.schedule.db.FacultyTable
import app.schedule.db.GroupTable
import app.schedule.db.LessonTable
import app.schedule.db.ScheduleTable
import app.schedule.db.SpecialityTable
import app.schedule.db.TeacherTable
import com.talneno.universchedule.App
import items.ScheduleItem
import app.schedule.model.Schedule
import schedule.ScheduleResponse

class AppDependencies(application: App) {

    val context: Context = application

    val groupTable = GroupTable(application)
    val scheduleTable = ScheduleTable(application, 0)
    val lessonTable = LessonTable(application)
    val examTable = ExamTable(application)
    val teacherTable = TeacherTable(application)
    val facultyTable = FacultyTable(application)
    val specialityTable = SpecialityTable(application)

    /**
     * Passes itself to ScheduleItemBuilder so the builder can use these tables; each call creates
     * a new builder and item.
     */
    fun buildScheduleItem(scheduleResponse: ScheduleResponse, schedule: Schedule) =
        ScheduleItem(ScheduleItemBuilder(this, schedule, scheduleResponse))
}
