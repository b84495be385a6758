/*
 * Keeps one alarm for TodayScheduleWidget: each call cancels the previous alarm, looks up today's
 * lessons of the current schedule and subgroup, and sets an RTC alarm one minute after the last of
 * them stops.
 */
package app.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import app.schedule.db.LessonTable
import app.widget.TimeUtils
import com.talneno.universchedule.widget.TodayScheduleWidget
import java.util.Calendar

object AlarmScheduler {
    /**
     * Sets the one alarm anew: it updates the widget when today's last lesson ends, so that the
     * widget turns to tomorrow's lessons then. No lesson left today sets no alarm.
     */
    @JvmStatic
    fun reschedule(context: Context) {
        // The request code and intent are the same on every call, so this matches the
        // PendingIntent of the previous alarm; extras do not count in that match.
        val intent = PendingIntent.getBroadcast(
            context, 0, Intent(context, TodayScheduleWidget::class.java)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, TodayScheduleWidget::class.java))
                ),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(intent)

        val settings = SettingsPrefs.getInstance(context)
        val lessonTable = LessonTable(context)
        // Reads the subgroup from the same CURRENT_SUB_GROUP key MainActivity writes; use closes
        // the cursor, and its last row is taken as the last lesson.
        val lastStop = lessonTable.queryLessons(
            settings.currentSchedule, NightModeUtils.getDayOfWeek(Calendar.getInstance()), NightModeUtils.getCycleWeek(0),
            settings.prefs.getInt("CURRENT_SUB_GROUP", 0), 0
        ).use { cursor ->
            if (cursor.moveToLast()) lessonTable.fromCursor(cursor).stopTime else null
        } ?: return
        // Example: "14:30" gives [14, 30]; a part that is not a number is dropped, so the size
        // check below returns with no alarm.
        val parts = TimeUtils.padTime(lastStop).split(":").mapNotNull { it.toIntOrNull() }
        if (parts.size != 2) return
        // A stop time of 23:59 sets minute 60, which the lenient Calendar carries over to 00:00
        // tomorrow.
        val at = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, parts[0])
            set(Calendar.MINUTE, parts[1] + 1)
            set(Calendar.SECOND, 0)
        }
        if (at.timeInMillis > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC, at.timeInMillis, intent)
        }
    }
}
