/*
 * Reports a screen to EventLogger once the activity is created; subclasses supply it through
 * getScreen, and the final override keeps them from skipping the report.
 */
package ui.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.analytics.EventLogger
import app.nav.ViewScreenEvent

internal abstract class TrackedFragment : DialogFragment() {

    final override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // A null screen leaves EventLogger's current screen unchanged.
        getScreen()?.let(EventLogger::setCurrentScreen)
    }

    abstract fun getScreen(): ViewScreenEvent?
}
