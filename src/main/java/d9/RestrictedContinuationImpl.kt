/*
 * A continuation base whose context is always EmptyCoroutineContext and final, so subclasses
 * cannot supply another context.
 */
package d9

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) :
    BaseContinuationImpl(completion) {

    final override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
