/*
 * Converts FacultyInfo objects to and from faculty rows for DatabaseTable. toValues writes the id,
 * name and abbreviation, and fromCursor reads the name and abbreviation by column name and then
 * restores the id. The faculty table itself is created by a raw CREATE statement in
 * AppDatabaseHelper.
 */
package app.schedule.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.schedule.model.FacultyInfo

class FacultyTable(context: Context?) : DatabaseTable<FacultyInfo>(context) {
    override fun toValues(faculty: FacultyInfo): ContentValues {
        val values = ContentValues()

        values.put("_id", faculty.id)
        values.put("faculty_name", faculty.name)
        values.put("faculty_abbrev", faculty.abbrev)

        return values
    }

    override fun fromCursor(cursor: Cursor): FacultyInfo {
        val f = FacultyInfo(
            cursor.getString(cursor.getColumnIndex("faculty_name")),
            cursor.getString(cursor.getColumnIndex("faculty_abbrev"))
        )

        f.id = cursor.getInt(cursor.getColumnIndex("_id"))
        return f
    }

    override fun getTableName(): String {
        return "faculty"
    }
}
