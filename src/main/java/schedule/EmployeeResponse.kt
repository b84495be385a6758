/*
 * Teacher fields that Gson fills from API JSON under the keys named in SerializedName.
 * EmployeeResponse holds the person's fields and builds the short name. TeacherResponse adds the
 * department list and copies everything into a new Teacher model, turning missing text into empty
 * strings.
 */
package schedule

import app.schedule.model.Teacher
import com.google.gson.annotations.SerializedName

/**
 * A teacher as the API sends it inside a lesson.
 */
open class EmployeeResponse {
	/**
	 * Gson sets these vals by reflection. A key absent from the JSON leaves 0 or null.
	 */
	@SerializedName("id")
	protected val employeeId = 0
	@SerializedName("urlId")
	protected val urlId: String? = null
	@SerializedName("firstName")
	protected val firstName: String? = null
	@SerializedName("middleName")
	protected val middleName: String? = null
	@SerializedName("lastName")
	protected val lastName: String? = null
	@SerializedName("rank")
	protected val rank: String? = null
	@SerializedName("photoLink")
	protected val photoLink: String? = null

	/**
	 * Last name with initials, e.g. "Ivanov I. P."; the teacher table stores the same text as
	 * the teacher's name, so a lesson's teacher can be found by it.
	 */
	fun displayName(): String =
		listOfNotNull(lastName, firstName?.take(1)?.plus("."), middleName?.take(1)?.plus("."))
			.filter { it.isNotBlank() && it != "." }
			.joinToString(" ")
}

/**
 * A teacher of the teacher list, with its departments.
 */
class TeacherResponse : EmployeeResponse() {
	@SerializedName("academicDepartment")
	private val departments: List<String>? = null

	fun toModel(): Teacher {
		val teacher = Teacher()
		teacher.id = employeeId
		teacher.urlId = urlId
		// Short name example: last name L, an empty first name and middle name Mary give L, "."
		// and "M.". The lone dot is filtered out, so the name becomes "L M.".
		teacher.name = displayName()
		teacher.nameFull = listOfNotNull(lastName, firstName, middleName).joinToString(" ")
		// Several departments are joined with ", ", and a missing list gives an empty string.
		teacher.department = departments?.joinToString(", ") ?: ""
		teacher.photo = photoLink ?: ""
		teacher.rank = rank ?: ""
		return teacher
	}
}
