/*
 * One class that serves several unrelated roles, each of which reads the shared builder field as a
 * different type. It assembles CREATE TABLE statements in a StringBuilder, turns a Bitmap resource
 * into a BitmapDrawable using Resources, forwards events as JSON breadcrumbs to a registered
 * listener, and picks a settings transform by version. The constructor used, or a later call to d,
 * decides what builder holds. Calling a method that belongs to another role throws
 * ClassCastException.
 */
package app.schedule.db;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import c7.k_2;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import org.json.JSONException;
import org.json.JSONObject;

import s9.e0_2;

import u4.b9_2;
import u4.j9_2;
import u4.l4_2;
import u4.r5_2;
import u4.v5;

public final class SqlBuilder implements ResourceTranscoder<Bitmap, BitmapDrawable>, j9_2, t6.b_2, u6.b_2 {
    // Holds the SQL statement being built, or the object the callbacks below work on
    public Object builder;

    public SqlBuilder(Object builder) {
        this.builder = builder;
    }

    /**
     * Every statement starts with an autoincrementing _id primary key, which lets
     * DatabaseTable.insert drop _id and get a fresh row id.
     */
    public SqlBuilder(String tableName) {
        builder = new StringBuilder("CREATE TABLE ")
                .append(tableName)
                .append("(")
                .append("_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
    }

    public SqlBuilder() {
    }

    public void addIntegerColumn(String name) {
        appendColumn(name, "INTEGER");
    }

    public void addTextColumn(String name) {
        appendColumn(name, "TEXT");
    }

    /**
     * The leading comma is valid because _id already opened the column list; e.g.
     * appendColumn("x", "TEXT") appends ", x TEXT".
     */
    public void appendColumn(String name, String type) {
        ((StringBuilder) builder)
                .append(", ")
                .append(name)
                .append(" ")
                .append(type);
    }

    /**
     * Closes the column list and the statement in the same StringBuilder, so it belongs after the
     * last column and is called once.
     */
    public String build() {
        return ((StringBuilder) builder).append(");").toString();
    }

    /**
     * e.g. alterTableAddColumn("teacher", "teacher_rank", "TEXT") gives "ALTER TABLE teacher ADD
     * teacher_rank TEXT", with no trailing semicolon.
     */
    public static String alterTableAddColumn(String name, String key, String type) {
        return "ALTER TABLE " +
                name +
                " ADD " +
                key +
                " " +
                type;
    }

    /**
     * Copies every bundle entry into a nested object; e.g. name "login" with key "m" = 1 gives
     * {"name":"login","parameters":{"m":1}}.
     */
    public static String toEventJson(String name, Bundle params) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : params.keySet()) {
            parameters.put(key, params.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override
    public final void b(String appId, String eventName, Bundle params) {
        // With an empty app id the event is not passed on: if builder's l is set, the event name
        // and a missing-app-id message go to its logger, otherwise nothing happens. Otherwise a
        // task holding this object, the app id, the name and the params is handed to r on the
        // object returned by m().
        if (TextUtils.isEmpty(appId)) {
            v5 measurement = ((b9_2) builder).l;
            if (measurement != null) {
                l4_2 logger = measurement.i;
                v5.g(logger);
                logger.f.c(eventName, "AppId not known when logging event");
                return;
            }
        } else {
            ((b9_2) builder).m().r(new r5_2(this, appId, eventName, params));
        }
    }

    @Override
    public final Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {
        // Here builder must hold the Resources; the drawable wraps the bitmap resource instead of
        // being created at transcode time.
        Resources resources = (Resources) this.builder;
        return LazyBitmapDrawableResource.obtain(resources, resource);
    }

    @Override
    public final void d(u6.a_2 listener) {
        // builder holds only one listener, so registering replaces any earlier one; the debug line
        // is written only when that log level is enabled for the tag.
        this.builder = listener;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public final void e(String name, Bundle params) {
        // Events are dropped while no listener is set; each forwarded event is the prefix "$A$:"
        // followed by its JSON, and a serialization failure only logs a warning.
        u6.a_2 listener = (u6.a_2) this.builder;
        if (listener != null) {
            try {
                listener.a("$A$:" + toEventJson(name, params));
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    public final c7.c_2 parseSettings(JSONObject json) throws JSONException {
        // A missing settings_version throws JSONException. Only version 3 gets k_2; any other
        // version, e.g. 2, logs an error and falls back to c7.a_2. builder is passed along as e0_2
        // with the JSON.
        int version = json.getInt("settings_version");
        c7.g_2 transform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics",
                    "Could not determine SettingsJsonTransform for settings version " + version
                    + ". Using default settings values.", null);
            transform = new c7.a_2();
        } else {
            transform = new k_2();
        }
        return transform.a((e0_2) builder, json);
    }
}
