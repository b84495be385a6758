/*
 * Its apply takes a Sink and two untyped values and returns Any?.
 */
package functional

import stream.Sink
import callable.Result

interface TernaryFunction<P1, P2, P3, R> : Result<R> {
    fun apply(sink: Sink?, p1: Any?, p2: Any?): Any?
}
