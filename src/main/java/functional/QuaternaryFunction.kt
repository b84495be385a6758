/*
 * Declares four parameter types and R but adds no method beyond Result.
 */
package functional

import callable.Result

interface QuaternaryFunction<P1, P2, P3, P4, R> : Result<R>
