package app.updater

import app.util.ScheduleMapper

internal class GroupListMapper(private val updater: GroupUpdater) : (List<*>) -> o8.b_2 {

    override fun invoke(argument: List<*>): o8.b_2 {
        // Groups go through ScheduleMapper, writing into the updater's repository.
        return o8.b_2(ScheduleMapper(argument, updater.repository, 1))
    }
}
