/*
 * Keeps one process-wide wrapper around the default SharedPreferences and reads the current
 * schedule number from it.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SettingsPrefs(context: Context) {

    @JvmField
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    val currentSchedule: Int
        get() = prefs.getInt("CURRENT_SCHEDULE", 0)

    companion object {
        @Volatile
        private var INSTANCE: SettingsPrefs? = null

        @JvmStatic
        fun getInstance(context: Context): SettingsPrefs =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: SettingsPrefs(context).also { INSTANCE = it }
            }
    }
}
