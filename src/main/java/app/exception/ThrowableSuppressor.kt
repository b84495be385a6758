/*
 * Calls Throwable.addSuppressed through a reflected Method instead of a direct call. The holder
 * object runs its method lookup once, when it is first used.
 */
package app.exception

import java.lang.reflect.Method

internal open class ThrowableSuppressor {

    internal open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // This invoke adds exception to cause's suppressed list. If no matching method was found,
        // the safe call skips it and nothing happens.
        AddSuppressedMethodHolder.addSuppressedMethod?.invoke(/* obj = */ cause, /* ...args = */ exception)
    }

    private object AddSuppressedMethodHolder {

        private val methods = Throwable::class.java.methods

        val addSuppressedMethod: Method? = methods.find {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

        // Looked up as well, but never used
        private val getSuppressedMethod: Method? = methods.find { it.name == "getSuppressed" }
    }
}
