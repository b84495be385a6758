/*
 * Converts SpecialityInfo objects to and from speciality rows for DatabaseTable. toValues writes
 * the id, name, abbreviation, education form and code. fromCursor reads the four text columns back
 * by name and then restores the id. The columns match those AppDatabaseHelper creates on install
 * and in its version 16 upgrade, so a field added here also needs a column there.
 */
package app.schedule.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.schedule.model.SpecialityInfo

class SpecialityTable(context: Context?) : DatabaseTable<SpecialityInfo>(context) {
    override fun toValues(speciality: SpecialityInfo): ContentValues {
        val values = ContentValues()

        values.put("_id", speciality.id)
        values.put("speciality_name", speciality.name)
        values.put("speciality_abbrev", speciality.abbrev)
        values.put("speciality_education_form", speciality.educationForm)
        values.put("speciality_code", speciality.code)

        return values
    }

    override fun fromCursor(cursor: Cursor): SpecialityInfo {
        val s = SpecialityInfo(
            cursor.getString(cursor.getColumnIndex("speciality_name")),
            cursor.getString(cursor.getColumnIndex("speciality_abbrev")),
            cursor.getString(cursor.getColumnIndex("speciality_education_form")),
            cursor.getString(cursor.getColumnIndex("speciality_code"))
        )

        s.id = cursor.getInt(cursor.getColumnIndex("_id"))
        return s
    }

    override fun getTableName(): String {
        return "speciality"
    }
}
