/*
 * Base drawer listener that turns the opened, state-change and slide callbacks into fixed no-ops,
 * so subclasses can override only onDrawerClosed.
 */
package app.util

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

open class DrawerListenerAdapter : DrawerLayout.SimpleDrawerListener() {
    final override fun onDrawerOpened(drawerView: View) = Unit
    final override fun onDrawerStateChanged(newState: Int) = Unit
    final override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit
}
