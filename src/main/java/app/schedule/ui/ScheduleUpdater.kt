/*
 * Stamps the schedule's updatedAt with the current time, then returns the item built from the
 * response by the fragment's lazily opened storage.
 */
package app.schedule.ui

import app.schedule.model.Schedule
import schedule.ScheduleResponse
import java.util.Date

class ScheduleUpdater(val fragment: ScheduleListFragment, val schedule: Schedule) : (ScheduleResponse) -> Any? {

    override fun invoke(response: ScheduleResponse): Any? {
        schedule.updatedAt = Date()
        return fragment.databaseLazy.value.buildScheduleItem(response, schedule)
    }
}
