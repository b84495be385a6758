/*
 * Two-argument function contract from P1 and P2 to R, also a Result of R.
 */
package functional

import callable.Result

interface BinaryFunction<P1, P2, R> : Result<R> {
    fun apply(p1: P1, p2: P2): R
}
