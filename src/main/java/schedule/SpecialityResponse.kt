/*
 * Gson-mapped speciality record whose nested educationForm object is flattened to its name when
 * toModel builds a SpecialityInfo. Missing text fields, including a missing education form or its
 * name, become empty strings. Equality and hashing cover all five fields, and the nested form is
 * compared by its name.
 */
package schedule

import app.schedule.model.SpecialityInfo
import com.google.gson.annotations.SerializedName

class SpecialityResponse {
	@SerializedName("id")
	private val specialityId = 0
	@SerializedName("name")
	private val name: String? = null
	@SerializedName("abbrev")
	private val abbrev: String? = null
	@SerializedName("educationForm")
	private val educationForm: EducationFormResponse? = null
	@SerializedName("code")
	private val code: String? = null
	
	fun toModel(): SpecialityInfo {
		// The constructor argument is replaced by the parsed id, and an absent "id" leaves 0.
		val info = SpecialityInfo(0)
		
		info.id = specialityId
		info.name = name ?: ""
		info.abbrev = abbrev ?: ""
		// A missing educationForm object and one with a null name both give an empty string.
		info.educationForm = educationForm?.getName() ?: ""
		info.code = code ?: ""
		
		return info
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SpecialityResponse) return false
		
		if (specialityId != other.specialityId) return false
		if (name != other.name) return false
		if (abbrev != other.abbrev) return false
		if (educationForm != other.educationForm) return false
		if (code != other.code) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = specialityId
		result = 31 * result + (name?.hashCode() ?: 0)
		result = 31 * result + (abbrev?.hashCode() ?: 0)
		result = 31 * result + (educationForm?.hashCode() ?: 0)
		result = 31 * result + (code?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "SpecialityResponse(id=$specialityId, name=$name, abbrev=$abbrev, educationForm=$educationForm, code=$code)"
	}
	/**
	 * Wrapper for the nested JSON object, of which only "name" is read; two forms are equal
	 * exactly when their names are equal, null included.
	 */
	internal class EducationFormResponse {
		
		@SerializedName("name")
		private val name: String? = null
		
		fun getName(): String? {
			return name
		}
		
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is EducationFormResponse) return false
			
			if (name != other.name) return false
			
			return true
		}
		
		override fun hashCode(): Int {
			return name?.hashCode() ?: 0
		}
		
		override fun toString(): String {
			return "EducationFormResponse(name=" + name + ')'
		}
	}
}
