package com.talneno.universchedule

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.TextView
import app.schedule.model.Lesson
import app.util.NightModeUtils
import com.talneno.universchedule.activity.MainActivity
import com.talneno.universchedule.widget.TodayLessonListViewsService
import com.talneno.universchedule.widget.TodayScheduleWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

class WidgetTest : AppTest() {

    @Test
    fun placedWidgetShowsTodaysLessonsOfCurrentSchedule() {
        val schedule = storeCurrentSchedule("050501")
        // A lesson until 23:59 today, so today's list is shown whatever the time.
        app.storage.lessonTable.insert(Lesson("Late", "Late", NightModeUtils.getDayOfWeek(Calendar.getInstance()), "",
            "00:00", null, "23:59", null, "050501", "", "Ivanov", "", "101-1", "", schedule.id, 0))

        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = manager.createWidget(TodayScheduleWidget::class.java, R.layout.widget_day_schedule_light)
        val widget = manager.getViewFor(widgetId)
        assertEquals(app.getString(R.string.widget_today_schedule_name_textview_format_today, "050501"),
            widget.findViewById<TextView>(R.id.name_textview).text.toString())

        val factory = Robolectric.setupService(TodayLessonListViewsService::class.java).onGetViewFactory(Intent())
        factory.onDataSetChanged()
        val row = factory.getViewAt(0).apply(app, null)
        assertEquals("Late", row.findViewById<TextView>(R.id.name_textview).text.toString())

        widget.findViewById<android.view.View>(R.id.widget_container).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
