/*
 * Maps Teacher models to rows of the teacher table and back, and builds the CREATE TABLE statement
 * for it. Inserts, updates and lookups come from DatabaseTable, which relies on these mappings.
 * The search column is derived from the full name in lower case; it is written but never read back
 * into the model.
 */
package app.schedule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.schedule.model.Teacher;

public final class TeacherTable extends DatabaseTable<Teacher> {
    public TeacherTable(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "teacher";
    }

    @Override
    public ContentValues toValues(Teacher model) {
        ContentValues values = new ContentValues();
        // An id of 0 here makes DatabaseTable.insert drop the column so SQLite assigns a new id,
        // while update uses the id as the row key.
        values.put("_id", model.id);
        values.put("teacher_url_id", model.urlId);
        values.put("teacher_name", model.name);
        values.put("teacher_name_full", model.nameFull);
        values.put("teacher_department", model.department);
        // The search key comes from nameFull, not from the short name, so nameFull must not be
        // null or this call throws.
        values.put("teacher_name_search", model.nameFull.toLowerCase());
        values.put("teacher_photo_url", model.photo);
        values.put("teacher_rank", model.rank);
        return values;
    }

    @Override
    public Teacher fromCursor(Cursor cursor) {
        Teacher teacher = new Teacher();
        // Columns are found by name, so the cursor must contain all seven columns read here; a
        // missing one gives index -1 and the read fails.
        teacher.id = cursor.getInt(cursor.getColumnIndex("_id"));
        teacher.urlId = cursor.getString(cursor.getColumnIndex("teacher_url_id"));
        teacher.name = cursor.getString(cursor.getColumnIndex("teacher_name"));
        teacher.nameFull = cursor.getString(cursor.getColumnIndex("teacher_name_full"));
        teacher.department = cursor.getString(cursor.getColumnIndex("teacher_department"));
        teacher.photo = cursor.getString(cursor.getColumnIndex("teacher_photo_url"));
        teacher.rank = cursor.getString(cursor.getColumnIndex("teacher_rank"));
        return teacher;
    }

    /**
     * Adds seven TEXT columns after _id, using the same names that toValues writes.
     */
    public static String createTable() {
        SqlBuilder builder = new SqlBuilder("teacher");
        builder.addTextColumn("teacher_url_id");
        builder.addTextColumn("teacher_name");
        builder.addTextColumn("teacher_name_full");
        builder.addTextColumn("teacher_department");
        builder.addTextColumn("teacher_name_search");
        builder.addTextColumn("teacher_photo_url");
        builder.addTextColumn("teacher_rank");
        return builder.build();
    }
}
