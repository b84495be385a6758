/*
 * Gson-mapped faculty record read from the JSON keys id, name and abbrev, and converted into a
 * FacultyInfo model in which missing text becomes empty strings; equality and hashing compare all
 * three fields.
 */
package schedule

import app.schedule.model.FacultyInfo
import com.google.gson.annotations.SerializedName

class FacultyResponse {
	@SerializedName("id")
	private val facultyId = 0
	@SerializedName("name")
	private val facultyName: String? = null
	@SerializedName("abbrev")
	private val facultyAbbrev: String? = null
	fun toModel(): FacultyInfo {
		// The constructor argument is replaced by the parsed id right after, and an absent "id"
		// leaves 0.
		val info = FacultyInfo(0)
		
		info.id = facultyId
		info.name = facultyName ?: ""
		info.abbrev = facultyAbbrev ?: ""
		
		return info
	}
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FacultyResponse) return false
		
		if (facultyId != other.facultyId) return false
		if (facultyName != other.facultyName) return false
		if (facultyAbbrev != other.facultyAbbrev) return false
		
		return true
	}
	override fun hashCode(): Int {
		var result = facultyId
		result = 31 * result + (facultyName?.hashCode() ?: 0)
		result = 31 * result + (facultyAbbrev?.hashCode() ?: 0)
		return result
	}
	override fun toString(): String {
		return "FacultyResponse(id=$facultyId, name=$facultyName, abbrev=$facultyAbbrev)"
	}
}
