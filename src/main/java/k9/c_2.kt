package k9

/**
 * Implemented by n_2: gives the Java class it wraps.
 */
interface c_2 {
    fun a(): Class<*>
}
