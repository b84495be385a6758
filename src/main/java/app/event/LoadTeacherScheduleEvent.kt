/*
 * Event named LoadTeacherSchedule. Gson writes teacherName and teacherId under those keys, and the
 * inherited name stays out.
 */
package app.event

import com.google.gson.annotations.SerializedName

class LoadTeacherScheduleEvent(
    @Suppress("UNUSED") @SerializedName("teacherName")
    private val teacherName: String,
    @Suppress("UNUSED") @SerializedName("teacherId")
    private val teacherId: Int
) : AppEvent("LoadTeacherSchedule")
