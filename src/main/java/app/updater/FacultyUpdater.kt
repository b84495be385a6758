/*
 * Refreshes the local faculty list from the remote API when the faculty table is empty or the last
 * successful refresh is over seven days old. The fetch blocks the calling thread until
 * FacultyListMapper's work completes. It then stores the refresh time and broadcasts a date
 * update. Exceptions from the fetch are logged and reported instead of thrown.
 */
package app.updater

import app.crash.CrashReporter
import timber.log.Timber
import android.content.Context
import app.network.ApiProvider
import app.schedule.db.FacultyTable
import app.util.SettingsPrefs
import com.talneno.universchedule.App
import java.util.concurrent.TimeUnit

internal class FacultyUpdater(context: Context) : AbstractUpdater(context) {

    companion object {

        // faculties must be updated once per week
        private val EXPIRATION_MS = TimeUnit.DAYS.toMillis(7)
    }

    private val facultyDao = FacultyTable(context)
    private val preferences = SettingsPrefs.getInstance(context)
    val repository = App.getStorage(context)

    override fun runUpdate() {
        Timber.d("execute faculty updater")

        // use closes the cursor once the decision is made, also when an exception is thrown.
        val shouldBeUpdated = facultyDao.query(null, null).use {
            when {
                it.count == 0 -> {
                    Timber.d("faculties are empty")
                    true
                }
                // A missing timestamp reads as 0, so the gap equals the whole epoch time and
                // counts as expired; a timestamp stored eight days ago also exceeds the 7 days.
                System.currentTimeMillis() - preferences.prefs.getLong("LAST_FACULTIES_UPDATE_AT", 0) > EXPIRATION_MS -> {
                    Timber.d("faculties are expired")
                    true
                }
                else -> {
                    Timber.d("no need to update")
                    false
                }
            }
        }

        if (!shouldBeUpdated) {
            return
        }

        try {
            ApiProvider.getApi()
                .getFaculties()
                .flatMapCompletable(FacultyListMapper(this))
                .blockingAwait()

            Timber.d("faculties were updated")

            // update the timestamp stored in preferences
            preferences.prefs.edit()
                .putLong(
                    "LAST_FACULTIES_UPDATE_AT",
                    System.currentTimeMillis()
                )
                .apply()

            notifyDateUpdated()
        } catch (e: Exception) {
            Timber.e(e, "api error")
            CrashReporter.getInstance().recordException(e)
        }
    }
}
