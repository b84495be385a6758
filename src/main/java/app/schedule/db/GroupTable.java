/*
 * Maps Group models to rows of the groupd table and back, and builds the CREATE TABLE statement
 * for it. toValues writes one more column than fromCursor reads: a lower-cased copy of the name
 * used for searching. Inserts, updates and lookups come from DatabaseTable.
 */
package app.schedule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.schedule.model.Group;

public final class GroupTable extends DatabaseTable<Group> {
    public GroupTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "groupd";
    }

    @Override
    public ContentValues toValues(Group model) {
        ContentValues values = new ContentValues();
        values.put("_id", model.id);
        values.put("groupd_name", model.name);
        values.put("groupd_course", model.course);
        values.put("groupd_faculty_id", model.faculty);
        values.put("groupd_speciality_id", model.speciality);
        // Stored lower-cased so searches can compare without regard to case; model.name must not
        // be null or this call throws.
        values.put("groupd_name_search", model.name.toLowerCase());
        return values;
    }

    @Override
    public Group fromCursor(Cursor cursor) {
        Group group = new Group();
        // Columns are found by name, so any cursor passed in must contain all five read columns.
        group.id = cursor.getInt(cursor.getColumnIndex("_id"));
        group.name = cursor.getString(cursor.getColumnIndex("groupd_name"));
        group.course = cursor.getInt(cursor.getColumnIndex("groupd_course"));
        group.faculty = cursor.getInt(cursor.getColumnIndex("groupd_faculty_id"));
        group.speciality = cursor.getInt(cursor.getColumnIndex("groupd_speciality_id"));
        return group;
    }

    /**
     * Yields "CREATE TABLE groupd(_id INTEGER PRIMARY KEY AUTOINCREMENT, groupd_name TEXT,
     * groupd_course INTEGER, groupd_faculty_id INTEGER, groupd_speciality_id INTEGER,
     * groupd_name_search TEXT);", whose column names must match the keys used by toValues and
     * fromCursor.
     */
    public static String createTable() {
        SqlBuilder builder = new SqlBuilder("groupd");
        builder.addTextColumn("groupd_name");
        builder.addIntegerColumn("groupd_course");
        builder.addIntegerColumn("groupd_faculty_id");
        builder.addIntegerColumn("groupd_speciality_id");
        builder.addTextColumn("groupd_name_search");
        return builder.build();
    }
}
