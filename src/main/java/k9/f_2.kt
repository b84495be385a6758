package k9

interface f_2<R> : y8.a_2<R> {
    /**
     * Implemented by j_2 as the value passed to its constructor.
     */
    fun d(): Int
}
