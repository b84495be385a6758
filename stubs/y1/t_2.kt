// Stand-in for the analytics client's (Amplitude) text helper.
package y1

object t_2 {
    fun b(text: String?) = text.isNullOrBlank()
}
