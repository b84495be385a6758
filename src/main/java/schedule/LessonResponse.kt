/*
 * Gson-mapped lesson or exam entry from a schedule response, turned into either an Exam or a
 * Lesson model. Both conversions clean up the data in the same way: missing text becomes an empty
 * string, subgroup "0" becomes empty, blank cabinets and group names are dropped before joining,
 * and teachers are joined by their display names. Dates come from a single lazily built dd.MM.yyyy
 * parser in the companion, and parse failures become null rather than errors.
 */
package schedule

import android.text.TextUtils
import java.util.Date
import app.schedule.model.Exam
import app.schedule.model.Lesson
import com.google.gson.annotations.SerializedName

internal class LessonResponse {
	
	@SerializedName("startLessonTime")
	private val startTime: String? = null
	
	@SerializedName("startLessonDate")
	private val startDate: String? = null
	
	@SerializedName("endLessonTime")
	private val endTime: String? = null
	
	@SerializedName("endLessonDate")
	private val endDate: String? = null
	
	@SerializedName("dateLesson")
	private val date: String? = null
	
	@SerializedName("auditories")
	private val cabinets: List<String>? = null
	
	@SerializedName("lessonTypeAbbrev")
	private val lessonType: String? = null
	
	@SerializedName("note")
	private val note: String? = null
	
	@SerializedName("numSubgroup")
	private val subGroup: String? = null
	
	@SerializedName("studentGroups")
	private val groups: List<GroupResponse>? = null
	
	@SerializedName("subject")
	private val subject: String? = null
	
	@SerializedName("subjectFullName")
	private val subjectFullName: String? = null
	
	@SerializedName("weekNumber")
	private val weeks: MutableList<String>? = null
	
	@SerializedName("employees")
	private val teachers: List<EmployeeResponse>? = null
	
	/**
	 * Blank entries are skipped, so ["101", " ", "102"] gives "101,102", and a missing list gives
	 * an empty string.
	 */
	fun joinCabinets(): String {
		return cabinets
			?.filter{ !it.isBlank() }
			?.joinToString(",")
			?: ""
	}
	
	/**
	 * Null and blank names are dropped before joining with ", ", and no groups gives an empty
	 * string.
	 */
	fun joinGroupNames(): String {
		return groups
			?.map(GroupResponse::getGroupName)
			?.filter{ !it.isNullOrBlank() }
			?.joinToString(", ")
			?: ""
	}
	
	/**
	 * An absent or unparsable dateLesson falls back to the current time, so an Exam always gets a
	 * date.
	 */
	fun toExam(scheduleId: Int): Exam {
		return Exam(
			subject ?: "",
			subjectFullName ?: "",
			parseDate(date ?: "") ?: Date(),
			startTime ?: "",
			endTime ?: "",
			joinGroupNames(),
			if (subGroup == "0") "" else subGroup ?: "",
			teachers?.joinToString(", ", transform = EmployeeResponse::displayName) ?: "",
			lessonType ?: "",
			joinCabinets(),
			note ?: "",
			scheduleId
		)
	}
	/**
	 * Lesson dates prefer dateLesson for both start and end, falling back to startLessonDate and
	 * endLessonDate respectively, and either can still end up null.
	 */
	fun toDetailedLesson(lessonTypes: Array<String>, examTypes: Array<String>, day: Int, scheduleId: Int): Lesson {
		var weekTemp: String = ""
		if (weeks != null) {
			// This removes the first "0" from the parsed list itself, so later calls, equals and
			// hashCode see the shortened list.
			weeks.remove("0")
			// For ["0","1","3"] the remaining ["1","3"] gives "1,3", while an empty list or
			// exactly four entries give an empty string.
			weekTemp = if (weeks.isNotEmpty() && weeks.size != 4) TextUtils.join(",", weeks) else ""
		}
		// The type index has no separate range for each array: a match at examTypes[2] and one at
		// lessonTypes[2] both yield 2, and no match in either yields 0.
		return Lesson(
			subject ?: "",
			subjectFullName ?: "",
			day,
			weekTemp,
			startTime ?: "",
			parseDate(date ?: "") ?: parseDate(startDate ?: ""),
			endTime ?: "",
			parseDate(date ?: "") ?: parseDate(endDate ?: ""),
			joinGroupNames(),
			if (subGroup == "0") "" else subGroup ?: "",
			teachers?.joinToString(", ", transform = EmployeeResponse::displayName) ?: "",
			lessonType ?: "",
			joinCabinets(),
			note ?: "",
			scheduleId,
			// type index: exam types are searched first, then lesson types
			(examTypes
				.indexOfFirst { it == lessonType }
				.takeIf{ it >= 0 }
			?: lessonTypes
				.indexOfFirst { it == lessonType }
				.takeIf{ it >= 0 }
			?: 0)
		)
	}
	
	/**
	 * All fourteen parsed fields take part, with lists compared element by element.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LessonResponse) return false
		
		if (startTime != other.startTime) return false
		if (startDate != other.startDate) return false
		if (endTime != other.endTime) return false
		if (endDate != other.endDate) return false
		if (date != other.date) return false
		if (cabinets != other.cabinets) return false
		if (lessonType != other.lessonType) return false
		if (note != other.note) return false
		if (subGroup != other.subGroup) return false
		if (groups != other.groups) return false
		if (subject != other.subject) return false
		if (subjectFullName != other.subjectFullName) return false
		if (weeks != other.weeks) return false
		if (teachers != other.teachers) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = startTime?.hashCode() ?: 0
		result = 31 * result + (startDate?.hashCode() ?: 0)
		result = 31 * result + (endTime?.hashCode() ?: 0)
		result = 31 * result + (endDate?.hashCode() ?: 0)
		result = 31 * result + (date?.hashCode() ?: 0)
		result = 31 * result + (cabinets?.hashCode() ?: 0)
		result = 31 * result + (lessonType?.hashCode() ?: 0)
		result = 31 * result + (note?.hashCode() ?: 0)
		result = 31 * result + (subGroup?.hashCode() ?: 0)
		result = 31 * result + (groups?.hashCode() ?: 0)
		result = 31 * result + (subject?.hashCode() ?: 0)
		result = 31 * result + (subjectFullName?.hashCode() ?: 0)
		result = 31 * result + (weeks?.hashCode() ?: 0)
		result = 31 * result + (teachers?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "LessonResponse(startTime=$startTime, startDate=$startDate, stopTime=$endTime, stopDate=$endDate, " +
		       "date=$date, cabinetList=$cabinets, type=$lessonType, note=$note, subGroup=$subGroup, groupList=$groups, " +
		       "name=$subject, fullName=$subjectFullName, weekList=$weeks, teacherList=$teachers)"
	}
	
	companion object {
		private val dateFormat = lazy(LessonDateFormat)
		/**
		 * Any parse failure, including an empty string, returns null; the formatter is built on
		 * first use and shared by all instances.
		 */
		fun parseDate(text: String): Date? {
			return try {
				dateFormat.value.parse(text)
			} catch (ex: Exception) {
				null
			}
		}
	}
}
