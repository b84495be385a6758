/*
 * Hands one updater result to the updater's lifecycle holder, from which MainActivity's observer
 * picks up proposed updates.
 */
package app.autoupdater

import app.updater.AbstractUpdater.UpdateResult

/**
 * Runs on the main thread and publishes the result to the screen that observes the updater.
 */
internal class UpdateResultRunnable(private val updater: AutoUpdater, private val result: UpdateResult) : Runnable {
    override fun run() {
        updater.lifecycle.value = result
    }
}
