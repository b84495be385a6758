/*
 * One exam row of a stored schedule, linked to it by scheduleId; unlike a Lesson it sits on one
 * fixed date rather than a weekday and weeks.
 */
package app.schedule.model

import java.util.Date

class Exam(
    @JvmField var name: String?,
    @JvmField var fullName: String?,
    @JvmField var date: Date,
    @JvmField var startTime: String?,
    @JvmField var stopTime: String?,
    @JvmField var group: String?,
    @JvmField var subGroup: String?,
    @JvmField var teacher: String?,
    @JvmField var type: String?,
    @JvmField var cabinet: String?,
    @JvmField var note: String?,
    @JvmField var scheduleId: Int
) : Model()
