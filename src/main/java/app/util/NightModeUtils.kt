/*
 * Theme and calendar helpers: map a stored theme name to an AppCompat night mode, convert
 * Calendar's Sunday-first day numbers, and find a day's week in a four-week academic cycle.
 */
package app.util

import androidx.appcompat.app.AppCompatDelegate
import java.util.Calendar
import kotlin.math.roundToInt

object NightModeUtils {
    @JvmStatic
    fun applyNightMode(themeString: String?) {
        val nightMode = when (themeString) {
            "LIGHT" -> AppCompatDelegate.MODE_NIGHT_NO
            "DARK" -> AppCompatDelegate.MODE_NIGHT_YES
            "BATTERY_SAVER" -> AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
            "SYSTEM" -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            else -> null
        }
        // A null or unknown name leaves the current default night mode unchanged.
        if (nightMode != null) {
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }
    }

    // Day of week with Monday as 1 and Sunday as 7.
    @JvmStatic
    fun getDayOfWeek(calendar: Calendar) = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    // Week (1..4) of a four-week cycle counted from the Monday on or before September 1 of the academic year.
    @JvmStatic
    fun getCycleWeek(offset: Int): Int {
        val cal = Calendar.getInstance()
        val calStartDate = Calendar.getInstance()

        // Before August the academic year began in the previous calendar year, so in March the
        // cycle counts from the previous September.
        val year = cal.get(Calendar.YEAR) + if (cal.get(Calendar.MONTH) < Calendar.AUGUST) -1 else 0

        calStartDate[year, Calendar.SEPTEMBER] = 1
        // Moves back to Monday: (DAY_OF_WEEK + 5) % 7 is the number of days since Monday, e.g.
        // Wednesday (4) gives 2.
        calStartDate.add(Calendar.DAY_OF_YEAR, -(calStartDate[Calendar.DAY_OF_WEEK] + 5) % 7)

        cal.add(Calendar.DAY_OF_YEAR, offset)

        // Both calendars keep the current time of day, and rounding absorbs a one-hour
        // daylight-saving shift.
        val days = ((cal.timeInMillis - calStartDate.timeInMillis) / (1000.0 * 60 * 60 * 24)).roundToInt()

        // A day up to 28 days before the start is lifted by one full cycle, e.g. -3 becomes 25,
        // which is week 4.
        return ((if (days < 0) days + 28 else days) / 7) % 4 + 1
    }
}
