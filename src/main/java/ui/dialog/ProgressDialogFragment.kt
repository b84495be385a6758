/*
 * Shows a full-screen, non-cancelable dialog whose only content is a SwipeRefreshLayout held in
 * its spinning state, which acts as a blocking progress indicator. onCreate sets the style before
 * the dialog is built. onCreateView inflates and colours the spinner, and a one-shot layout
 * listener starts the spinning after the first layout. onActivityCreated then sets the window
 * animation once the dialog exists.
 */
package ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talneno.universchedule.R

internal class ProgressDialogFragment : DialogFragment() {

    /**
     * Read by the layout listener. Null until onCreateView inflates the view.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The dialog may be null, and then no window animation is set.
        val window: Window? = dialog?.window
        val params: WindowManager.LayoutParams? = window?.attributes
        if (params != null) {
            params.windowAnimations = R.style.ProgressDialogAnimation
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Normal style with the full screen theme, not cancelable
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        // Back presses and outside touches cannot close it, so the code that shows it must also
        // dismiss it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater,
                   container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)

        swipeRefresh = view.findViewById(R.id.refresh)
        swipeRefresh?.setColorSchemeResources(R.color.dialog_progress_refresh_color)
        // The listener does nothing, so a user pull starts no work.
        swipeRefresh?.setOnRefreshListener { }

        // Refreshing is turned on only once the view has been laid out; the listener removes
        // itself first so this happens once per inflated view.
        view.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        swipeRefresh?.isRefreshing = true
                    }
                })

        return view
    }
}
