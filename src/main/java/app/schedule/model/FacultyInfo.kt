/*
 * A faculty row; the id-only constructor leaves name and abbrev null.
 */
package app.schedule.model

class FacultyInfo(@JvmField var name: String?, @JvmField var abbrev: String?) : Model() {
    constructor(id: Int) : this(null, null) {
        this.id = id
    }
}
