/*
 * Table model of a stored timetable, whose getDayState tells whether a given day falls before,
 * inside or after its start and end dates.
 */
package app.schedule.model

import app.util.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * A stored timetable of a group (ownerIdText is the group name) or a teacher (its url id).
 * updatedHash and examsHash are the hashes of the lessons and exams last stored.
 */
class Schedule(
    @JvmField var name: String?,
    @JvmField var updatedAt: Date?,
    @JvmField var isGroup: Boolean,
    @JvmField var updatedHash: Int,
    @JvmField var examsHash: Int,
    @JvmField var ownerIdText: String?,
    @JvmField var startAt: Date?,
    @JvmField var endAt: Date?
) : Model() {

    enum class State { NOT_STARTED, RUNNING, ENDED }

    /**
     * The state on today plus dayOffset days, compared at UTC midnight as the dates are stored.
     */
    fun getDayState(dayOffset: Int): State {
        val day = Calendar.getInstance()
        DateUtils.setUtcMidnight(day)
        // The offset is added after truncating to midnight, so offset 1 is tomorrow's midnight.
        day.add(Calendar.DAY_OF_YEAR, dayOffset)
        return when {
            // Example: startAt is tomorrow; offset 0 gives NOT_STARTED, while offset 1 is equal
            // rather than before, so RUNNING; a day equal to endAt is still RUNNING, and a null
            // bound never limits.
            startAt != null && day.time.before(startAt) -> State.NOT_STARTED
            endAt != null && day.time.after(endAt) -> State.ENDED
            else -> State.RUNNING
        }
    }
}
