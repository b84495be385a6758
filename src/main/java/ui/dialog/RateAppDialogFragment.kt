package ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import app.analytics.EventLogger
import com.talneno.universchedule.R
import app.event.RateMyAppEvent
import app.nav.ViewScreenEvent
import java.util.Date

internal class RateAppDialogFragment : TrackedFragment(),
        DialogInterface.OnClickListener {

    private val screen = ViewScreenEvent.RateMyAppDialogScreen

    override fun F(bundle: Bundle?) {
        super.F(bundle)
        // not cancelable
        a0_3 = false
        f0?.setCancelable(false)
    }

    override fun m0(): Dialog {
        val builder = androidx.appcompat.app.d_2.a_2(d0())
        val params = builder.a
        // title and message
        params.d = params.a.getText(R.string.dialog_rate_my_app_title)
        params.f = params.a.getText(R.string.dialog_rate_my_app_message)
        builder.c(R.string.yes, this)
        builder.b(R.string.no, this)
        // neutral button
        params.k = params.a.getText(R.string.dialog_rate_my_app_neutral_button)
        // This fragment handles all three buttons in onClick.
        params.l = this
        return builder.a()
    }

    override fun getScreen(): ViewScreenEvent? = screen

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> {
                // Later: stores the current time as the last showing and leaves RATED unset.
                EventLogger.logEvent(RateMyAppEvent.RateMyAppLater)
                Preferences.getPreferences(d0()).edit()
                        .putLong(Preferences.KEY_LAST_SHOW, Date().time).apply()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                EventLogger.logEvent(RateMyAppEvent.RateMyAppRate)
                val appPackageName = d0().packageName
                try {
                    // Tries the store app URI first. If starting it throws, it falls back to the
                    // web page.
                    k0(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            .plus(appPackageName))))
                } catch (anfe: Exception) {
                    k0(Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id="
                                    .plus(appPackageName))))
                }
                // Rating and declining both set RATED, so either counts as a final answer.
                Preferences.getPreferences(d0()).edit().putBoolean(Preferences.KEY_RATED, true)
                        .apply()
            }
            // Declining stores RATED the same way as rating.
            DialogInterface.BUTTON_NEGATIVE -> {
                EventLogger.logEvent(RateMyAppEvent.RateMyAppCancel)
                Preferences.getPreferences(d0()).edit().putBoolean(Preferences.KEY_RATED, true)
                        .apply()
            }
        }
    }

    companion object Preferences {

        const val KEY_RATED = "RATED"
        private const val KEY_LAST_SHOW = "LAST_SHOW"

        /**
         * The file name must stay the same, or the stored RATED and LAST_SHOW values are no longer
         * found.
         */
        fun getPreferences(context: Context): SharedPreferences =
                context.getSharedPreferences("l2.d", Context.MODE_PRIVATE)
    }
}
