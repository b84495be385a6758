/*
 * Success callback for a schedule update: broadcasts ACTION_UPDATE_DATE if the fragment has a
 * broadcast manager, then shows a group or teacher success snackbar unless the fragment is
 * detached.
 */
package app.schedule.ui

import android.content.Intent
import app.schedule.model.Schedule
import app.util.SnackbarUtils
import com.talneno.universchedule.R

class ScheduleUpdateSuccessHandler(val fragment: ScheduleListFragment, val schedule: Schedule) : () -> Unit {

    override fun invoke() {
        fragment.broadcastManager?.sendBroadcast(Intent(BaseFragment.ACTION_UPDATE_DATE))
        val messageId = if (schedule.isGroup) R.string.fragment_schedule_list_group_schedule_update_successful_message
        else R.string.fragment_schedule_list_teacher_schedule_update_successful_message
        SnackbarUtils.showSnackbar(fragment.activity ?: return, messageId, true)
    }
}
