package app.util

import app.crash.CrashReporter
import timber.log.Timber

// Forwards log messages to the crash reporter's log.
class LoggingTree : Timber.Tree() {
    /**
     * Priority, tag and throwable are dropped; only the message is recorded.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        CrashReporter.getInstance().log(message)
    }
}
