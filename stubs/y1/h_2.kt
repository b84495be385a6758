// Stand-in for the analytics client's (Amplitude) event logging work: writes the event to Logcat
// under the tag "Analytics"; nothing is sent anywhere.
package y1

import android.util.Log
import org.json.JSONObject

class h_2(
    private val client: a_2,
    private val eventType: String,
    private val properties: JSONObject?,
    private val apiProperties: JSONObject?,
    private val userProperties: JSONObject?,
    private val groups: JSONObject?,
    private val groupProperties: JSONObject?,
    private val timestamp: Long
) : Runnable {
    override fun run() {
        // Only the type, properties and timestamp are written; the client, API, user and group
        // properties are ignored, while Amplitude keeps them with the event.
        Log.i("Analytics", "$eventType ${properties ?: "{}"} at $timestamp")
    }
}
