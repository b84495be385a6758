/*
 * Moves each update result onto the main thread by posting it, wrapped in an UpdateResultRunnable,
 * to the shared main-looper handler.
 */
package app.autoupdater

import app.updater.AbstractUpdater.UpdateListener
import app.updater.AbstractUpdater.UpdateResult

internal class HandlerUpdateListener(private val updater: AutoUpdater) : UpdateListener {

    override fun onUpdateResult(result: UpdateResult) {
        updater.mainHandler.post(UpdateResultRunnable(updater, result))
    }
}
