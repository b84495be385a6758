/*
 * Stores a function object's arity, which getArity returns, and builds a readable toString from
 * the runtime class's first generic interface.
 */
package k9

import java.io.Serializable

/**
 * Base class for function objects; [toString] renders the generic interface
 * the class implements, without the kotlin.jvm.functions. prefix.
 */
abstract class Lambda<R>(@JvmField val arity: Int) : FunctionBase<R>, Serializable {

    final override fun getArity(): Int = arity

    final override fun toString(): String {
        // Uses the first interface declared by the runtime class and drops a kotlin.jvm.functions.
        // prefix if present.
        var s: String = javaClass.genericInterfaces[0].toString()
        // For example, kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> becomes
        // Function1<java.lang.String, kotlin.Unit>. Other interface names are kept whole.
        if (s.startsWith("kotlin.jvm.functions.")) {
            s = s.substring("kotlin.jvm.functions.".length)
        }
        return s
    }
}
