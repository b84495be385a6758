/*
 * Static helper for hiding the soft keyboard, callable from Java or Kotlin.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * Hides the soft keyboard of the activity's focused view, if any.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // A null activity or no focused view returns without calling InputMethodManager.
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
