/*
 * Static entry points over Timber; @JvmStatic lets Java call Logger.info and Logger.error without
 * INSTANCE.
 */
package app.logging

import timber.log.Timber

/**
 * The app's log, written through Timber to the trees the app plants.
 */
object Logger {
    @JvmStatic
    fun info(message: String) = Timber.i(message)

    @JvmStatic
    fun error(message: String, throwable: Throwable? = null) = Timber.e(throwable, message)
}
