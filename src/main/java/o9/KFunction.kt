package o9

/**
 * Merges the KCallable and Function contracts under the same result type R.
 */
interface KFunction<R> : kotlin.reflect.KCallable<R>, Function<R>
