// Stand-in for the crash reporting service (Firebase Crashlytics), which is not served here:
// recorded exceptions and log lines go to Logcat under the tag "CrashReporter"; nothing is sent.
package app.crash

import android.util.Log

class CrashReporter private constructor() {

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "Non-fatal exception recorded", throwable)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    companion object {
        private const val TAG = "CrashReporter"
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
