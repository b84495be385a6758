/*
 * Reports a failed teacher schedule load by passing the throwable to ApiProvider.handleError along
 * with the teacher-not-found message id.
 */
package app.schedule.add

import com.talneno.universchedule.R
import app.network.ApiProvider

class ShowErrorLambda(
    private val fragment: AddTeacherScheduleFragment,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        ApiProvider.handleError(fragment.activity, throwable, R.string.fragment_add_teacher_schedule_teacher_not_found_error)
    }
}
