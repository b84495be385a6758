/*
 * Base class for one SQLite table of model objects. A subclass names the table, maps a model to
 * ContentValues and maps a cursor row back to a model. The shared insert, update, find and delete
 * methods build only on those three hooks. Every table instance uses one AppDatabaseHelper held in
 * a static field, and every read and write goes through its writable database. A call to
 * commitTransaction must follow beginTransaction.
 */
package app.schedule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;
import java.util.regex.Pattern;

import app.schedule.model.Model;

public abstract class DatabaseTable<T extends Model> {
    public final AppDatabaseHelper helper;

    public DatabaseTable(Context context) {
        AppDatabaseHelper instance;
        // One shared helper, created on first use
        synchronized (AppDatabaseHelper.lock) {
            instance = AppDatabaseHelper.instance;
            if (instance == null) {
                // Database name and schema version 21 are fixed here; only the first table
                // constructed creates the helper, so the contexts passed to later tables are not
                // used for it.
                instance = new AppDatabaseHelper(context, "UniverSchedule.db", null, 21);
                AppDatabaseHelper.instance = instance;
            }
        }
        helper = instance;
    }

    public abstract String getTableName();

    public abstract ContentValues toValues(T model);

    public abstract T fromCursor(Cursor cursor);

    /**
     * Each extra condition is appended verbatim after AND; e.g. leftJoin("teacher",
     * "teacher_url_id", "x = 1") gives " LEFT JOIN teacher ON schedule.schedule_owner_id_text =
     * teacher.teacher_url_id AND x = 1".
     */
    public static String leftJoin(String table, String key, String... extra) {
        StringBuilder builder = new StringBuilder()
                .append(" LEFT JOIN ")
                .append(table)
                .append(" ON schedule.schedule_owner_id_text = ")
                .append(table)
                .append(".")
                .append(key);

        for (String item : extra) {
            builder.append(" AND ").append(item);
        }

        return builder.toString();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    // Removes quotes, semicolons and wildcards before the text is put into SQL
    public static String sanitize(String input) {
        if (input != null) {

            // e.g. "O'Brien%" becomes "OBrien"; null input is returned unchanged.
            input = Pattern.compile("[';*%\"]")
                    .matcher(input)
                    .replaceAll("");
        }

        return input;
    }

    public final void beginTransaction() {
        helper.getWritableDatabase().beginTransaction();
    }

    public final void commitTransaction() {
        // Marks the transaction opened by beginTransaction as successful and then ends it, so its
        // changes are committed; it must not be called without a prior beginTransaction.
        helper.getWritableDatabase().setTransactionSuccessful();
        helper.getWritableDatabase().endTransaction();
    }

    public final long insert(T model) {
        if (model == null) {
            return 0;
        }

        ContentValues values = toValues(model);
        // An id of null or 0 means the model is not stored yet, so _id is dropped and SQLite
        // assigns a new row id instead of inserting row 0.
        if (values.getAsInteger("_id") == null
                || values.getAsInteger("_id") == 0) {
            values.remove("_id");
        }

        // Returns the new row id, or -1 if SQLite rejects the row; a null model returns 0 without
        // touching the database.
        return helper.getWritableDatabase().insert(getTableName(), null, values);
    }

    public final void insertAll(List<T> models) {
        for (T model : models) {
            insert(model);
        }
    }

    /**
     * Rewrites every column of the row whose _id equals model.id and returns that id whether or
     * not any row matched.
     */
    public final long update(T model) {
        ContentValues values = toValues(model);
        helper.getWritableDatabase().update(
                getTableName(),
                values,
                "_id = " + model.id,
                null);
        return model.id;
    }

    public final T findById(long id) {
        return findFirst("_id = " + id);
    }

    /**
     * where is raw SQL with no bind arguments; only the first row the query returns is mapped,
     * null is returned when none match, and the cursor is closed in both cases.
     */
    public final T findFirst(String where) {
        Cursor cursor = query(where, null);
        T item = null;
        if (cursor.moveToFirst()) {
            item = fromCursor(cursor);
        }

        closeCursor(cursor);
        return item;
    }

    public final int deleteWhere(String where) {
        return helper.getWritableDatabase().delete(getTableName(), where, null);
    }

    public final Cursor query(String where, String orderBy) {
        return queryTable(getTableName(), null, where, orderBy);
    }

    /**
     * Reads also use the writable database; null columns selects all columns, and null where
     * selects every row.
     */
    public final Cursor queryTable(String table, String[] columns, String where, String orderBy) {
        return helper.getWritableDatabase().query(
                table,
                columns,
                where,
                null,
                null,
                null,
                orderBy);
    }
}
