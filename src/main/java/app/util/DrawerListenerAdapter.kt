package app.util

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Subclasses inherit no-op callbacks. These three are final and cannot be overridden.
 */
open class DrawerListenerAdapter : DrawerLayout.d_2 {
    final override fun d(drawerView: View) = Unit
    final override fun c() = Unit
    final override fun b(drawerView: View, slideOffset: Float) = Unit
}
