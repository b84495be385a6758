/*
 * Completes a successful group schedule load by logging the event, broadcasting ACTION_UPDATE_DATE
 * and finishing the host activity with RESULT_OK.
 */
package app.schedule.add

import android.app.Activity
import android.content.Intent
import app.analytics.EventLogger
import app.event.LoadGroupScheduleEvent
import app.schedule.ui.BaseFragment
import com.talneno.universchedule.R

class FinishWithResultAction(private val resultId: Int, private val groupName: String, private val fragment: BaseFragment) : () -> Unit {
    override fun invoke() {
        EventLogger.logEvent(LoadGroupScheduleEvent(groupName, resultId))

        fragment.broadcastManager?.sendBroadcast(Intent(BaseFragment.ACTION_UPDATE_DATE))
        // The result must be set before finish() so that it reaches the caller; the extra carries
        // a string resource id for the success message.
        fragment.activity?.let {
            val data = Intent()
            data.putExtra("result_message_id", R.string.fragment_add_group_schedule_load_successful_message)
            it.setResult(Activity.RESULT_OK, data)
        }
        fragment.activity?.finish()
    }
}
