/*
 * Turns a one-shot OutcomeReceiver callback into a coroutine resume, with the result as success or
 * the error as failure. The inherited AtomicBoolean records whether an outcome has arrived, and
 * toString shows that flag.
 */
package app.bundle

import android.os.OutcomeReceiver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation

internal class ContinuationOutcomeReceiver<R, E : Throwable>(
    private val continuation: Continuation<R>
) : AtomicBoolean(false),
    OutcomeReceiver<R, E> {
    override fun onResult(result: R) {
        // Only the first outcome resumes the continuation. Any later onResult or onError call
        // finds the flag already true and does nothing, since a continuation may be resumed only
        // once.
        if (compareAndSet(false, true)) {
            continuation.resumeWith(Result.success(result))
        }
    }

    override fun onError(error: E) {
        if (compareAndSet(false, true)) {
            continuation.resumeWith(Result.failure(error))
        }
    }

    override fun toString(): String {
        return "ContinuationOutcomeReceiver(outcomeReceived = ${get()})"
    }
}
