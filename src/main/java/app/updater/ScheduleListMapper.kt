package app.updater

import app.network.action.Observable
import app.schedule.model.Schedule
import app.util.ScheduleMapper

internal class ScheduleListMapper(
    private val owner: SpecialityUpdater
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // Expects the response value to be a List<Schedule>; another type throws
        // ClassCastException.
        val scheduleList = value as List<Schedule>
        val dependencies = owner.repository
        val action = ScheduleMapper(scheduleList, dependencies, 0)
        return Observable(action)
    }
}
