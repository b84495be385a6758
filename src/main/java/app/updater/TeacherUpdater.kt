/*
 * Refreshes the local teacher list at most once every seven days, or at once when the teacher
 * table is empty. runUpdate counts the rows and compares the saved timestamp with the interval. It
 * then fetches the employees, blocks until TeacherListMapper's Completable has written them
 * through repository, and saves the new timestamp only after that succeeds.
 */
package app.updater

import android.content.Context
import app.crash.CrashReporter
import app.logging.Logger
import app.network.ApiProvider
import app.schedule.db.TeacherTable
import app.util.AppDependencies
import io.reactivex.rxjava3.core.Completable
import app.util.SettingsPrefs
import com.talneno.universchedule.App
import java.util.concurrent.TimeUnit

class TeacherUpdater(context: Context) : AbstractUpdater(context) {

    companion object {
        val UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(7)
        val FLAG = 0
    }

    private val teacherDao = TeacherTable(context)
    private val settings = SettingsPrefs.getInstance(context)
    /**
     * Internal so that TeacherListMapper can pass it on to ScheduleMapper.
     */
    internal val repository: AppDependencies = App.getStorage(context)

    override fun runUpdate() {
        Logger.info("execute teacher updater")

        // Only the row count is used here, so the sort column has no effect on the decision.
        teacherDao.query(null, "teacher_name_full").use { cursor ->
            if (cursor.count == 0) {
                Logger.info("teachers are empty")
            } else {
                // A missing timestamp reads as 0, so any existing teachers are treated as expired.
                if (System.currentTimeMillis() - settings.prefs.getLong("LAST_TEACHERS_UPDATE_AT", 0L) <= UPDATE_INTERVAL) {
                    Logger.info("no need to update")
                    return
                }
                Logger.info("teachers are expired")
            }
        }

        try {
            val call = ApiProvider.getApi().getEmployees()
            // blockingAwait rethrows a failure from either the request or the write, which leaves
            // the timestamp unchanged.
            call.flatMapCompletable { TeacherListMapper(this)(it) as Completable }.blockingAwait()
            Logger.info("teachers were updated")
            settings.prefs.edit().putLong("LAST_TEACHERS_UPDATE_AT", System.currentTimeMillis()).apply()
            notifyDateUpdated()
        } catch (e: Exception) {
            Logger.error("api error", e)
            CrashReporter.getInstance().recordException(e)
        }
    }
}
