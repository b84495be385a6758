/*
 * Gson maps each weekday key of the timetable JSON to a nullable list of lessons.
 * toDetailedLessons flattens the seven lists in Monday-to-Sunday order into Lesson models
 * belonging to one stored schedule.
 */
package schedule

import app.schedule.model.Lesson
import com.google.gson.annotations.SerializedName

/**
 * The lessons of a timetable by weekday, keyed as the API names the days; Monday is day 1.
 */
internal class Schedule {
	@SerializedName("Понедельник")
	private val monday: List<LessonResponse>? = null
	@SerializedName("Вторник")
	private val tuesday: List<LessonResponse>? = null
	@SerializedName("Среда")
	private val wednesday: List<LessonResponse>? = null
	@SerializedName("Четверг")
	private val thursday: List<LessonResponse>? = null
	@SerializedName("Пятница")
	private val friday: List<LessonResponse>? = null
	@SerializedName("Суббота")
	private val saturday: List<LessonResponse>? = null
	@SerializedName("Воскресенье")
	private val sunday: List<LessonResponse>? = null

	/**
	 * The day number is the list position plus one, so Wednesday's lessons get day 3. A day
	 * missing from the JSON adds no lessons.
	 */
	fun toDetailedLessons(lessonTypes: Array<String>, examTypes: Array<String>, scheduleId: Int): List<Lesson> =
		listOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday)
			.flatMapIndexed { index, lessons ->
				lessons.orEmpty().map { it.toDetailedLesson(lessonTypes, examTypes, index + 1, scheduleId) }
			}
}
