/*
 * Moves dates and calendars to midnight in UTC, using one lazily created UTC zone that both
 * helpers share.
 */
package app.util

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal object DateUtils {
    val utcZone = lazy { TimeZone.getTimeZone("UTC") }

    @JvmStatic
    fun toUtcMidnight(date: Date) = Calendar.getInstance().apply {
        timeInMillis = date.time
        setUtcMidnight(this)
    }.timeInMillis.let { Date(it) }

    @JvmStatic
    fun setUtcMidnight(calendar: Calendar) {
        // The zone is switched first so the cleared hour and minute fields count in UTC rather
        // than in the local zone.
        calendar.timeZone = utcZone.value
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }
}
