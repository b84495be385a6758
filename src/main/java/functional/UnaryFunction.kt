/*
 * One-argument function contract from P1 to R, also a Result of R.
 */
package functional

import callable.Result

interface UnaryFunction<P1, R> : Result<R> {
    fun apply(p1: P1): R
}
