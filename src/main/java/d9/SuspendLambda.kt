/*
 * A base for suspend lambdas that stores their arity and, when no completion is attached, prints
 * the type by its first generic interface.
 */
package d9

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase

internal abstract class SuspendLambda(arity: Int, completion: Continuation<Any?>?) :
    ContinuationImpl(completion), FunctionBase<Any> {

    final override val arity: Int = arity

    final override fun toString(): String {
        if (completion == null) {
            // Render the lambda by its function interface, without the package prefix
            val genericInterfaces = javaClass.genericInterfaces
            var s: String = genericInterfaces[0].toString()
            // 21 is the length of "kotlin.jvm.functions.", so
            // "kotlin.jvm.functions.Function2<...>" becomes "Function2<...>".
            s = if (s.startsWith("kotlin.jvm.functions.")) s.substring(21) else s
            return s
        }
        return super.toString()
    }
}
