/*
 * RxJava Action that saves a ScheduleResponse under a Schedule row, with every write inside the
 * schedule table's transaction.
 */
package app.util

import app.schedule.model.Schedule
import io.reactivex.rxjava3.functions.Action
import schedule.ScheduleResponse

/**
 * Stores a downloaded timetable: inserts the schedule row if it is new, then replaces its lessons
 * and exams and saves its hashes and dates, in one transaction.
 */
class ScheduleItemBuilder(
    private val dependencies: AppDependencies,
    private val schedule: Schedule,
    private val response: ScheduleResponse
) : Action {
    override fun run() {
        val scheduleTable = dependencies.scheduleTable
        scheduleTable.inTransaction {
            // Id 0 means the row is not stored yet; the insert's row id becomes the id that the
            // lessons and exams carry.
            if (schedule.id == 0) {
                schedule.id = scheduleTable.insert(schedule).toInt()
            }
            val lessons = response.toLessons(dependencies.context, schedule.id)
            val exams = response.toExams(schedule.id)
            schedule.updatedHash = response.lessonsHash
            schedule.examsHash = response.examsHash
            schedule.startAt = response.lazyStartDate.value
            schedule.endAt = response.lazyEndDate.value
            scheduleTable.update(schedule)

            // This schedule's old lessons and exams are deleted first, so a refresh leaves only
            // the new ones.
            dependencies.lessonTable.deleteForSchedule(schedule.id)
            dependencies.lessonTable.insertAll(lessons)
            // For id 5 the clause is exam_schedule_id = 5, the same column ExamsFragment queries.
            dependencies.examTable.deleteWhere("exam_schedule_id = ${schedule.id}")
            dependencies.examTable.insertAll(exams)
        }
    }
}
