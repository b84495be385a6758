package ui.dialog

import android.os.Bundle
import androidx.fragment.app.m_2
import app.analytics.EventLogger
import app.nav.ViewScreenEvent

internal abstract class TrackedFragment : m_2() {

    /**
     * Final so subclasses cannot skip handing their screen to EventLogger.
     */
    final override fun B(bundle: Bundle?) {
        E = true
        // A null screen leaves EventLogger's sink unchanged.
        getScreen()?.let(EventLogger::setSink)
    }

    abstract fun getScreen(): ViewScreenEvent?
}
