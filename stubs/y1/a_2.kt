// Stand-in for the analytics client (Amplitude), which is not served here: the events it is given
// are written to Logcat by h_2; nothing is sent anywhere.
package y1

class a_2 private constructor() {

    /**
     * Whether the client may log now; the stand-in always may.
     */
    fun c(caller: String) = true

    /**
     * Runs the logging work at once on the caller's thread.
     */
    fun i(work: Runnable) = work.run()

    companion object {
        private val client = a_2()

        @JvmStatic
        fun a() = client
    }
}
