/*
 * Error callback that passes any Throwable to ApiProvider.handleError with the fragment's activity
 * and a teacher-not-found message.
 */
package app.schedule.ui

import app.network.ApiProvider
import com.talneno.universchedule.R

class TeacherNotFoundHandler(val fragment: ScheduleListFragment) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        ApiProvider.handleError(fragment.activity, error, R.string.fragment_add_teacher_schedule_teacher_not_found_error)
    }
}
