/*
 * Gson-mapped schedule response holding current and previous lesson schedules, exams and a date
 * range, converted into lists of Exam and Lesson models. Each conversion also recomputes a content
 * hash over the models it produces and stores it in examsHash or lessonsHash. The start and end
 * dates are parsed lazily with a formatter shared by all instances.
 */
package schedule

import android.content.Context
import com.talneno.universchedule.R
import app.schedule.model.Exam
import app.schedule.model.Lesson
import com.google.gson.annotations.SerializedName

class ScheduleResponse {
	
	@SerializedName("schedules")
	private val schedules: Schedule? = null
	
	@SerializedName("previousSchedules")
	private val previousSchedules: Schedule? = null
	
	@SerializedName("exams")
	private val exams: List<LessonResponse>? = null
	
	/**
	 * Zero until toExams runs, and rewritten on each call.
	 */
	var examsHash = 0
		private set
	
	/**
	 * Zero until toLessons runs, and rewritten on each call.
	 */
	var lessonsHash = 0
		private set
	
	@SerializedName("startDate")
	private val startDate: String? = null
	
	@SerializedName("endDate")
	private val endDate: String? = null
	
	/**
	 * examsHash is the sum of string hashes of each exam's fields concatenated without
	 * separators; the sum does not depend on order and wraps on Int overflow.
	 */
	fun toExams(scheduleId: Int): ArrayList<Exam> {
		val list = ArrayList<Exam>()
		examsHash = 0
		exams?.forEach {
			val exam = it.toExam(scheduleId)
			list.add(exam)
			with (StringBuilder(exam.name)) {
				append(exam.fullName)
				// The date is appended through Date.toString, so its text follows the JVM's
				// default time zone.
				append(exam.date)
				append(exam.startTime)
				append(exam.stopTime)
				append(exam.group)
				append(exam.subGroup)
				append(exam.teacher)
				append(exam.type)
				append(exam.cabinet)
				append(exam.note)
				
				examsHash += toString().hashCode()
			}
		}
		return list
	}
	
	/**
	 * previousSchedules is used only when schedules is null; if both are null the list is empty
	 * and lessonsHash stays 0.
	 */
	fun toLessons(context: Context, scheduleId: Int): ArrayList<Lesson> {
		val lessonTypes = context.resources.getStringArray(R.array.server_lesson_types)
		val examTypes = context.resources.getStringArray(R.array.server_exam_types)
		
		val list = ArrayList<Lesson>()
		// Reset so that repeated calls give the same lessonsHash rather than accumulating; like
		// examsHash, it is an order-independent sum.
		lessonsHash = 0
		(schedules ?: previousSchedules)
			?.toDetailedLessons(lessonTypes, examTypes, scheduleId)
			?.forEach {
				list.add(it)
				with (StringBuilder(it.name)) {
					append(it.fullName)
					append(it.weeks)
					append(it.startTime)
					append(it.startDate)
					append(it.stopTime)
					append(it.stopDate)
					append(it.group)
					append(it.subGroup)
					append(it.teacher)
					append(it.type)
					append(it.cabinet)
					append(it.note)
					// Unlike the exam hash, scheduleId is part of each lesson's string, so the
					// same lessons under another id hash differently.
					append(it.scheduleId)
					
					lessonsHash += toString().hashCode()
				}
			}
		return list
	}
	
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
	 * Parsed on first access; a null or unparsable startDate yields null, and the result is then
	 * cached.
	 */
	val lazyStartDate = lazy {
		try {
			dateFormat.value.parse(startDate)
		} catch (ex: Exception) {
			null
		}
	}
	/**
	 * Same as lazyStartDate, for endDate.
	 */
	val lazyEndDate = lazy {
		try {
			dateFormat.value.parse(endDate)
		} catch (ex: Exception) {
			null
		}
	}
	
	companion object {
		/**
		 * One formatter instance, created on first use, serves every ScheduleResponse.
		 */
		private val dateFormat = lazy(ScheduleDateFormat)
	}
}
