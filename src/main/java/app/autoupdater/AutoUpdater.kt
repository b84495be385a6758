/*
 * Holds the state that background updates share: the queue of updaters that RunUpdatesTask fills
 * and drains, a running flag, a handler on the main looper and a listener that relays update
 * results onto it.
 */
package app.autoupdater

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.updater.AbstractUpdater
import app.updater.AbstractUpdater.UpdateListener
import app.updater.AbstractUpdater.UpdateResult
import com.talneno.universchedule.App
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

internal class AutoUpdater(internal val context: App) {

    /**
     * The last update result handed to the main thread, for the screen that proposes it.
     */
    internal val lifecycle = MutableLiveData<UpdateResult>()

    internal val mainHandler = Handler(Looper.getMainLooper())
    internal val updateQueue = ConcurrentLinkedQueue<AbstractUpdater>()
    /**
     * RunUpdatesTask resets this to false after the last queued updater has finished.
     */
    internal val running = AtomicBoolean()
    internal val listener: UpdateListener = HandlerUpdateListener(this)
}
