/*
 * Table model of a weekly lesson, tied to its schedule by scheduleId; startDate and stopDate may
 * be null, while day and priority are plain ints.
 */
package app.schedule.model

import java.util.Date

/**
 * One weekly lesson of a schedule; day is 1 (Monday) to 7, weeks a comma list of cycle weeks or ""
 * for every week.
 */
class Lesson(
    @JvmField var name: String?,
    @JvmField var fullName: String?,
    @JvmField var day: Int,
    @JvmField var weeks: String?,
    @JvmField var startTime: String?,
    @JvmField var startDate: Date?,
    @JvmField var stopTime: String?,
    @JvmField var stopDate: Date?,
    @JvmField var group: String?,
    @JvmField var subGroup: String?,
    @JvmField var teacher: String?,
    @JvmField var type: String?,
    @JvmField var cabinet: String?,
    @JvmField var note: String?,
    @JvmField var scheduleId: Int,
    @JvmField var priority: Int
) : Model() {
    /**
     * Every field is null or 0; day 0 lies outside the 1 to 7 range until it is set.
     */
    constructor() : this(null, null, 0, null, null, null, null, null, null, null, null, null, null, null, 0, 0)
}
