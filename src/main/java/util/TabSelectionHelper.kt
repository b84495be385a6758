/*
 * Hides the given activity's soft keyboard when a tab is selected. select is JVM-static, so Java
 * code can call it directly.
 */
package util

import android.app.Activity
import app.util.KeyboardUtils

object TabSelectionHelper {
    /**
     * A newly selected tab shows another list, so the keyboard of the last search is hidden.
     */
    @JvmStatic
    fun select(activity: Activity) = KeyboardUtils.hideKeyboard(activity)
}
