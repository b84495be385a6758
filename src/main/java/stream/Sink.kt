package stream

/**
 * What TernaryFunction.apply may be handed; it declares no members.
 */
interface Sink
