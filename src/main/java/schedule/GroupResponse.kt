/*
 * Gson-mapped student group record that toModel copies field by field into a Group model.
 * LessonResponse also uses it, reading names through getGroupName to build comma-separated lists.
 * Equality and hashing cover all five parsed fields.
 */
package schedule

import app.schedule.model.Group
import com.google.gson.annotations.SerializedName

class GroupResponse {
	@SerializedName("id")
	private val groupId = 0
	@SerializedName("name")
	private val groupName: String? = null
	@SerializedName("course")
	private val course = 0
	@SerializedName("facultyId")
	private val facultyId = 0
	/**
	 * The long server key is stored as specialityId and ends up in Group.speciality.
	 */
	@SerializedName("specialityDepartmentEducationFormId")
	private val specialityId = 0
	fun getGroupName(): String? {
		return groupName
	}
	
	fun toModel(): Group {
		val group = Group()
		
		group.id = groupId
		// Unlike the faculty and speciality converters, the name is passed on as is, so it can be
		// null.
		group.name = groupName
		group.course = course
		group.faculty = facultyId
		group.speciality = specialityId
		
		return group
	}
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is GroupResponse) return false
		
		if (groupId != other.groupId) return false
		if (groupName != other.groupName) return false
		if (course != other.course) return false
		if (facultyId != other.facultyId) return false
		if (specialityId != other.specialityId) return false
		
		return true
	}
	override fun hashCode(): Int {
		var result = groupId
		result = 31 * result + (groupName?.hashCode() ?: 0)
		result = 31 * result + course
		result = 31 * result + facultyId
		result = 31 * result + specialityId
		return result
	}
	override fun toString(): String {
		return "GroupResponse(id=$groupId, name=$groupName, course=$course, facultyId=$facultyId, specialityId=$specialityId)"
	}
}
