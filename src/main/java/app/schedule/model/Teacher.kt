/*
 * A teacher row; urlId is the key under which a teacher's timetable is stored as ownerIdText.
 */
package app.schedule.model

class Teacher : Model() {
    @JvmField var urlId: String? = null
    @JvmField var name: String? = null
    @JvmField var nameFull: String? = null
    @JvmField var department: String? = null
    @JvmField var photo: String? = null
    @JvmField var rank: String? = null
}
