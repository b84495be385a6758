package o9

/**
 * Merges both a_2 contracts under the same result type R.
 */
interface c_2<R> : kotlin.reflect.KCallable<R>, Function<R>
