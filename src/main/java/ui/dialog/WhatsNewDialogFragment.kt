/*
 * Shows a non-cancelable notice of what is new. shouldShow compares the stored
 * LAST_WHATS_NEW_VERSION with VERSION, and onDismiss writes VERSION to that key. So once the
 * dialog is dismissed, it stays hidden until VERSION changes.
 */
package ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.talneno.universchedule.R
import app.nav.ViewScreenEvent
import app.util.SettingsPrefs

internal class WhatsNewDialogFragment : TrackedFragment() {

    private val screen = ViewScreenEvent.WhatsNewDialogScreen

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // not cancelable
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val title = getString(R.string.dialog_whats_new_title_format, "4.7.1")
        // title and message
        builder.setTitle(title)
        builder.setMessage(R.string.dialog_whats_new_message)
        builder.setPositiveButton(R.string.button_ok, null)
        return builder.create()
    }

    override fun getScreen(): ViewScreenEvent? = screen

    override fun onDismiss(dialog: DialogInterface) {
        // Stores the value on dismiss so this dialog counts as seen. Nothing is saved without a
        // context.
        context?.let { SettingsPrefs.getInstance(it).prefs.edit().putInt("LAST_WHATS_NEW_VERSION", VERSION).apply() }
        // The version is stored before the base dismissal runs.
        super.onDismiss(dialog)
    }

    companion object {
        const val VERSION = 1040701

        /**
         * A missing key reads as 0, so a first run shows the dialog, as does any stored value
         * different from VERSION, higher or lower.
         */
        fun shouldShow(context: Context) =
            SettingsPrefs.getInstance(context).prefs.getInt("LAST_WHATS_NEW_VERSION", 0) != VERSION
    }
}
