package ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.m_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talneno.universchedule.R

internal class ProgressDialogFragment : m_2() {

    /**
     * Read by the layout listener. Null until H inflates the view.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null

    override fun B(bundle: Bundle?) {
        E = true
        // f0 may be null, and then no window animation is set.
        val window: Window? = f0?.window
        val params: WindowManager.LayoutParams? = window?.attributes
        if (params != null) {
            params.windowAnimations = R.style.ProgressDialogAnimation
        }
    }

    override fun F(bundle: Bundle?) {
        super.F(bundle)
        // Normal style with the full screen theme, not cancelable
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment " + this + " to 0, 2131951912")
        }
        Y = 0
        Z = R.style.FullScreenDialog
        a0_3 = false
        f0?.setCancelable(false)
    }

    override fun H(inflater: LayoutInflater,
                   container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)

        swipeRefresh = view.findViewById(R.id.refresh)
        swipeRefresh?.setColorSchemeResources(R.color.dialog_progress_refresh_color)
        // Empty listener: the spinner is only for display, so a pull does nothing.
        swipeRefresh?.setOnRefreshListener { }

        view.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Runs once. The listener removes itself after the first layout pass, then
                        // starts the spinner.
                        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        swipeRefresh?.isRefreshing = true
                    }
                })

        return view
    }
}
