package app.updater

import app.util.SpecialityMapper
import io.reactivex.rxjava3.core.Completable
import schedule.SpecialityResponse

internal class ScheduleListMapper(
    private val owner: SpecialityUpdater
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // Expects the response value to be a List<SpecialityResponse>; another type throws
        // ClassCastException.
        val scheduleList = value as List<SpecialityResponse>
        val dependencies = owner.repository
        val action = SpecialityMapper(scheduleList, dependencies)
        return Completable.fromAction(action)
    }
}
