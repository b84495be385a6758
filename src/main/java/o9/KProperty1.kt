/*
 * Adds one member, m(), which takes no arguments and returns nothing.
 */
package o9

/**
 * Instances can also be called as one-argument functions returning V.
 */
interface KProperty1<T, V> : kotlin.reflect.KProperty<V>, (T) -> V {
    fun m()
}
