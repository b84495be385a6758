/*
 * Refreshes the local list of specialities at most once every seven days, or at once when the
 * table is empty. runUpdate checks the row count and a saved timestamp, then fetches the list from
 * the API and blocks until ScheduleListMapper's Completable has stored it through repository. The
 * timestamp is saved only after that succeeds.
 */
package app.updater

import android.content.Context
import app.crash.CrashReporter
import app.logging.Logger
import app.network.ApiProvider
import app.schedule.db.SpecialityTable
import app.util.AppDependencies
import io.reactivex.rxjava3.core.Completable
import app.util.SettingsPrefs
import com.talneno.universchedule.App
import java.util.concurrent.TimeUnit

class SpecialityUpdater(context: Context) : AbstractUpdater(context) {
    companion object {
        val UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(7)
    }

    private val specialityDao = SpecialityTable(context)
    private val settings = SettingsPrefs.getInstance(context)
    /**
     * Internal so that ScheduleListMapper can pass it on to SpecialityMapper.
     */
    internal val repository: AppDependencies = App.getStorage(context)

    override fun runUpdate() {
        Logger.info("execute speciality updater")

        specialityDao.query(null, null).use { cursor ->
            if (cursor.count == 0) {
                Logger.info("specialities are empty")
            } else {
                // A missing timestamp reads as 0, so any existing rows count as expired. For
                // example, a value saved six days ago is within 604,800,000 ms, so the method
                // returns here.
                if (System.currentTimeMillis() - settings.prefs.getLong("LAST_SPECIALITIES_UPDATE_AT", 0L) <= UPDATE_INTERVAL) {
                    Logger.info("no need to update")
                    return
                }
                Logger.info("specialities are expired")
            }
        }

        try {
            val call = ApiProvider.getApi().getSpecialities()
            // The mapper turns the list of responses into a Completable that writes them.
            // blockingAwait rethrows any error, and the catch below handles it.
            call.flatMapCompletable { ScheduleListMapper(this)(it) as Completable }.blockingAwait()
            Logger.info("specialities were updated")
            // This line is reached only on success, so after a failure the old timestamp stays and
            // the next run tries again.
            settings.prefs.edit().putLong("LAST_SPECIALITIES_UPDATE_AT", System.currentTimeMillis()).apply()
            notifyDateUpdated()
        } catch (e: Exception) {
            Logger.error("api error", e)
            CrashReporter.getInstance().recordException(e)
        }
    }
}
