package app.util

import v6.t_2

// Forwards log messages to the crash reporter's log.
class LoggingTree : ta.a_2.c_2() {
    /**
     * Priority and tag are dropped; only the message is recorded.
     */
    override fun f(priority: Int, tag: String?, message: String) {
        val session = r6.d_2.a().a
        // The timestamp is the milliseconds elapsed since session.d.
        val timestamp = System.currentTimeMillis() - session.d
        val dispatcher = session.g
        val event = t_2(dispatcher, timestamp, message)
        dispatcher.e.a(event)
    }
}
