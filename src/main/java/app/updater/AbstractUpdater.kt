/*
 * Base for updaters driven by the update pass. Subclasses implement runUpdate, may override the
 * empty onPrepare and onDataLoaded hooks, and call notifyDateUpdated to send a local
 * ACTION_UPDATE_DATE broadcast through a manager created on first use.
 */
package app.updater

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.schedule.ui.BaseFragment

abstract class AbstractUpdater(context: Context) {

    interface UpdateListener {

        fun onUpdateResult(result: UpdateResult)
    }

    interface UpdateResult

    private val broadcastManager by lazy { LocalBroadcastManager.getInstance(context) }

    open fun onPrepare() {
    }

    internal open fun onDataLoaded(data: ScheduleUpdater.UpdateSchedulesInteraction) {
    }

    abstract fun runUpdate()

    fun notifyDateUpdated() {
        broadcastManager.sendBroadcast(Intent(BaseFragment.ACTION_UPDATE_DATE))
    }
}
