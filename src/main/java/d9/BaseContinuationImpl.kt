/*
 * Drives a chain of continuations. resumeWith feeds a result into invokeSuspend, wraps the value
 * it returns or the error it throws as a Result, and passes that Result on to completion. While
 * the completion is another BaseContinuationImpl, the loop moves on to it in place, so a long
 * chain uses a single stack frame. The first completion of another kind is resumed directly, and
 * that ends the loop.
 */
package d9

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Base of the continuations here: each resume runs invokeSuspend, and a finished step hands its
 * outcome to completion, looping down a chain of these instead of recursing.
 */
internal abstract class BaseContinuationImpl(
    @JvmField val completion: Continuation<Any?>?
) : Continuation<Any?> {

    final override fun resumeWith(result: Result<Any?>) {
        var current = this
        var param = result
        while (true) {
            // Throws if there is nothing to complete.
            val completion = current.completion!!
            val outcome: Result<Any?> = try {
                val value = current.invokeSuspend(param)
                // Suspended again: a later resumeWith goes on from here.
                if (value === COROUTINE_SUSPENDED) return
                Result.success(value)
            } catch (exception: Throwable) {
                Result.failure(exception)
            }
            // Runs only once this step has a final outcome, and never after a suspension.
            current.releaseIntercepted()
            if (completion is BaseContinuationImpl) {
                current = completion
                param = outcome
            } else {
                completion.resumeWith(outcome)
                return
            }
        }
    }

    protected abstract fun invokeSuspend(result: Result<Any?>): Any?

    protected open fun releaseIntercepted() {
    }

    override fun toString(): String = "Continuation at ${javaClass.name}"
}
