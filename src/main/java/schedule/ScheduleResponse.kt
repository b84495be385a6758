package schedule

import android.content.Context
import com.talneno.universchedule.R
import model.Exam
import model.Lesson
import y7.b_2

internal class ScheduleResponse {
	
	@b_2("schedules")
	private val schedules: Schedule? = null
	
	@b_2("previousSchedules")
	private val previousSchedules: Schedule? = null
	
	@b_2("exams")
	private val exams: List<LessonResponse>? = null
	
	/**
	 * Both hashes stay 0 until the matching method runs, and each call recomputes them from zero.
	 */
	var examsHash = 0
		private set
	
	var lessonsHash = 0
		private set
	
	@b_2("startDate")
	private val startDate: String? = null
	
	@b_2("endDate")
	private val endDate: String? = null
	
	/**
	 * lessonsHash is the sum of string hashes of each exam's fields concatenated without
	 * separators; the sum does not depend on order and wraps on Int overflow.
	 */
	fun toLessons(position: Int): ArrayList<Exam> {
		val list = ArrayList<Exam>()
		lessonsHash = 0
		exams?.forEach {
			val exam = it.toLesson(position)
			list.add(exam)
			with (StringBuilder(exam.name)) {
				append(exam.fullName)
				append(exam.date)
				append(exam.startTime)
				append(exam.endTime)
				append(exam.groups)
				append(exam.subGroup)
				append(exam.teachers)
				append(exam.type)
				append(exam.cabinets)
				append(exam.note)
				
				lessonsHash += toString().hashCode()
			}
		}
		return list
	}
	
	/**
	 * previousSchedules is used only when schedules is null; the server type arrays decide each
	 * entry's type index.
	 */
	fun toScheduleEntries(context: Context, position: Int): ArrayList<Lesson> {
		val lessonTypes = context.resources.getStringArray(R.array.server_lesson_types)
		val examTypes = context.resources.getStringArray(R.array.server_exam_types)
		
		val list = ArrayList<Lesson>()
		// Reset so that repeated calls give the same examsHash rather than accumulating; like
		// lessonsHash, it is an order-independent sum.
		examsHash = 0
		(schedules ?: previousSchedules)
			?.toDetailedLessons(lessonTypes, examTypes, position)
			?.forEach {
				list.add(it)
				with (StringBuilder(it.subject)) {
					append(it.subjectFullName)
					append(it.weeks)
					append(it.startTime)
					append(it.date)
					append(it.endTime)
					append(it.endDate)
					append(it.groups)
					append(it.subGroup)
					append(it.teachers)
					append(it.lessonType)
					append(it.cabinets)
					append(it.note)
					append(it.kind)
					
					examsHash += toString().hashCode()
				}
			}
		return list
	}
	
	/**
	 * The computed hashes are not part of equality or hashCode.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ScheduleResponse) return false
		
		if (schedules != other.schedules) return false
		if (previousSchedules != other.previousSchedules) return false
		if (exams != other.exams) return false
		if (startDate != other.startDate) return false
		if (endDate != other.endDate) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = schedules?.hashCode() ?: 0
		result = 31 * result + (previousSchedules?.hashCode() ?: 0)
		result = 31 * result + (exams?.hashCode() ?: 0)
		result = 31 * result + (startDate?.hashCode() ?: 0)
		result = 31 * result + (endDate?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "ScheduleResponse(schedules=$schedules, previousSchedules=$previousSchedules, examList=$exams, " +
		       "dateStart=$startDate, dateEnd=$endDate)"
	}
	
	internal class ScheduleStub {
	}
	
	/**
	 * Null when startDate is missing or unparseable, since parse throws on null and the exception
	 * is caught.
	 */
	val lazyStartDate = y8.e_2 {
		try {
			dateFormat.a().parse(startDate)
		} catch (ex: Exception) {
			null
		}
	}
	/**
	 * Same rule as lazyStartDate, applied to endDate.
	 */
	val lazyEndDate = y8.e_2 {
		try {
			dateFormat.a().parse(endDate)
		} catch (ex: Exception) {
			null
		}
	}
	
	companion object {
		private val dateFormat = y8.e_2(ScheduleDateFormat)
	}
}
