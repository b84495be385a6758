/*
 * Common fragment base: it listens for the local update broadcast from onCreate to onDestroy and
 * reloads through onDataChanged when a view exists, logs its screen on each resume, clears its
 * requests on destroy and keeps one tagged progress dialog.
 */
package app.schedule.ui

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.EventLogger
import app.nav.ViewScreenEvent
import app.util.WeakBroadcastReceiver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import ui.dialog.ProgressDialogFragment

/**
 * Base of the app's screens: reloads on the update broadcast, logs the screen it shows, holds the
 * screen's requests and shows the progress dialog.
 */
abstract class BaseFragment : Fragment(), WeakBroadcastReceiver.OnReceiveListener {

    /**
     * The screen logged when this fragment is shown; null logs nothing.
     */
    open fun getScreen(): ViewScreenEvent? = null

    /**
     * Looked up anew on each access; null while the fragment has no context.
     */
    val broadcastManager: LocalBroadcastManager?
        get() = context?.let { LocalBroadcastManager.getInstance(it) }

    val disposables = CompositeDisposable()

    private val updateReceiver = WeakBroadcastReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registered once per fragment instance, not per view, so the registration lasts across
        // view recreation.
        broadcastManager?.registerReceiver(updateReceiver, IntentFilter(ACTION_UPDATE_DATE))
    }

    override fun onResume() {
        super.onResume()
        getScreen()?.let(EventLogger::setCurrentScreen)
    }

    override fun onDestroy() {
        broadcastManager?.unregisterReceiver(updateReceiver)
        // clear disposes the pending requests but leaves the container usable.
        disposables.clear()
        super.onDestroy()
    }

    override fun onIntentReceived(intent: Intent) {
        // Broadcasts arriving while there is no view are dropped, so screens must also load when
        // their view is created, as ExamsFragment does.
        if (view != null) onDataChanged()
    }

    /**
     * Called when the stored data has changed; screens reload what they show.
     */
    open fun onDataChanged() {
    }

    fun showProgress() {
        // The tag check keeps a second dialog from stacking on one already shown.
        if (parentFragmentManager.findFragmentByTag(PROGRESS_TAG) == null) {
            ProgressDialogFragment().show(parentFragmentManager, PROGRESS_TAG)
        }
    }

    /**
     * If no dialog is found, nothing happens; dismissing with state loss also works after the
     * state is saved.
     */
    fun hideProgress() {
        (parentFragmentManager.findFragmentByTag(PROGRESS_TAG) as? ProgressDialogFragment)?.dismissAllowingStateLoss()
    }

    fun setActionBarTitle(title: String?, subtitle: String?, titleWithDay: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.let {
            it.title = title
            it.subtitle = subtitle
        }
    }

    companion object {
        const val ACTION_UPDATE_DATE = "com.talneno.universchedule.fragment.BaseFragment.ACTION_UPDATE_DATE"
        private const val PROGRESS_TAG = "progress"
    }
}
