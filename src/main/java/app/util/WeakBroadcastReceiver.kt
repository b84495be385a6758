/*
 * Forwards each received intent to a fragment held only weakly, so a registered receiver does not
 * keep the fragment alive; once the fragment is collected, intents are dropped.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.schedule.ui.BaseFragment
import java.lang.ref.WeakReference

class WeakBroadcastReceiver(onReceiveListener: BaseFragment) : BroadcastReceiver() {

    private val listenerHolder = WeakReference(onReceiveListener)

    interface OnReceiveListener {
        fun onIntentReceived(intent: Intent)
    }

    override fun onReceive(context: Context, intent: Intent) {
        listenerHolder.get()?.onIntentReceived(intent)
    }
}
