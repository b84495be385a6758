/*
 * Wraps a Java Class as a class reference with value equality. The public field a and the method
 * a() both return that Class, and toString appends a note after the Class's own text.
 */
package k9

/**
 * Kotlin class implementation.
 *
 * Note that Kotlin reflection is not available.
 */
class ClassReference(jClass: Class<*>) : ClassBasedDeclarationContainer {
    @JvmField
    val a: Class<*> = jClass

    override fun a(): Class<*> = a

    /**
     * Equality and hash depend only on the wrapped Class, so wrappers of the same class are equal.
     */
    override fun equals(other: Any?): Boolean = other is ClassReference && a == other.a

    override fun hashCode(): Int = a.hashCode()

    override fun toString(): String = "${a.toString()} (Kotlin reflection is not available)"
}
