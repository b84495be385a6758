package app.schedule.add

import com.talneno.universchedule.R
import errors.handleError

class ShowErrorLambda(
    private val presenter: AddTeacherScheduleFragment,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Every failure shows the teacher-not-found message, whatever the throwable is.
        handleError(presenter.activity, throwable, messageId = R.string.fragment_add_teacher_schedule_teacher_not_found_error)
    }
}
