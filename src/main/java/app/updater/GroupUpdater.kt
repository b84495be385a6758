package app.updater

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
        ta.a_2.a("execute group updater")

        // The cursor is closed by use once the decision is made.
        val shouldBeUpdated = groupDao.query2(null, "groupd_name").use {
            when {
                it.count == 0 -> {
                    ta.a_2.a("groups are empty")
                    true
                }
                // An absent timestamp defaults to 0 and is always treated as expired.
                System.currentTimeMillis() - preferences.prefs.getLong("LAST_GROUPS_UPDATE_AT", 0) > EXPIRATION_MS -> {
                    ta.a_2.a("groups are expired")
                    true
                }
                else -> {
                    ta.a_2.a("no need to update")
                    false
                }
            }
        }

        if (!shouldBeUpdated) {
            return
        }

        try {
            // Blocks until groups are fetched and mapped; failure skips the timestamp write below.
            r8.a_2(
                ApiProvider.getApi()
                    .getGroups(),
                GroupListMapper(this)
            ).b()

            ta.a_2.a("groups were updated")

            // update the timestamp stored in preferences
            preferences.prefs.edit()
                .putLong("LAST_GROUPS_UPDATE_AT", System.currentTimeMillis())
                .apply()

            notifyDateUpdated()
        } catch (e: Exception) {
            ta.a_2.c.c(e, "api error")
            r6.d_2.a().b(e)
        }
    }
}
