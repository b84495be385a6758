/*
 * A speciality row; the id-only constructor leaves its four text fields null.
 */
package app.schedule.model

class SpecialityInfo(
    @JvmField var name: String?,
    @JvmField var abbrev: String?,
    @JvmField var educationForm: String?,
    @JvmField var code: String?
) : Model() {
    constructor(id: Int) : this(null, null, null, null) {
        this.id = id
    }
}
