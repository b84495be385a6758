/*
 * A continuation base that carries a coroutine context and stores its intercepted wrapper.
 * releaseIntercepted returns that wrapper to the context's interceptor and then stores
 * CompletedContinuation, so later calls skip the release.
 */
package d9

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class ContinuationImpl : BaseContinuationImpl {
    @JvmField
    val _context: CoroutineContext?

    @Transient
    @JvmField
    var intercepted: Continuation<Any?>? = null

    override val context: CoroutineContext
        get() = _context!!

    constructor(completion: Continuation<Any?>?, _context: CoroutineContext?) : super(completion) {
        this._context = _context
    }

    /**
     * The context is taken from completion, so a null completion leaves the context null.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    public override fun releaseIntercepted() {
        val intercepted = this.intercepted
        // Nothing is released when no wrapper was stored or when the wrapper is this object
        // itself.
        if (intercepted != null && intercepted !== this) {
            // Throws if the context holds no ContinuationInterceptor.
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }
}
