/*
 * Declares a single accessor that returns the Java Class behind a class reference.
 */
package k9

/**
 * Implemented by ClassReference: a() gives the Java class it wraps.
 */
interface ClassBasedDeclarationContainer {
    fun a(): Class<*>
}
