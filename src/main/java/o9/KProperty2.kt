/*
 * The receiver pair D and E are the invoke arguments. The added k() takes no arguments and returns
 * nothing.
 */
package o9

/**
 * Instances can also be called as two-argument functions returning V.
 */
interface KProperty2<D, E, V> : kotlin.reflect.KProperty<V>, (D, E) -> V {
    fun k()
}
