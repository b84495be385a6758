/*
 * Serializes an app event to JSON with a shared, lazily created Gson, then either rejects it or
 * copies its properties into a fresh JSONObject and passes them, with the event name and current
 * time, inside a y1.h_2 value to client.i. The JSON is then written to the debug log.
 * setCurrentScreen keeps the last screen in shared state and sends only changed screens through
 * logEvent.
 */
package app.analytics

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonIOException
import app.event.AppEvent
import java.io.IOException
import java.io.StringWriter
import app.nav.ViewScreenEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object EventLogger {

    @JvmField
    val gsonLazy = lazy { Gson() }

    @JvmField
    var currentScreen: ViewScreenEvent? = null

    @JvmStatic
    fun logEvent(event: AppEvent) {
        val gson = gsonLazy.value
        val eventClass = event::class.java
        val stringWriter = StringWriter()
        try {
            val jsonWriter = gson.newJsonWriter(stringWriter)
            gson.toJson(event, eventClass, jsonWriter)
        } catch (e: IOException) {
            // Wraps the checked IOException in Gson's unchecked JsonIOException, so callers need
            // no checked handler.
            throw JsonIOException(e)
        }
        val json = stringWriter.toString()
        val client = y1.a_2.a()
        val eventType = event.name
        val properties = JSONObject(json)
        val timestamp = System.currentTimeMillis()
        // If y1.t_2.b returns true for the name, only an error is logged and nothing reaches
        // client.i.
        if (y1.t_2.b(eventType)) {
            Log.e("y1.e", "Argument eventType cannot be null or blank in logEvent()")
        } else if (client.c("logEvent()")) {
            var eventProperties: JSONObject? = null
            if (properties.length() == 0) eventProperties = JSONObject()
            else {
                var jsonArray: JSONArray? = null
                try {
                    jsonArray = properties.names()
                } catch (e: ArrayIndexOutOfBoundsException) {
                    Log.e("y1.t", e.toString())
                }

                // A null names() result, from an empty object or a caught exception, gives a
                // zero-length key array.
                val keys: Array<String?> = arrayOfNulls(if (jsonArray != null) jsonArray.length() else 0)
                if (jsonArray != null) {
                    var index = 0

                    while (index < keys.size) {
                        keys[index] = jsonArray.optString(index)
                        ++index
                    }
                }

                try {
                    // Copies only the listed keys; if this throws, the event is still passed on,
                    // but with null properties.
                    eventProperties = JSONObject(properties, keys)
                } catch (e: JSONException) {
                    eventProperties = null
                    Log.e("y1.t", e.toString())
                }

            }

            client.i(y1.h_2(client, eventType, eventProperties, null, null, null, null, timestamp))
        }
        // Runs on every branch, including a rejected event name.
        Timber.d("Log Event: " + event.name + " Properties: " + json)
    }

    @JvmStatic
    fun setCurrentScreen(screen: ViewScreenEvent) {
        // Compared with equals, so setting an equal screen again neither stores nor logs it.
        if (currentScreen != screen) {
            currentScreen = screen
            logEvent(screen)
        }
    }
}
