package app.updater

import app.network.action.Observable
import app.schedule.model.Teacher
import app.util.SpecialityMapper

internal class TeacherListMapper(
    private val owner: TeacherUpdater
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // Expects the response value to be a List<Teacher>; another type throws
        // ClassCastException.
        val teacherList = value as List<Teacher>
        val dependencies = owner.repository
        val action = SpecialityMapper(teacherList, dependencies)
        return Observable(action)
    }
}
