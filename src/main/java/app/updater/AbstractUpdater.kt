package app.updater

import android.content.Context
import android.content.Intent

internal abstract class AbstractUpdater(context: Context) {

    interface UpdateListener {

        fun onUpdateResult(result: UpdateResult)
    }

    interface UpdateResult

    /**
     * Lazy, so the broadcast manager is looked up only when an updater first notifies.
     */
    private val broadcastManager by lazy { e1.a_2.a(context) }

    /**
     * Optional hooks; the defaults do nothing.
     */
    open fun onPrepare() {
    }

    open fun onDataLoaded(data: ScheduleUpdater.UpdateData) {
    }

    abstract fun runUpdate()

    fun notifyDateUpdated() {
        // Tells receivers of this action that stored data has changed.
        broadcastManager.b(Intent("com.talneno.universchedule.fragment.BaseFragment.ACTION_UPDATE_DATE"))
    }
}
