/*
 * Lets a function object report how many parameters it takes.
 */
package k9

interface FunctionBase<R> : Function<R> {
    /**
     * Implemented by Lambda as the value passed to its constructor.
     */
    fun getArity(): Int
}
