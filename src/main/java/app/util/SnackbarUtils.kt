/*
 * Shows a string-resource message as a snackbar on the activity's content view, either timed or
 * kept until the user confirms.
 */
package app.util

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talneno.universchedule.R
import com.google.android.material.snackbar.Snackbar

internal object SnackbarUtils {
    // Without auto-dismiss the snackbar stays until its OK button is pressed.
    @JvmStatic
    fun showSnackbar(activity: FragmentActivity, messageId: Int, autoDismiss: Boolean) {
        val parentView = activity.findViewById<View>(android.R.id.content)
        // When the content view is not found, nothing is shown.
        parentView?.let {
            Snackbar.make(
                parentView,
                messageId,
                if (autoDismiss) Snackbar.LENGTH_LONG else Snackbar.LENGTH_INDEFINITE
            ).apply {
                // The empty click handler is enough because tapping a snackbar action dismisses
                // it, which gives an indefinite snackbar its only way to close.
                if (!autoDismiss) setAction(R.string.button_ok) { }
            }.show()
        }
    }
}
