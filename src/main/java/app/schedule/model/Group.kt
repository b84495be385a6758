/*
 * A group row whose numeric fields all start at 0 until set.
 */
package app.schedule.model

class Group : Model() {
    @JvmField var name: String? = null
    @JvmField var course: Int = 0
    @JvmField var faculty: Int = 0
    @JvmField var speciality: Int = 0
}
