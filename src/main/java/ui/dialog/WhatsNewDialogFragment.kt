package ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.talneno.universchedule.R
import app.nav.ViewScreenEvent
import app.util.SettingsPrefs

internal class WhatsNewDialogFragment : TrackedFragment() {

    private val screen = ViewScreenEvent.WhatsNewDialogScreen

    override fun F(bundle: Bundle?) {
        super.F(bundle)
        // not cancelable
        a0_3 = false
        f0?.setCancelable(false)
    }

    override fun m0(): Dialog {
        val builder = androidx.appcompat.app.d_2.a_2(d0())
        // The version text in the title is fixed here.
        val title = y(R.string.dialog_whats_new_title_format, "4.7.1")
        val params = builder.a
        // title and message
        params.d = title
        params.f = params.a.getText(R.string.dialog_whats_new_message)
        builder.c(R.string.button_ok, null)
        return builder.a()
    }

    override fun getScreen(): ViewScreenEvent? = screen

    override fun onDismiss(dialog: DialogInterface) {
        // Stores the value on dismiss so this dialog counts as seen. Nothing is saved if q()
        // returns null.
        q()?.let { SettingsPrefs.getInstance(it).preferences.edit().putInt("LAST_WHATS_NEW_VERSION", 1040701).apply() }
        super.onDismiss(dialog)
    }
}
