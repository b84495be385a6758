package callable

/**
 * The functional interfaces' common base: Kotlin's own function type.
 */
typealias Result<R> = Function<R>
