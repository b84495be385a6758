package app.updater

import app.util.ScheduleMapper
import io.reactivex.rxjava3.core.Completable
import schedule.TeacherResponse

internal class TeacherListMapper(
    private val owner: TeacherUpdater
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // Expects the response value to be a List<TeacherResponse>; another type throws
        // ClassCastException.
        val teacherList = value as List<TeacherResponse>
        val dependencies = owner.repository
        val action = ScheduleMapper(teacherList, dependencies, 0)
        return Completable.fromAction(action)
    }
}
