/*
 * Finishes a successful teacher schedule load: logs an analytics event with the teacher's name and
 * id, broadcasts a date-update action, hands a success message id back to the calling activity as
 * RESULT_OK, then closes that activity.
 */
package app.schedule.add

import app.analytics.EventLogger
import android.app.Activity
import android.content.Intent
import com.talneno.universchedule.R
import app.event.LoadTeacherScheduleEvent
import app.schedule.ui.BaseFragment

class SaveAndFinishLambda(
    private val teacherId: Int,
    private val teacherName: String,
    private val fragment: AddTeacherScheduleFragment,
) : () -> Unit {
    override fun invoke() {
        EventLogger.logEvent(LoadTeacherScheduleEvent(teacherName, teacherId))
        fragment.broadcastManager?.sendBroadcast(
            Intent(BaseFragment.ACTION_UPDATE_DATE)
        )
        // The result is set before finish() so the caller receives it; the extra carries a string
        // resource id, not text, and nothing is returned if the fragment is detached.
        fragment.activity?.let { activity ->
            val intent = Intent()
            intent.putExtra("result_message_id", R.string.fragment_add_teacher_schedule_load_successful_message)
            activity.setResult(Activity.RESULT_OK, intent)
        }
        fragment.activity?.finish()
    }
}
