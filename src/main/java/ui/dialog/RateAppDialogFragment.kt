/*
 * Asks the user to rate the app in the store, using a non-cancelable alert whose three buttons are
 * all handled by this fragment's onClick. Yes opens the store listing and No declines, and both
 * set KEY_RATED so shouldShow returns false from then on. Later stores the current time under
 * KEY_LAST_SHOW, and shouldShow then waits SHOW_INTERVAL_MS from that moment. The companion owns
 * the preference file and the keys that onClick writes and shouldShow reads.
 */
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.analytics.EventLogger
import com.talneno.universchedule.R
import app.event.RateMyAppEvent
import app.nav.ViewScreenEvent
import java.util.Date
import java.util.concurrent.TimeUnit

internal class RateAppDialogFragment : TrackedFragment(),
        DialogInterface.OnClickListener {

    private val screen = ViewScreenEvent.RateMyAppDialogScreen

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // not cancelable
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // title and message
        builder.setTitle(R.string.dialog_rate_my_app_title)
        builder.setMessage(R.string.dialog_rate_my_app_message)
        builder.setPositiveButton(R.string.yes, this)
        builder.setNegativeButton(R.string.no, this)
        // neutral button; this fragment handles all three buttons in onClick.
        builder.setNeutralButton(R.string.dialog_rate_my_app_neutral_button, this)
        return builder.create()
    }

    override fun getScreen(): ViewScreenEvent? = screen

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> {
                EventLogger.logEvent(RateMyAppEvent.RateMyAppLater)
                Preferences.getPreferences(requireContext()).edit()
                        .putLong(Preferences.KEY_LAST_SHOW, Date().time).apply()
            }
            DialogInterface.BUTTON_POSITIVE -> {
                EventLogger.logEvent(RateMyAppEvent.RateMyAppRate)
                val appPackageName = requireContext().packageName
                // The store app's market URI is tried first; if starting that activity throws, the
                // web listing URI is started instead.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            .plus(appPackageName))))
                } catch (anfe: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id="
                                    .plus(appPackageName))))
                }
                // The prompt counts as answered once a store intent has been started.
                Preferences.getPreferences(requireContext()).edit().putBoolean(Preferences.KEY_RATED, true)
                        .apply()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                EventLogger.logEvent(RateMyAppEvent.RateMyAppCancel)
                Preferences.getPreferences(requireContext()).edit().putBoolean(Preferences.KEY_RATED, true)
                        .apply()
            }
        }
    }

    companion object Preferences {

        const val KEY_RATED = "RATED"
        private const val KEY_LAST_SHOW = "LAST_SHOW"

        /**
         * Shown again a week after Later, until rated or declined.
         */
        private val SHOW_INTERVAL_MS = TimeUnit.DAYS.toMillis(7)

        /**
         * With no stored time, KEY_LAST_SHOW defaults to 0, so the elapsed value is the full
         * current epoch time and the prompt shows unless already rated. After Later at time T it
         * stays hidden until T plus 604,800,000 ms.
         */
        fun shouldShow(context: Context): Boolean = getPreferences(context).let {
            !it.getBoolean(KEY_RATED, false) && Date().time - it.getLong(KEY_LAST_SHOW, 0) >= SHOW_INTERVAL_MS
        }

        /**
         * shouldShow and every onClick branch go through this one private preference file.
         */
        fun getPreferences(context: Context): SharedPreferences =
                context.getSharedPreferences("l2.d", Context.MODE_PRIVATE)
    }
}
