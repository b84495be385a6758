/*
 * Click handler that starts AddScheduleActivity from the given fragment, so the fragment's own
 * onActivityResult receives the outcome.
 */
package app.listener

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.talneno.universchedule.ui.addschedule.AddScheduleActivity

/**
 * Opens the add-schedule screen; its result comes back to the fragment under requestCode.
 */
class AddScheduleClickListener(private val requestCode: Int, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // requireContext throws IllegalStateException if the fragment is detached when the click
        // arrives.
        fragment.startActivityForResult(Intent(fragment.requireContext(), AddScheduleActivity::class.java), requestCode)
    }
}
