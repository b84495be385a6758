/*
 * Keeps the stored student groups current. If the group table has no rows or LAST_GROUPS_UPDATE_AT
 * is over a week old, it downloads the groups, lets GroupListMapper write them and waits for that
 * to finish with blockingAwait. Only after success does it save the new timestamp and send the
 * date-update broadcast. A failure is logged and reported and leaves the timestamp unchanged.
 */
package app.updater

import app.crash.CrashReporter
import timber.log.Timber
import android.content.Context
import app.network.ApiProvider
import app.schedule.db.GroupTable
import app.util.SettingsPrefs
import com.talneno.universchedule.App
import java.util.concurrent.TimeUnit

internal class GroupUpdater(context: Context) : AbstractUpdater(context) {

    companion object {

        // groups must be updated once per week
        private val EXPIRATION_MS = TimeUnit.DAYS.toMillis(7)
    }

    private val groupDao = GroupTable(context)
    private val preferences = SettingsPrefs.getInstance(context)
    val repository = App.getStorage(context)

    override fun runUpdate() {
        Timber.d("execute group updater")

        // Only the cursor's row count matters here, and use closes the cursor afterwards.
        val shouldBeUpdated = groupDao.query(null, "groupd_name").use {
            when {
                it.count == 0 -> {
                    Timber.d("groups are empty")
                    true
                }
                System.currentTimeMillis() - preferences.prefs.getLong("LAST_GROUPS_UPDATE_AT", 0) > EXPIRATION_MS -> {
                    Timber.d("groups are expired")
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
                .getStudentGroups()
                .flatMapCompletable(GroupListMapper(this))
                .blockingAwait()

            Timber.d("groups were updated")

            // update the timestamp stored in preferences
            preferences.prefs.edit()
                .putLong("LAST_GROUPS_UPDATE_AT", System.currentTimeMillis())
                .apply()

            notifyDateUpdated()
        } catch (e: Exception) {
            Timber.e(e, "api error")
            CrashReporter.getInstance().recordException(e)
        }
    }
}
