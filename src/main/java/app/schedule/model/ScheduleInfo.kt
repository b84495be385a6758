package app.schedule.model

/**
 * What the add screens know of a timetable before it is downloaded: its name, whether it is a
 * group's, and the key the API and the schedule row use (group name or teacher url id).
 */
data class ScheduleInfo(val name: String, val isGroup: Boolean, val key: String)
