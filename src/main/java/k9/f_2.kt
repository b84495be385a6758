package k9

interface f_2<R> : Function<R> {
    /**
     * Implemented by j_2 as the value passed to its constructor.
     */
    fun d(): Int
}
