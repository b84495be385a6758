/*
 * Zero-argument function called with invoke syntax, also a Result of R.
 */
package functional

import callable.Result

interface NullaryFunction<R> : Result<R> {
    operator fun invoke(): R
}
